package com.zalrolio.speech.webapi;

/**
 * Answers of the recognition service (WebAsrSrv): ready to take audio, the text of a session, or
 * an error.
 */
public interface WebCallback {
    void onResult(String text);

    void onReady();

    void onError(String text);
}
