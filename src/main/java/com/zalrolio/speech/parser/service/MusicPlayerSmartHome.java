/*
 * Maps a music-player control result under semantic.slots to a Cmd, acting only when attrValue is
 * present. When attr is 音量, attrValue is an object whose direct field, + or -, picks VOL_UP or
 * VOL_DOWN. Otherwise attrValue is plain text naming play, pause or stop, or next. Returns null
 * when nothing matches or a JSONException is caught.
 */
package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.DispatchMsg;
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
					if(slots.has("attrValue"))
					{
						String attr=slots.optString("attr");
						if("音量".equals(attr))
						{
							JSONObject attrValue=slots.getJSONObject("attrValue");
							if(null!=attrValue)
							{
								String  direct= attrValue.optString("direct");
								if("+".equals(direct))
								{
									return new Cmd(DispatchMsg.VOL_UP);
								}
								else if("-".equals(direct))
								{
									return new Cmd(DispatchMsg.VOL_DOWN);
								}
							}
						}
						else
						{
							// Read here as text, whereas the 音量 branch needs it as an object or
							// getJSONObject throws.
							String attrValue=slots.optString("attrValue");
							if(null!=attrValue)
							{
								if("播放".equals(attrValue))
								{
									return new Cmd(DispatchMsg.PLAYER);
								}
								else if("暂停".equals(attrValue) || "停止".equals(attrValue))
								{
									return new Cmd(DispatchMsg.PAUSE);
								}
								else if("下一首".equals(attrValue))
								{
									return new Cmd(DispatchMsg.SKIP);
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
