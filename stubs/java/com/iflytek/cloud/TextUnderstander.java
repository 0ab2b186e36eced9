/*
 * Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc, not served), holding only what the
 * program uses. No engine stands behind it: it recognises, understands and synthesises nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

/** Understands no text: each request ends at once with an error. */
public class TextUnderstander {
    /** The SDK's code for a request no engine could serve. */
    private static final int ERROR_NO_ENGINE = 21001;

    private TextUnderstander() {
    }

    public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new TextUnderstander();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int understandText(String text, TextUnderstanderListener listener) {
        if (listener != null) {
            listener.onError(new SpeechError(ERROR_NO_ENGINE, "no understanding engine"));
        }
        return ErrorCode.SUCCESS;
    }

    public boolean isUnderstanding() {
        return false;
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
