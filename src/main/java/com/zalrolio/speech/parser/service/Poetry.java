/*
 * Builds an ANSWER Cmd from the first poem in data.result. The shown text names the author and
 * title, and the speech text appends the poem content after a 。. An empty list, or missing data or
 * result, gives null.
 */
package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.parser.Cmd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Poetry {

	public static Cmd parser(JSONObject json) 
	{
		try {
			JSONObject data = json.getJSONObject("data");
			if(null!=data)
			{
				JSONArray result =data.getJSONArray("result");
				if(null!=result && result.length()>0)
				{
					JSONObject obj=result.getJSONObject(0);
					String  author= obj.optString("author");
					String  title= obj.optString("title");
					String  content= obj.optString("content");

					Cmd cmd =new Cmd(DispatchMsg.ANSWER);
					cmd.mShowString="请欣赏"+author +"的”" +title+"“";
					cmd.mSpeech=cmd.mShowString + "。" +content;
					return cmd;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
