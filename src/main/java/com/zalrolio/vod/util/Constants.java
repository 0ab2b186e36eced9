/*
 * Holds the application's shared constants: callback ids, animation modes, broadcast action names,
 * handler message ids, a default password, file suffixes, song states, per-list display limits and
 * web index page suffixes.
 */
package com.zalrolio.vod.util;

/**
 * 静态常量 常量和静态的配置项---业务相关
 */

public class Constants {
	
	/**
	 * Callback ids use the distinct values 100 to 106, so one receiver can tell the kinds of song
	 * list apart.
	 */
	public static final int CALLBACK_SPELL = 100;
	public static final int CALLBACK_SONG_BY_TYPE = 101;
	public static final int CALLBACK_SONG_BY_DANCE = 102;
	public static final int CALLBACK_SONG_BY_NEWSONG = 103;
	public static final int CALLBACK_SONG_BY_SINGER = 104;
	public static final int CALLBACK_SONG_BY_POSTER = 105;
	public static final int CALLBACK_RECORD = 106;
	
	/**
	 * Animation modes take the values 0, 1 and 2, written as hex flag values.
	 */
	public static final int ANIMATION_DEFAULT = 0x00000000;
	public static final int ANIMATION_FLIP = 0x00000001;
	public static final int ANIMATION_ROTATION = 0x00000002;
	
	/**
	 * Broadcast action strings used to show or dismiss the remote display.
	 */
	public static final String ACTION_REMOTE_DISPLAY_SHOW = "action.remote_diaplay.show";
	public static final String ACTION_REMOTE_DISPLAY_DISMISS = "action.remote_diaplay.dismiss";
	
	/**
	 * Message ids 60, 51, 70 and 62 are all different, so they can share a single handler without
	 * colliding.
	 */
	public static final int SHOW_WAIT_TOAST = 60;
	public static final int INIT_DATA = 51;
	public static final int CHECK_RUNNING_PACKAGE = 70;
	public static final int ENTER_APP = 62;

	/**
	 * Unlike the other fields this one is not final, so code elsewhere can reassign it at runtime.
	 */
	public static String DEFAULT_PWS = "347437";
	
	public static final String TXT_SUFFIX = ".txt";
	public static final String IMG_SUFFIX = ".jpg";
	public static final String MP3_SUFFIX = ".mp3";
	public static final String MP4_SUFFIX = ".mp4";
	public static final String PNG_SUFFIX = ".png";
	
	public static final int NUMBER0 = 0;
	public static final int NUMBER1 = 1;
	public static final int NUMBER2 = 2;
	
	/**
	 * Song states numbered 0 to 4; SONG_ALL is the last value.
	 */
	public final static int SONG_CLOUD = 0;
	public final static int SONG_SELECTED = 1;
	public final static int SONG_PALYING = 2;
	public final static int SONG_PALYED = 3;
	public final static int SONG_ALL = 4;
	
	/**
	 * Display limits for each kind of list; the values range from 6 to 10.
	 */
	public final static int show_udiskLimit = 8;
	public final static int show_songLimit = 8;
	public final static int show_publicLimit = 7;
	public final static int show_rankLimit = 6;
	public final static int show_singerLimit = 10;
	public final static int show_cloudLimit = 7;
	public final static int show_selectLimit = 6;
	
	/**
	 * Suffixes for web index page names, one for the default page and one for the foreign page.
	 */
	public final static String WEB_INDEX = "_index.html";
	public final static String WEB_INDEX_FOREIGN = "_index_foreign.html";
	
}
