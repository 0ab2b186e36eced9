package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.parser.Cmd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐播放类智能家居MusicPlayer:
 * 
 *
 */
public class MusicPlayerSmartHome {
	public static Cmd Parser(JSONObject json) 
	{
		try 
		{
			JSONObject semantic = json.getJSONObject("semantic");
			if(null!=semantic)
			{
				JSONObject slots =semantic.getJSONObject("slots");
				if(null!=slots)
				{
					// Acts only when attrValue exists. Any unrecognized value returns null.
					if(slots.has("attrValue"))
					{
						String attr=slots.optString("attr");
						if("音量".equals(attr))
						{
							// For 音量, attrValue must be an object. Any other type throws and ends
							// in null.
							JSONObject attrValue=slots.getJSONObject("attrValue");
							if(null!=attrValue)
							{
								String  direct= attrValue.optString("direct");
								if("+".equals(direct))
								{
									// Codes match the local parser in Ktv: 5 and 6 raise and lower
									// volume, 2 plays, 1 pauses, 13 goes to the next song.
									return new Cmd(5);
								}
								else if("-".equals(direct))
								{
									return new Cmd(6);
								}
							}
						}
						else
						{
							String attrValue=slots.optString("attrValue");
							if(null!=attrValue)
							{
								if("播放".equals(attrValue))
								{
									return new Cmd(2);
								}
								else if("暂停".equals(attrValue) || "停止".equals(attrValue))
								{
									return new Cmd(1);
								}
								else if("下一首".equals(attrValue))
								{
									return new Cmd(13);
								}
							}
						}
					}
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
