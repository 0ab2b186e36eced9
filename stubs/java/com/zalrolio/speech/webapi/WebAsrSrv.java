/*
 * Stand-in for the web recognition service the recogniser streams speech to (the vendor's server,
 * not to be had). It takes every session and all its audio and recognises nothing: a session ends
 * with an empty text.
 */
package com.zalrolio.speech.webapi;

import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.parser.service.User;

public class WebAsrSrv {
    private final WebCallback mCallback;
    private boolean isSession = false;

    public WebAsrSrv(WebCallback callback) {
        mCallback = callback;
    }

    public void start() {
        start(null);
    }

    /** Opens a session (after a wakeup, when given); the service is ready at once. */
    public void start(User.WAKEUP wakeup) {
        synchronized (this) {
            isSession = true;
        }
        SpeechCfg.logd("WebAsrSrv start wakeup=" + (wakeup == null ? null : wakeup.wakeupWord));
        mCallback.onReady();
    }

    public void writeData(byte[] data, int size) {
    }

    /** Ends the session; what was heard is recognised as nothing. */
    public void stop() {
        synchronized (this) {
            if (!isSession) {
                return;
            }
            isSession = false;
        }
        mCallback.onResult("");
    }

    public void postWakeupResult(User.WAKEUP wakeup) {
        SpeechCfg.logd("WebAsrSrv wakeup " + wakeup.wakeupWord);
    }
}
