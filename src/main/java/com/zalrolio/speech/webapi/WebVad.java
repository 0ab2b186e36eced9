/*
 * Detects speech in recorded audio frames and streams it to a web recognition service. Each frame
 * reaches dataCb, which buffers its bytes and, while idle, keeps the last four pitch and VAD
 * values to decide whether speech began. A trigger calls startReginize, which starts the service.
 * When the service reports ready, a background thread drains the buffer to it until isStart drops,
 * after nine quiet frames in a row or 20 seconds. Results and errors come back through
 * mWebCallback to the listener.
 */
package com.zalrolio.speech.webapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.speech.parser.service.User;
import com.zalrolio.vod.util.LogUtil;

public class WebVad implements WebAsrRecord.OnRecordDataCb {

    private final LoopBuffer mRingBuf;
    /**
     * Holds one record-sized chunk; the sender thread reads into it and passes it to the service.
     */
    private final byte[] mBuf;
    /**
     * While idle, counts consecutive frames above sensitivity 1; while started, is zero after a
     * loud frame and drops by one per quiet frame.
     */
    private int hitCount = 0;
    private boolean isStart = false;
    private Context mContext;
    private final WebAsrListener mWebAsrListener;
    private int mPitchIndex = 0;
    /**
     * Four-slot circular histories of pitch and VAD, written together by setPitch at mPitchIndex.
     */
    private float[] mPitchCache = new float[4];
    private int[] mVadCache = new int[4];
    private final User mUser;
    /**
     * Stays true from startReginize until the service returns a result or error, so no new session
     * starts while one is pending, even after isStart is cleared.
     */
    private boolean isStartUnderstanding = false;
    /**
     * Session start time in ms; -1 after a stop and 0 before the first session, and both values
     * disable the timeout check.
     */
    private long startUnderstandTime = 0;
    private int debugCount = 0;

    public WebVad(final Context context, final WebAsrListener webAsrListener) {
        mContext = context;
        mWebAsrListener = webAsrListener;
        mBuf = new byte[WebAsrRecord.getBufferSize()];
        // Holds eight record buffers, so audio captured just before the trigger can still be sent.
        mRingBuf = new LoopBuffer(WebAsrRecord.getBufferSize() * 8);
        mUser = User.getIns();
    }


    private void resetPitch() {
        mPitchIndex = 0;
        for (int i = 0; i < mPitchCache.length; i++) {
            mPitchCache[i] = 0;
            mVadCache[i] = 0;
        }
    }

    /**
     * The index wraps after four writes, so each call overwrites the oldest slot.
     */
    private void setPitch(float p, int vad) {
        mVadCache[mPitchIndex] = vad;
        mPitchCache[mPitchIndex++] = p;
        mPitchIndex %= mPitchCache.length;
    }

    private boolean hasVoice2() {
        int count = 0;
        float sum = 0;
        int sumVad = 0;
        for (int i = 0; i < mPitchCache.length; i++) {
            if (mPitchCache[i] > 0) {
                count++;
                sum += mPitchCache[i];
            }
            sumVad += mVadCache[i];
        }
        float avePich = sum / count;
        int aveVad = sumVad / mVadCache.length;

        if (count >= 3 && avePich > mUser.getVadSensitivity1() &&
                aveVad >= WebAsrRecord.VAD_MAX - 2) {
            return true;
        } else if (count >= 2 && avePich > mUser.getVadSensitivity2() &&
                aveVad >= WebAsrRecord.VAD_MAX - 2) {
            return true;
        }
        return false;
    }

    private boolean hasVoice() {
        int count1 = 0;
        int count2 = 0;
        int sumVad = 0;
        for (int i = 0; i < mPitchCache.length; i++) {
            if (mPitchCache[i] > mUser.getVadSensitivity1()) {
                count1++;
            }
            if (mPitchCache[i] > mUser.getVadSensitivity2()) {
                count2++;
            }
            sumVad += mVadCache[i];
        }
        // Integer division: VAD values 7, 7, 6, 6 sum to 26 and average 6.
        int aveVad = sumVad / mVadCache.length;

        // Speech needs three of four frames above sensitivity 1, or two above sensitivity 2, and
        // in both cases a high average VAD.
        if (count1 >= 3 && aveVad >= WebAsrRecord.VAD_MAX - 2) {
            return true;
        } else if (count2 >= 2 && aveVad >= WebAsrRecord.VAD_MAX - 2) {
            return true;
        }
        return false;
    }

    private void debug(float pitch, int vad) {
        debugCount++;
        debugCount %= 100;
        // Logs only frames with pitch above 20 or VAD above 6; debugCount cycles from 0 to 99.
        if (pitch > 20 || vad > 6)
        LogUtil.d("WebVad pitch=" + pitch + " vad=" + vad + " hitCount=" + hitCount +
                " isStart=" + isStart + " debugCount=" + debugCount);
    }

    private final WebCallback mWebCallback = new WebCallback() {
        @Override
        public void onResult(String text) {
            isStartUnderstanding = false;
            if (!TextUtils.isEmpty(text)) {
                mWebAsrListener.onResult(text);
            }
        }

        @Override
        public void onReady() {
            startWriteData();
        }

        @Override
        public void onError(String text) {
            isStartUnderstanding = false;
            mWebAsrListener.onError(text);
        }
    };

    /**
     * Declared after mWebCallback because field initializers run in order, so the callback is
     * already set when passed here.
     */
    private WebAsrSrv mWebAsrSrv = new WebAsrSrv(mWebCallback);

    @Override
    public void dataCb(float pitch, int vad, byte[] buf) {
        synchronized (mRingBuf) {
            // Every frame is buffered, whether idle or started.
            mRingBuf.write(buf, buf.length);
        }
        debug(pitch, vad);
        if (!isStart) {
            setPitch(pitch, vad);
            if (pitch > mUser.getVadSensitivity1()) {
                hitCount++;
            } else {
                hitCount = 0;
            }
            // Triggers on two frames in a row above sensitivity 1, or when the four-frame window
            // passes hasVoice.
            if (hitCount >= 2 || hasVoice()) {
                if (!isStartUnderstanding) {
                    startReginize();
                }
            }
        } else {
            if (pitch > mUser.getVadSensitivity1()) {
                hitCount = 0;
            } else {
                hitCount--;
            }
            // Stops after nine consecutive quiet frames, as hitCount goes from -1 down to -9.
            if (hitCount < -8) {
                isStart = false;
                hitCount = 0;
                startUnderstandTime = -1;
                mWebAsrSrv.stop();
            }
        }
        // Ends the session after 20 seconds.
        if (startUnderstandTime > 0
                && System.currentTimeMillis() - startUnderstandTime > 20000) {
            LogUtil.d("WebVad timeout :" + (System.currentTimeMillis() - startUnderstandTime));
            isStart = false;
            hitCount = 0;
            startUnderstandTime = -1;
            mWebAsrSrv.stop();
        }
    }

    public void startReginize() {
        startUnderstandTime = System.currentTimeMillis();
        isStartUnderstanding = true;
        isStart = true;
        hitCount = 0;
        // Clears the window so the next idle phase starts with empty history.
        resetPitch();
        mWebAsrSrv.start();
    }

    private void startWriteData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("WebVad startWriteData");
                while (isStart) {
                    // Drain the ring buffer in chunks of mBuf.length, then pause briefly
                    while (true) {
                        int dataSize;
                        synchronized (mRingBuf) {
                            dataSize = mRingBuf.getReadSize();
                            // Reads only whole chunks; partial data waits for a later pass.
                            if (dataSize >= mBuf.length) {
                                mRingBuf.read(mBuf, mBuf.length);
                            }
                        }
                        if (dataSize >= mBuf.length) {
                            mWebAsrSrv.writeData(mBuf, mBuf.length);
                            // Keeps draining without sleeping while chunks are ready and streaming
                            // continues; otherwise sleeps 10 ms and rechecks isStart.
                            if (isStart) {
                                continue;
                            }
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                synchronized (mRingBuf) {
                    // Drops unsent audio once streaming stops, so the next session begins from an
                    // empty buffer.
                    mRingBuf.reset();
                }
            }
        }).start();
    }
}
