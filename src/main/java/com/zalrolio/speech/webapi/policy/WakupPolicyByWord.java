/*
 * Wake-word policy with two modes picked per frame by SpeechManager.isShowSpeech. While that
 * screen shows, it puts the agent to sleep once and runs its own volume detection: two loud frames
 * or hasVoice open a session, a run of quiet frames ends it, and a 20 s limit also ends it.
 * Otherwise it wakes the agent once and streams every frame to it. Wake events reach WebAsrSrv
 * only for type 0 or while the screen shows.
 */
package com.zalrolio.speech.webapi.policy;

import android.content.Context;

import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.model.TtsSpeech;
import com.zalrolio.speech.parser.service.User;
import com.zalrolio.speech.webapi.AIUIAgentSpeech;
import com.zalrolio.speech.webapi.LoopBuffer;
import com.zalrolio.speech.webapi.WebAsrSrv;
import com.zalrolio.vod.certercontrol.SpeechManager;

/**
 * 有唤醒词的检查代码
 */
public class WakupPolicyByWord extends WakeupPolicyBase {
    public WakupPolicyByWord(WebAsrSrv webAsrSrv, Context context, LoopBuffer buff, AIUIAgentSpeech aiui) {
        super(webAsrSrv, context, buff, aiui);
    }

    @Override
    public void dataCb(float pitch, int vad, byte[] data, int size) {
        // The ring buffer is locked because other code can read it; audio is kept only once TTS
        // has finished, so prompt playback is not recorded.
        synchronized (mRingBuf) {
            if (TtsSpeech.isFinish) {
                mRingBuf.write(data, size);
            } else {
                mRingBuf.reset();
            }
        }

        // A zero-filled buffer is sized from the first full-length chunk.
        if (data.length == size && emptyBuf == null) {
            emptyBuf = new byte[data.length];
            for (int i = 0; i < emptyBuf.length; i++) {
                emptyBuf[i] = 0;
            }
        }
        if (SpeechManager.isShowSpeech) {
            // getShouldWakeup works as a flag, so sleep and wakeup are each sent once per mode
            // change instead of on every frame.
            if (mAIUIAgentSpeech.getShouldWakeup()) {
                mAIUIAgentSpeech.sleep();
                mAIUIAgentSpeech.shouldWakeup(false);
            }
            debug(pitch, vad);
            if (!isStart) {
                setPitch(pitch, vad);
                if (pitch > mUser.getVadSensitivity1()) {
                    hitCount++;
                } else {
                    hitCount = 0;
                }
                if ((hitCount >= 2 || hasVoice()) && !isStartUnderstanding) {
                    startReginize();
                }
            } else {
                // During a session a loud frame resets the count and each quiet frame lowers it.
                // With an end count of 18, the 19th quiet frame in a row gives -19 and stops
                // recognition.
                if (pitch > mUser.getVadSensitivity1()) {
                    hitCount = 0;
                } else {
                    hitCount--;
                }
                if (hitCount < -getEndCount()) {
                    isStart = false;
                    hitCount = 0;
                    // isStartUnderstanding stays set here, so volume cannot reopen a session until
                    // stopReconize clears it.
                    startUnderstandTime = -1;
                    mWebAsrSrv.stop();
                }
            }
            // A startUnderstandTime of -1 turns this check off.
            if (startUnderstandTime > 0 && System.currentTimeMillis() - startUnderstandTime > 20 * 1000) {
                SpeechCfg.logd("WebVad timeout :" + (System.currentTimeMillis() - startUnderstandTime));
                isStart = false;
                hitCount = 0;
                startUnderstandTime = -1;
                mWebAsrSrv.stop();
            }
        } else {
            if (mAIUIAgentSpeech.getShouldWakeup() == false) {
                mAIUIAgentSpeech.wakeup();
                mAIUIAgentSpeech.shouldWakeup(true);
            }
            if (data.length != size) {
                SpeechCfg.logd("WebVad data size=" + size + " bufSize=" + data.length);
                // The agent takes a whole array, so a short chunk is copied to an array of exactly
                // size bytes.
                byte[] bData = new byte[size];
                for (int i = 0; i < bData.length; i++) {
                    bData[i] = data[i];
                }
                mAIUIAgentSpeech.write(bData);
            } else {
                mAIUIAgentSpeech.write(data);
            }
        }
    }

    @Override
    public void wakeup(User.WAKEUP wakeup) {
        // 唤醒类型为0或者在点歌界面时发送唤醒事件
        if (wakeup.type == 0 || SpeechManager.isShowSpeech) {
            startReginize(wakeup);
        }
    }

    @Override
    public void stopReconize() {
        isStart = false;
        isStartUnderstanding = false;
        hitCount = 0;
        startUnderstandTime = -1;
        mWebAsrSrv.stop();
    }

    /**
     * Forwards the wake event only: isStart stays false and no streaming session is opened.
     */
    public void startReginize(User.WAKEUP wakeup) {
        //发送唤醒事件
        hitCount = 0;
        resetPitch();
        mWebAsrSrv.postWakeupResult(wakeup);
    }

    public void startReginize() {
        //发送实时识别
        startUnderstandTime = System.currentTimeMillis();
        isStartUnderstanding = true;
        isStart = true;
        hitCount = 0;
        resetPitch();
        mWebAsrSrv.start(null);
    }
}
