/*
 * Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc, not served), holding only what the
 * program uses. No engine stands behind it: it recognises, understands and synthesises nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

/** Hears nothing: a session starts and never gives a result until it is stopped. */
public class SpeechUnderstander {
    private boolean mUnderstanding;

    private SpeechUnderstander() {
    }

    public static SpeechUnderstander createUnderstander(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new SpeechUnderstander();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startUnderstanding(SpeechUnderstanderListener listener) {
        mUnderstanding = true;
        return ErrorCode.SUCCESS;
    }

    public boolean isUnderstanding() {
        return mUnderstanding;
    }

    public void stopUnderstanding() {
        mUnderstanding = false;
    }

    public void cancel() {
        mUnderstanding = false;
    }

    public boolean destroy() {
        mUnderstanding = false;
        return true;
    }
}
