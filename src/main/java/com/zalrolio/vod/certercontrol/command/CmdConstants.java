/*
 * Integer command codes that CmdSend uses both as keys in its throttling map and as case labels in
 * its dispatch switch. Codes below 100 name panel actions (SET_ and VOD_), and several SEND_
 * groups reuse them offset by 100: SEND_LIGHT_YM is 140 for SET_LIGHT_YM 40, SEND_HX_CJ is 130 for
 * SET_HX_CJ 30, and SEND_SERVE_HJ is 170 for SET_SERVE_HJ 70. Play modes take 180 to 187,
 * amplifier commands the 400s and mic commands the 500s. Java rejects duplicate case labels, so a
 * new code that CmdSend dispatches must differ from every code already in its switch.
 */
package com.zalrolio.vod.certercontrol.command;

/**
 * Holds constants only. Of the codes that reach CmdSend's throttling and dispatch, only the
 * SEND_HX, SEND_LIGHT, SEND_SERVE, fire alarm, mode, MIC_VOL, AMP_VOL and SEND_AMP_TONE groups
 * have a case there; any other code given to it would be recorded and then ignored.
 */
public class CmdConstants {
	/** 原唱 */
	public static final int SET_ORIGINER = 1;
	/** 播放/暂停 */
	public static final int SET_PLAY_PAUSE = 2;
	/** 重唱 */
	public static final int SET_REPLAY = 3;
	/** 切歌 */
	public static final int SET_NEXT = 4;
	/** 哑音 */
	public static final int SET_MUTE = 5;
	/** 伴唱音量+ */
	public static final int VOD_VOL_UP = 6;
	/** 伴唱音量- */
	public static final int VOD_VOL_DOWN = 7;
	/** 伴唱升降调+ */
	public static final int VOD_TONE_UP = 12;
	/** 伴唱升降调- */
	public static final int VOD_TONE_DOWN = 13;
	/** 伴唱升降调复位 */
	public static final int VOD_TONE_RESET = 14;
	/** 混响+ */
	public static final int MIX_UP = 15;
	/** 混响- */
	public static final int MIX_DOWN = 16;
	/** 背景音量+ */
	public static final int VOD_VOL = 17;
	/** 背景升降调 */
	public static final int VOD_TONE = 18;
	
	/** 灯光-颜色 */
	public static final int SET_LIGHT_YM = 40;
	/** 灯光-流水 */
	public static final int SET_LIGHT_RH = 41;
	/** 灯光-慢流 */
	public static final int SET_LIGHT_ML = 42;
	/** 灯光-大GO */
	public static final int SET_LIGHT_DG = 43;
	/** 灯光-响应灭示 */
	public static final int SET_LIGHT_XXMS = 44;
	/** 灯光-自动灭示 */
	public static final int SET_LIGHT_ZDMS = 45;
	/** 灯光-开灯 */
	public static final int SET_LIGHT_OPEN = 46;
	/** 灯光-关灯 */
	public static final int SET_LIGHT_CLOSE = 47;
	
	/** 得分-开 */
	public static final int SET_SCORE_ON = 51;
	/** 得分-关 */
	public static final int SET_SCORE_OFF = 52;
	/** 标白-开 */
	public static final int SET_BIAOBAI_ON = 53;
	/** 标白-关 */
	public static final int SET_BIAOBAI_OFF = 54;
	
	/** 服务-紧急服务 */
	public static final int SET_SERVE_HJ = 70;
	/** 服务-取消服务 */
	public static final int SET_SERVE_CANCEL = 71;
	
	/** 回响-ktv豪华模式 */
	public static final int SET_HX_KTV = 33;
	/** 发送回响 */
	public static final int SET_HX_CJ = 30;
	/**
	 * Echo command paired with SEND_HX_MY, which is this value plus 100, following the same offset
	 * as SET_HX_CJ and SEND_HX_CJ.
	 */
	public static final int SET_HX_MY = 31;
	/**
	 * Echo command paired with SEND_HX_XC at 132, one more than SET_HX_MY's partner, so the four
	 * SET_HX codes take 30 to 33.
	 */
	public static final int SET_HX_XC = 32;
	
	/** 反转-过场模式（快退） */
	public static final int SET_FAST_BACK = 81;
	/** 反转-随机切歌（快进） */
	public static final int SET_FAST_FORWARD = 82;
	/** 反转-全景画面 */
	public static final int SET_FULL_PLAY = 83;
	/** 反转-选歌时的光标移动(上/下/左/右) */
	public static final int SET_SELECT = 84;
	
	/** 氛围-开翕 */
	public static final int SET_AURA_KS = 20;
	/** 氛围-东风 */
	public static final int SET_AURA_DC = 21;
	/** 氛围-豪华 */
	public static final int SET_AURA_HH = 22;
	/** 氛围-无声 */
	public static final int SET_AURA_ZS = 23;
	
//	----------发送模式----------------
	public static final int SEND_KTV_MODE = 180;
	/**
	 * The mode codes run consecutively from SEND_KTV_MODE at 180. CmdSend has a separate case for
	 * each, so adding a mode here also needs a case and a send method there.
	 */
	public static final int SEND_MOVIE_MODE = 181;
	public static final int SEND_ANDROIDAPP_MODE = 182;
	public static final int SEND_TV_MODE = 183;
	public static final int SEND_DISCO_MODE = 184;
	public static final int SEND_ROMANCE_MODE = 185;
	public static final int SEND_FEELINGS_MODE = 186;
	/**
	 * Last code in the 180 block. The next free value, 188, lies below the 400s used by the
	 * amplifier commands.
	 */
	public static final int SEND_STOP_MODE = 187;
	/** 灯光-颜色 */
	public static final int SEND_LIGHT_YM = 140;
	/** 灯光-流水 */
	public static final int SEND_LIGHT_RH = 141;
	/** 灯光-慢流 */
	public static final int SEND_LIGHT_ML = 142;
	/** 灯光-大GO */
	public static final int SEND_LIGHT_DG = 143;
	/** 灯光-响应灭示 */
	public static final int SEND_LIGHT_XXMS = 144;
	/** 灯光-自动灭示 */
	public static final int SEND_LIGHT_ZDMS = 145;
	/** 灯光-开灯 */
	public static final int SEND_LIGHT_OPEN = 146;
	/** 灯光-关灯 */
	public static final int SEND_LIGHT_CLOSE = 147;
	/** 服务-紧急服务 */
	public static final int SEND_SERVE_HJ = 170;
	/** 服务-取消服务 */
	public static final int SEND_SERVE_CANCEL = 171;
	
	
	
	/** 消火栓启动 */
	public static final int SEND_FIRE_ALARM = 172;
	
	/** 回响-ktv豪华模式 */
	public static final int SEND_HX_KTV = 133;
	/** 回响-超精 */
	public static final int SEND_HX_CJ = 130;
	/** 回响-明亮 */
	public static final int SEND_HX_MY = 131;
	/** 回响-醒彻 */
	public static final int SEND_HX_XC = 132;
	

	/** mic音量, 声效设置用  */
	/** mic音量+ */
	public static final int MIC_VOL_UP = 500;
	/** mic音量- */
	public static final int MIC_VOL_DOWN = 501;
	/** mic重放+ */
	public static final int SEND_MIC_IMPORT_UP = 502;
	/** mic重放- */
	public static final int SEND_MIC_IMPORT_DOWN = 503;
	/** mic高音+ */
	public static final int SEND_MIC_TREBLE_UP = 504;
	/** mic高音- */
	public static final int SEND_MIC_TREBLE_DOWN = 505;
	/** mic低音+ */
	public static final int SEND_MIC_BASS_UP = 506;
	/** mic低音- */
	public static final int SEND_MIC_BASS_DOWN = 507;
	/** mic混响+ */
	public static final int SEND_MIC_REVERT_UP = 508;
	/** mic混响- */
	public static final int SEND_MIC_REVERT_DOWN = 509;
	/** mic回声+ */
	public static final int SEND_MIC_ECHO_UP = 510;
	/** mic回声- */
	public static final int SEND_MIC_ECHO_DOWN = 511;

	/** 功放音量+ */
	public static final int AMP_VOL_UP = 400;
	/** 功放音量- */
	public static final int AMP_VOL_DOWN = 401;
	/** 功放高音+ */
	public static final int SEND_AMP_TREBLE_UP = 402;
	/** 功放高音- */
	public static final int SEND_AMP_TREBLE_DOWN = 403;
	/** 功放低音+ */
	public static final int SEND_AMP_BASS_UP = 404;
	/** 功放低音- */
	public static final int SEND_AMP_BASS_DOWN = 405;
	/** 功放回声+ */
	public static final int SEND_AMP_ECHO_UP = 406;
	/** 功放回声- */
	public static final int SEND_AMP_ECHO_DOWN = 407;
	/** 功放混响+ */
	public static final int SEND_AMP_REVERT_UP = 408;
	/** 功放混响- */
	public static final int SEND_AMP_REVERT_DOWN = 409;
	/** 升降调+ */
	public static final int SEND_AMP_TONE_UP = 410;
	/** 升降调- */
	public static final int SEND_AMP_TONE_DOWN = 411;
	/** 升降调复位 */
	public static final int SEND_AMP_TONE_RESET = 412;
}
