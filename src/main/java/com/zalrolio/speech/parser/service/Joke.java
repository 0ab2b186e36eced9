/*
 * Builds a PLAY_URL command from the first entry of data.result, whose mp3Url becomes the Cmd's
 * speech value while answer.text becomes its display string. A missing data, result or answer
 * object throws JSONException and yields null.
 */
package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.parser.Cmd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Joke {
	public static Cmd parser(JSONObject jsonObject) {
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			if (null != data) {
				JSONArray jsonArray = data.getJSONArray("result");
				if (null != jsonArray && jsonArray.length() > 0) {
					JSONObject firstResult = jsonArray.getJSONObject(0);
					String url = firstResult.optString("mp3Url");
					// optString gives "" for a missing key, so this empty test is what rejects an
					// entry without a URL.
					if (url == null || url.isEmpty()) {
						return null;
					}

					JSONObject answer = jsonObject.getJSONObject("answer");
					String answerText = answer.optString("text");
					Cmd cmd = new Cmd(DispatchMsg.PLAY_URL);
					cmd.mShowString = answerText;
					cmd.mSpeech = url;
					return cmd;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
