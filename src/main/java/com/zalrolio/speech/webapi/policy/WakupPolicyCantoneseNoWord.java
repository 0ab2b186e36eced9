/*
 * Cantonese policy without a wake word. It works only while the agent reports online resources and
 * resets its counters otherwise. Every frame goes into the ring buffer. Two loud frames or
 * hasVoice open a streaming session; a run of quiet frames or 60 s of recognition closes it. Wake
 * events are ignored.
 */
package com.zalrolio.speech.webapi.policy;

import android.content.Context;

import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.parser.service.User;
import com.zalrolio.speech.webapi.AIUIAgentSpeech;
import com.zalrolio.speech.webapi.LoopBuffer;
import com.zalrolio.speech.webapi.WebAsrSrv;

/**
 * 粤语无唤醒词的检查代码
 */
public class WakupPolicyCantoneseNoWord extends WakeupPolicyBase {

    public WakupPolicyCantoneseNoWord(WebAsrSrv webAsrSrv, Context context, LoopBuffer buff, AIUIAgentSpeech aiui) {
        super(webAsrSrv, context, buff, aiui);
    }

    @Override
    public void dataCb(float pitch, int vad, byte[] data, int size) {
        if (!mAIUIAgentSpeech.isOnlineRes()) {
            // reset leaves isStartUnderstanding and any open session untouched.
            reset();
        } else {
            synchronized (mRingBuf) {
                // The ring buffer is not gated on TTS here, unlike the other policies.
                mRingBuf.write(data, size);
            }
            if (!isStart) { // 识别开始之前统计音量
                setPitch(pitch, vad);
                if (pitch > mUser.getVadSensitivity1()) {
                    hitCount++;
                } else {
                    hitCount = 0;
                }
                if ((hitCount >= 2 || hasVoice()) && !isStartUnderstanding) { // 需要连续2个音量才去开启
                    startReginize();
                }
            } else {
                if (pitch > mUser.getVadSensitivity1()) {
                    hitCount = 0;
                } else {
                    hitCount--;
                }
                if (hitCount < -getEndCount()) {
                    isStart = false;
                    hitCount = 0;
                    // Setting -1 disables the timeout check below.
                    startUnderstandTime = -1;
                    mWebAsrSrv.stop();
                }
            }

            if (startUnderstandTime > 0 && System.currentTimeMillis() - startUnderstandTime > 60 * 1000) { // 识别时间超过60s，就停止识别
                SpeechCfg.logd("WebVad timeout :" + (System.currentTimeMillis() - startUnderstandTime));
                isStart = false;
                hitCount = 0;
                startUnderstandTime = -1;
                mWebAsrSrv.stop();
            }
        }
    }

    /**
     * Opens the session and records its start time for the 60 s limit; isStartUnderstanding blocks
     * another volume-triggered start until stopReconize.
     */
    public void startReginize() {
        //发送实时识别
        startUnderstandTime = System.currentTimeMillis();
        isStartUnderstanding = true;
        isStart = true;
        hitCount = 0;
        resetPitch();
        mWebAsrSrv.start(null);
    }

    @Override
    public void wakeup(User.WAKEUP wakeup) {
        // 粤语模式下忽略唤醒事件
    }

    @Override
    public void stopReconize() {
        isStart = false;
        hitCount = 0;
        startUnderstandTime = -1;
        isStartUnderstanding = false;
        mWebAsrSrv.stop();
    }
}
