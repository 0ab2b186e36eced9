/*
 * Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc, not served), holding only what the
 * program uses. No engine stands behind it: it recognises, understands and synthesises nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;

    private SpeechUtility() {
    }

    /** The params are the SDK's "appid=..." string; the stand-in keeps one instance. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility();
        }
        return sUtility;
    }

    public boolean destroy() {
        synchronized (SpeechUtility.class) {
            if (sUtility == this) {
                sUtility = null;
            }
        }
        return true;
    }
}
