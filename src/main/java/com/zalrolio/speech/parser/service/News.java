/*
 * Turns a news result into a PLAY_URL Cmd: the url of the first entry in data.result goes into
 * mSpeech and answer.text into mShowString. Returns null for an empty list or url, or when data,
 * result or answer is missing.
 */
package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.parser.Cmd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻类解析
 * 
 *
 */
public class News {

	public static Cmd parser(JSONObject json) 
	{
		try 
		{
			JSONObject data = json.getJSONObject("data");
			if(null!=data)
			{
				JSONArray result =data.getJSONArray("result");
				if(null!=result && result.length()>0)
				{
					JSONObject obj=result.getJSONObject(0);
					String  url= obj.optString("url");
					if(null== url || url.length()==0)
					{
						return null;
					}
					
					JSONObject Answer=json.getJSONObject("answer");
					String text= Answer.optString("text");
					Cmd cmd =new Cmd(DispatchMsg.PLAY_URL);
					cmd.mShowString=text;
					cmd.mSpeech=url;
					return cmd;
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return null;
	}

}
