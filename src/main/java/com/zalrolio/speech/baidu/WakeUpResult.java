/*
 * Turns the JSON params of a wake-up event into an error code, a description and a wake word.
 * "wp.error" events read the error and desc keys; every other event name reads the errorCode,
 * errorDesc and word keys.
 */
package com.zalrolio.speech.baidu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The params of a "wp.data" event ({"errorCode":0,"errorDesc":…,"word":…}) or a "wp.error" event
 * ({"error":11,"desc":…}). Params that cannot be read count as an error.
 */
public class WakeUpResult {
    private static final int ERROR_PARSE = -1;

    private int mErrorCode;
    private String mDesc;
    private String mWord;

    public static WakeUpResult parseJson(String name, String params) {
        WakeUpResult result = new WakeUpResult();
        try {
            // optInt and optString give 0 and an empty string for missing keys, so a data event
            // without errorCode counts as no error.
            JSONObject json = new JSONObject(params == null ? "" : params);
            if ("wp.error".equals(name)) {
                result.mErrorCode = json.optInt("error");
                result.mDesc = json.optString("desc");
            } else {
                result.mErrorCode = json.optInt("errorCode");
                result.mDesc = json.optString("errorDesc");
                result.mWord = json.optString("word");
            }
        } catch (JSONException e) {
            // -1 marks params that are not a JSON object, so hasError reports them.
            result.mErrorCode = ERROR_PARSE;
            result.mDesc = "bad params: " + params;
        }
        return result;
    }

    public boolean hasError() {
        return mErrorCode != 0;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getWord() {
        return mWord;
    }
}
