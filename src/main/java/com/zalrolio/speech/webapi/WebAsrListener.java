package com.zalrolio.speech.webapi;

/**
 * Results of the web recogniser: the recognised text as the recogniser's JSON result, or an error.
 */
public interface WebAsrListener {
    void onResult(String result);

    void onError(String error);
}
