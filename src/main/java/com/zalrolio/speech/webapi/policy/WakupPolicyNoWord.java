/*
 * Policy without a wake word in which the agent always gets audio and wake events alone open
 * recognition. Before a session and after TTS, real audio goes to the agent. During a session or
 * TTS playback it gets silence of the same length. Volume counters are tracked, but here they only
 * end sessions: a run of quiet frames or 50 s calls stopReconize, which lets the agent wake again.
 * Which wake events are accepted depends on online resources and the auto-wakeup preference.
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
import com.zalrolio.vod.util.SharedPreferencesUtil;

/**
 * 无唤醒词的检查代码
 */
public class WakupPolicyNoWord extends WakeupPolicyBase {

    public WakupPolicyNoWord(WebAsrSrv webAsrSrv, Context context, LoopBuffer buff, AIUIAgentSpeech aiui) {
        super(webAsrSrv, context, buff, aiui);
    }

    @Override
    public void dataCb(float pitch, int vad, byte[] data, int size) {
        synchronized (mRingBuf) {
            if (TtsSpeech.isFinish) { // TTS 播放期间清空缓存
                mRingBuf.write(data, size);
            } else {
                mRingBuf.reset();
            }
        }

        // Built once from the first full-length chunk and sent in place of real audio whenever a
        // full chunk must be muted.
        if (data.length == size && emptyBuf == null) {
            emptyBuf = new byte[data.length];
            for (int i = 0; i < emptyBuf.length; i++) {
                emptyBuf[i] = 0;
            }
        }
        if (!isStart && TtsSpeech.isFinish) {
            if (data.length != size) {
                SpeechCfg.logd("WebVad data size=" + size + " bufSize=" + data.length);
                // A short chunk is copied to exactly size bytes because the agent is given whole
                // arrays.
                byte[] bData = new byte[size];
                for (int i = 0; i < bData.length; i++) {
                    bData[i] = data[i];
                }
                mAIUIAgentSpeech.write(bData);
            } else {
                mAIUIAgentSpeech.write(data);
            }
        } else {
            // 识别中或 TTS 播放期间写入静音数据
            if (data.length != size) {
                SpeechCfg.logd("WebVadempty data size=" + size + " bufSize=" + data.length);
                // A short chunk is replaced by a fresh array of size zero bytes, since emptyBuf
                // has the full chunk length.
                byte[] bData = new byte[size];
                for (int i = 0; i < bData.length; i++) {
                    bData[i] = 0;
                }
                mAIUIAgentSpeech.write(bData);
            } else {
                mAIUIAgentSpeech.write(emptyBuf);
            }
        }
        // Outside a session the counters are only updated; no session is started from volume in
        // this class.
        if (!isStart) {
            setPitch(pitch, vad);
            if (pitch > mUser.getVadSensitivity1()) {
                hitCount++;
            } else {
                hitCount = 0;
            }
        } else {
            if (pitch > mUser.getVadSensitivity1()) {
                hitCount = 0;
            } else {
                hitCount--;
            }
            if (hitCount < -getEndCount()) {
                // Ending through stopReconize also re-enables agent wakeup, so the next wake event
                // can reach startReginize.
                stopReconize();
            }
        }

        if (startUnderstandTime > 0 && System.currentTimeMillis() - startUnderstandTime > 50 * 1000) { // 识别时间超过50s，就停止识别
            SpeechCfg.logd("WebVad timeout :" + (System.currentTimeMillis() - startUnderstandTime));
            stopReconize();
        }
    }

    @Override
    public void wakeup(User.WAKEUP wakeup) {
        // With online resources every wake event is accepted; offline, the auto-wakeup preference
        // accepts all, otherwise only type 0 or the song-select screen.
        if (mAIUIAgentSpeech.isOnlineRes()) {
            //  发送唤醒事件
            startReginize(wakeup);
        } else {
            if (SharedPreferencesUtil.getWakeUpAuto(mContext)) {
                // 自动唤醒时直接发送唤醒事件
                startReginize(wakeup);
            } else {
                // 唤醒类型为0或者在点歌界面时发送唤醒事件
                if (wakeup.type == 0 || SpeechManager.isShowSpeech) {
                    startReginize(wakeup);
                }
            }
        }

    }

    @Override
    public void stopReconize() {
        isStartUnderstanding = false;
        mAIUIAgentSpeech.shouldWakeup(true);
        isStart = false;
        hitCount = 0;
        startUnderstandTime = -1;
        mWebAsrSrv.stop();
    }

    public void startReginize(User.WAKEUP wakeup) {
        // Both branches set isStart and disable further agent wakeups. This mutes the agent's
        // audio and arms the silence and 50 s checks until stopReconize. Only type 4 also opens a
        // streaming session and sets isStartUnderstanding.
        if (wakeup.type == 4) { // 录音语义进入到识别状态，上传语音
            //发送实时识别
            startUnderstandTime = System.currentTimeMillis();
            isStartUnderstanding = true;
            isStart = true;
            mAIUIAgentSpeech.shouldWakeup(false);
            hitCount = 0;
            resetPitch();
            mWebAsrSrv.start(wakeup);
        } else {
            //发送唤醒事件
            startUnderstandTime = System.currentTimeMillis();
            isStart = true;
            mAIUIAgentSpeech.shouldWakeup(false);
            hitCount = 0;
            resetPitch();
            mWebAsrSrv.postWakeupResult(wakeup);
        }
    }
}
