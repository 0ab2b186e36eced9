/*
 * Callback told when a TTS prompt finishes, with resource id and name.
 */
package com.zalrolio.speech.inf;

public interface TtsCallback {
    void notifyFinish(int resId, String ttsResName);
}
