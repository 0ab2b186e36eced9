/*
 * Callback for understanding results: final JSON, partial JSON, or an error.
 */
package com.zalrolio.speech.inf;

import org.json.JSONObject;

public interface UnderstanderSpeechCb {
    void notifySpeechFinish(JSONObject jsonObject);
    void notifyTempResult(JSONObject jsonObject);
    void notifySpeechError();
}
