/*
 * Builds a play-URL command from a story answer: the first result's playUrl becomes the speech
 * field, and answer.text, or an empty string when it is absent, becomes the display text. A
 * missing data, result, playUrl or answer throws a JSONException, which is caught and yields null,
 * as does an empty result array.
 */
package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.parser.Cmd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Story {
    public static Cmd parser(JSONObject obj) {
        try {
            JSONObject data = obj.getJSONObject("data");
            if (data != null) {
                JSONArray result = data.getJSONArray("result");
                if (result != null && result.length() > 0) {
                    String mp3Url = result.getJSONObject(0).getString("playUrl");
                    if (mp3Url == null) return null;

                    JSONObject answer = obj.getJSONObject("answer");
                    String text = answer.optString("text");

                    Cmd cmd = new Cmd(DispatchMsg.PLAY_URL);
                    cmd.mShowString = text;
                    cmd.mSpeech = mp3Url;
                    return cmd;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
