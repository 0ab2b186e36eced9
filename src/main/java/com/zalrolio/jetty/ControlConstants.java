/*
 * String tokens of the remote-control text protocol that ControlUtil.Control parses. A command
 * name comes before '|', an argument after it, and FJ_PASS follows '*'. Several groups reuse the
 * same digit strings, so a value means something only together with the command name it
 * accompanies.
 */
package com.zalrolio.jetty;

public class ControlConstants {
	public static final String SERVE = "Serve";
	/**
	 * First field for playback control; its second field is matched against SGLR_Original, REWD,
	 * NEXT, PLAY_STOP or PLAY_MUTE.
	 */
	public static final String COMCONTROL = "ComControl";
	/** 控制点歌播放命令 */
	/** 原唱 */
	public static final String SGLR_Original = "MuOr";
	/** 重唱 */
	public static final String REWD = "Repet";
	/** 下一 */
	public static final String NEXT = "Skip";
	/** 播放/暂停 */
	public static final String PLAY_MUTE = "Mute";

	/** 升降调 */
	public static final String YD = "ToneControl";
	/** 服务呼叫 */
	public static final String SVI = "Call";

	/** 取消服务 */
	public static final String SVICancel = "Cancel";
	/** 通信密码 */
	public static final String FJ_PASS = "888888";
	/**
	 * Second-field values for the MusicVolume and ToneControl commands.
	 */
	public static final String UP = "up";
	public static final String DOWN = "down";
	public static final String SETLAMP = "SetLamp";
	/**
	 * Sync command whose argument is a comma-separated list of song numbers.
	 */
	public static final String TB = "TB";
	// 点播
	public static final String LISTADD = "SongOrder";
	// 优先点播
	public static final String YDYX = "YDGQPrior";
	// 插播
	public static final String LISTTINS = "SongPrior";
	public static final String BACK = "Reverse";
	/**
	 * Digit codes that share their values with the LIGHT and HX groups.
	 */
	public static final String YYJG = "2";
	public static final String YYSQ = "0";
	public static final String YYQK = "1";
	public static final String YYMW = "3";
	public static final String YYWM = "4";
	public static final String YYYL = "MusicVolume";
	public static final String HTYL = "MicVolume";
	public static final String SETMUSICMODEL = "SetMusicModel";
	public static final String SETMICMODEL = "SetMicModel";
	public static final String DELETE = "SongDel";
	public static final String FWAD = "Speed";
	/** 播放/暂停 */
	public static final String PLAY_STOP = "PlSt";

	/**
	 * LIGHT1 through LIGHT6 carry "0" through "5", one below the digit in each name.
	 */
	public static final String LIGHT1 = "0";
	public static final String LIGHT2 = "1";
	public static final String LIGHT3 = "2";
	public static final String LIGHT4 = "3";
	public static final String LIGHT5 = "4";
	public static final String LIGHT6 = "5";
	
	public static final String HXKG = "0";
	public static final String HXDJ = "1";
	public static final String HXZY = "2";
	public static final String HXCJ = "3";
	public static final String HXLX = "4";
	public static final String HXMF = "5";
	
	// 添加U盘
	public static final String UDISKADD = "UdiskSongOrder";
	public static final String UDISKINS = "UdiskSongPrior";
}
