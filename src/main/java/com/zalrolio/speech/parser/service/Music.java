/*
 * Builds a QUERY_SONG Cmd from the artist and song values under semantic.slots. getJSONObject
 * throws JSONException when semantic or slots is absent; that exception is printed and null is
 * returned.
 */
package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.parser.Cmd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐解析
 * 
 *
 */
public class Music 
{

	public static Cmd Parser(JSONObject json) 
	{
		try {
			JSONObject semantic = json.getJSONObject("semantic");
			if(null!=semantic)
			{
				JSONObject slots =semantic.getJSONObject("slots");
				if(null!=slots)
				{
					String  strArtist=slots.optString("artist");
					String  strSong= slots.optString("song");
					if(null!=strArtist || null != strSong )
					{
						return new Cmd(DispatchMsg.QUERY_SONG,strArtist,strSong);
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
