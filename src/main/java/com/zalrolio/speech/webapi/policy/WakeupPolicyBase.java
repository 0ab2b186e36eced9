/*
 * Decides from per-frame volume data when streamed speech recognition should start and stop; the
 * policy classes share its counters and helpers. Each recorded frame brings a pitch level and a
 * vad level. Subclasses feed these into a four-slot history with setPitch, then read it back
 * through hasVoice. The shared fields hitCount, isStart, isStartUnderstanding and
 * startUnderstandTime form one state machine that subclasses drive from dataCb and wakeup. That
 * state is cleared through reset or stopReconize.
 */
package com.zalrolio.speech.webapi.policy;

import android.content.Context;

import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.parser.service.User;
import com.zalrolio.speech.webapi.AIUIAgentSpeech;
import com.zalrolio.speech.webapi.LoopBuffer;
import com.zalrolio.speech.webapi.WebAsrRecord;
import com.zalrolio.speech.webapi.WebAsrSrv;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.SharedPreferencesUtil;

public abstract class WakeupPolicyBase implements WebAsrRecord.OnRecordDataCb, AIUIAgentSpeech.WakeupCallback {

    protected final WebAsrSrv mWebAsrSrv;
    protected final byte[] mBuf;

    protected final LoopBuffer mRingBuf;
    protected final AIUIAgentSpeech mAIUIAgentSpeech;

    protected final Context mContext;

    protected byte[] emptyBuf = null;
    protected int hitCount = 0;
    protected boolean isStart = false;

    protected int mPitchIndex = 0;
    /**
     * Parallel four-slot rings of recent pitch and vad values; mPitchIndex is the next slot to
     * overwrite.
     */
    protected float[] mPitchCache = new float[4];
    protected int[] mVadCache = new int[4];
    protected final User mUser;

    private int debugCount = 0;

    /**
     * Set when a recognition session is opened by volume and cleared only in stopReconize, so
     * volume cannot open a second session while it is set.
     */
    protected boolean isStartUnderstanding = false;
    protected long startUnderstandTime = 0;

    public WakeupPolicyBase(WebAsrSrv webAsrSrv, Context context, LoopBuffer buff, AIUIAgentSpeech aiui) {
        this.mWebAsrSrv = webAsrSrv;
        this.mContext = context;
        this.mRingBuf = buff;
        this.mAIUIAgentSpeech = aiui;
        mBuf = new byte[1280];
        mUser = User.getIns();
    }

    public void reset() {
        hitCount = 0;
        isStart = false;
        resetPitch();
    }

    public boolean isStart() {
        return isStart;
    }

    protected void resetPitch() {
        mPitchIndex = 0;
        for (int i = 0; i < mPitchCache.length; i++) {
            mPitchCache[i] = 0;
            mVadCache[i] = 0;
        }
    }

    /**
     * Writes both rings at the same slot, then wraps the index: after slot 3 it returns to 0, so
     * the rings always hold the last four frames.
     */
    protected void setPitch(float pitch, int vad) {
        mVadCache[mPitchIndex] = vad;
        mPitchCache[mPitchIndex++] = pitch;
        mPitchIndex %= mPitchCache.length;
    }

    /**
     * Reports voice only when the integer-averaged vad is at least VAD_MAX - 2 and either three or
     * more pitches exceed the first sensitivity or two or more exceed the second. Example: vads
     * 8,8,7,7 sum to 30 and average 7.
     */
    protected boolean hasVoice() {
        boolean bHasVoice = true;
        int num = 0;
        int num2 = 0;
        int sumVad = 0;
        for (int i = 0; i < mPitchCache.length; i++) {
            if (mPitchCache[i] > mUser.getVadSensitivity1()) {
                num++;
            }
            if (mPitchCache[i] > mUser.getVadSensitivity2()) {
                num2++;
            }
            sumVad += mVadCache[i];
        }

        if ((num < 3 || sumVad / mVadCache.length < (WebAsrRecord.VAD_MAX - 2))
                && (num2 < 2 || sumVad / mVadCache.length < (WebAsrRecord.VAD_MAX - 2))) {
            bHasVoice = false;
        }
        return bHasVoice;
    }

    /**
     * Number of quiet frames tolerated before a session ends: 8 on the song-select screen,
     * otherwise 18 - (sensitivity - 5) * 2, so sensitivity 5 gives 18 and 7 gives 14.
     */
    protected int getEndCount() {
        return MyApplication.isShowSpeechSelectSong ? 8
                : (18 - (SharedPreferencesUtil.getSpeechWakeupSensitivity(mContext) - 5) * 2);
    }

    protected void debug(float pitch, int vad) {
        // The counter wraps at 100; loud frames are logged only when it is a multiple of 5.
        debugCount++;
        debugCount %= 100;
        if (((pitch > 30) || (vad > 6)) && debugCount % 5 == 0) {
            SpeechCfg.logd("WebVad pitch=" + pitch + " vad=" + vad + " hitCount=" + hitCount + " isStart=" + isStart + " debugCount=" + debugCount);
        }
    }

    public abstract void stopReconize();
}
