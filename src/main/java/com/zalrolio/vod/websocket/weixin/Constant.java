/*
 * Holds shared connection settings and the command strings that name websocket events, plus two
 * helpers that build colon-separated messages starting with the current KEY. The fields that are
 * not final can be reassigned at runtime. autoSign reads KEY on every call, so a changed key shows
 * up in each message built afterwards.
 */
package com.zalrolio.vod.websocket.weixin;

public class Constant {
	
	/**websocket服务器地址*/
	public static String WEBSOCKET_URL = "ws://203.0.113.10/ws";
	
	/**websocket加密秘钥*/
	public static String KEY = "00000000";
	
	/**websocket和客户端保持心跳的线程时间间隔*/
	public static String KEEP = "99";
	/**websocket和客户端保持心跳的特征字符*/
	public static String KEEP_HEAD = "88";
	
	/**端口号*/
	public static final int PORT = 19967;
	
	/**host的监听事件*/
	public static final String HOST = "host";
	/**
	 * Each constant in this group holds its own field name as its value. For example, play is
	 * "play" and dengguang_3 is "dengguang_3".
	 */
	public static final String JLINK = "jlink";
	public static final String listorder = "listorder";
	public static final String delorder = "delorder";
	public static final String listplayed = "listplayed";
	public static final String insertorder = "insertorder";
	public static final String insertsong = "insertsong";
	public static final String selectsong = "selectsong";
	public static final String play = "play";
	public static final String pause = "pause";
	public static final String next = "next";
	public static final String volup = "volup";
	public static final String voldn = "voldn";
	public static final String toneup = "toneup";
	public static final String tonedn = "tonedn";
	public static final String ramdomorder = "ramdomorder";
	public static final String connect = "connect";
	public static final String xianhua = "xianhua";
	public static final String danmu = "danmu";
	public static final String biaoqing = "biaoqing";
	public static final String biaobai = "biaobai";
	public static final String banchang = "banchang";
	public static final String yuanchang = "yuanchang";
	public static final String biaobai_on = "biaobai_on";
	public static final String biaobai_off = "biaobai_off";
	public static final String mute = "mute";
	public static final String unmute = "unmute";
	public static final String score_on = "score_on";
	public static final String score_off = "score_off";
	public static final String dengguang_1 = "dengguang_1";
	public static final String dengguang_2 = "dengguang_2";
	public static final String dengguang_3 = "dengguang_3";
	public static final String dengguang_4 = "dengguang_4";
	public static final String dengguang_5 = "dengguang_5";
	public static final String dengguang_6 = "dengguang_6";
	public static final String dengguang_7 = "dengguang_7";
	public static final String dengguang_8 = "dengguang_8";
	public static final String qifen_hecai = "qifen_hecai";
	public static final String qifen_daocai = "qifen_daocai";
	public static final String qifen_huanhu = "qifen_huanhu";
	public static final String qifen_koushao = "qifen_koushao";
	public static final String again = "again";
	public static final String photomv ="photomv";
	
	
	//host监听事件
	public static final String h_listorder = "host:listorder";
	public static final String h_listplayed = "host:listplayed";

	
	/**
	 * Joins three parts with colons. With msgType "play" and msg "1", the result is KEY followed
	 * by ":play:1". A null argument becomes the text "null" through string concatenation.
	 */
	public static String autoSign(String msgType, String msg) {
		return KEY + ":" + msgType + ":" + msg;
	}
	
	/**
	 * Two-part form with no type segment: msg "abc" yields KEY followed by ":abc". Colons inside
	 * msg are kept as they are and are not escaped.
	 */
	public static String autoSign(String msg) {
		return KEY + ":" + msg;
	}

}
