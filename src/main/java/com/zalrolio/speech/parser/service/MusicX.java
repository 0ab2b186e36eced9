/*
 * Builds a QUERY_SONG Cmd from a result whose semantic is an array, reading only the first entry's
 * slots. Each slot's name selects artist or song and its value supplies the text, while
 * answer.text becomes the shown string. Returns null when neither name occurs, or when semantic,
 * slots or answer is missing.
 */
package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.parser.Cmd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一些类型音乐解析
 * 
 *
 */
public class MusicX {

	public static Cmd Parser(JSONObject json)
	{
		try {
			JSONArray semantic = json.getJSONArray("semantic");
			if(null!=semantic && semantic.length()>0 )
			{
				JSONObject firstSemantic=semantic.getJSONObject(0);
				JSONArray  slots=firstSemantic.getJSONArray("slots");
				if(null!=slots)
				{
					String  strArtist=null;
					String  strSong=null;
					JSONObject slot;
					String name;
					for(int i=0;i<slots.length();i++)
					{
						slot=slots.getJSONObject(i);
						name=slot.optString("name");
						// A later slot with the same name replaces the earlier value.
						if("artist".equals(name)) {strArtist=slot.optString("value");}
						else if("song".equals(name)){strSong=slot.optString("value");};
					}
					if(null==strArtist && null==strSong )
					{
						return null;
					}
					JSONObject Answer=json.getJSONObject("answer");
					String text= Answer.optString("text");
					Cmd cmd=new Cmd(DispatchMsg.QUERY_SONG,strArtist,strSong);
					cmd.mShowString=text;
					return cmd;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
