/*
 * Maps remote-control key codes to playback and volume actions on CmdVodSystem. handlerKey is the
 * single entry point, and its boolean tells the caller whether the key was consumed; getKeyString
 * supplies a label for the log line.
 */
package com.zalrolio.vod.certercontrol;

import android.view.KeyEvent;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.certercontrol.command.CmdVodSystem;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.SharedPreferencesUtil;

/**
 * 远程控制
 *
 */
public class RemoteControlManager {

	private static final String TAG = "RemoteControlManager";

	/**
	 * Case labels in handlerKey and getKeyString must stay distinct; two constants with the same
	 * value would stop the switch from compiling.
	 */
	public static final int MEDIA_PLAY_PAUSE = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
	public static final int MEDIA_LAST = 141;
	public static final int MEDIA_NEXT = 142;
	public static final int MUTE = KeyEvent.KEYCODE_VOLUME_MUTE;

	public static final int KEY_UP = KeyEvent.KEYCODE_DPAD_UP;
	public static final int KEY_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	public static final int KEY_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
	public static final int KEY_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
	public static final int KEY_OK = KeyEvent.KEYCODE_DPAD_CENTER;
	public static final int KEY_HOME = KeyEvent.KEYCODE_HOME;
	public static final int KEY_BACK = KeyEvent.KEYCODE_BACK;
	public static final int KEY_MENU = KeyEvent.KEYCODE_MENU;

	public static final int PAGE_UP = KeyEvent.KEYCODE_PAGE_UP;
	public static final int PAGE_DOWN = KeyEvent.KEYCODE_PAGE_DOWN;

	/** 搜索键 */
	public static final int KTV_SEL = 376;
	/** 点歌机_手功	 */
	public static final int KTV_SELECT = 131;
	/** 重唱	 */
	public static final int KTV_REPLAY = 7;
	
	/** 9  切换 原唱/伴唱
	页面行动项：	原唱 切换到 伴唱   */
	public static final int KTV_ORIGINAL = 9;
	/** 点歌机_后退  */
	public static final int KTV_FAST_BACK = 377;
	/** 点歌机_前进  */
	public static final int KTV_FAST_FORWARD = 378;
	/** 点歌机_视频全屏   */
	public static final int KTV_FULL_PLAY = 379;
	/** 134  麦克风升调     */
	public static final int MIC_UP = 134;
	/** 135  麦克风降调  */
	public static final int MIC_DOWN = KeyEvent.KEYCODE_F5;
	
	/** 24  音量增加键   */
	public static final int VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;
	/** 25  音量减小键   */
	public static final int VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;

	/**
	 * Returns true for every key listed in the switch, including those whose case does nothing, so
	 * the caller stops processing them; unlisted keys return false.
	 */
	public static boolean handlerKey(int keyCode, KeyEvent event) {
		boolean result = true;
		LogUtil.d(TAG + " handlerKey keyCode=" + keyCode + "  "
				+ getKeyString(keyCode));
		switch (keyCode) {
		case KEY_BACK:
			// Back is consumed only while a forced update is flagged and the upgrade dialog is
			// showing, so the dialog cannot be dismissed with back; in every other case, false
			// passes back on to the system.
			if(SharedPreferencesUtil.getForceUpdate(MyApplication.getInstance())){
				
				if(MainActivity.upgradeDialog != null && MainActivity.upgradeDialog.isShowing()){
					break;
				}
			}
			result = false;
			break;
		case VOLUME_UP:
			CmdVodSystem.getInstance().setVodVolUp();
			break;
		case VOLUME_DOWN:
			CmdVodSystem.getInstance().setVodVolDown();
			break;

		case KTV_FAST_BACK:
			CmdVodSystem.getInstance().setFastBack();
			break;
		case KTV_FAST_FORWARD:
			CmdVodSystem.getInstance().setFastForward();
			break;
		case KTV_FULL_PLAY:
			CmdVodSystem.getInstance().setFullPlay();
			break;
		case KTV_SEL:
			CmdVodSystem.getInstance();
			break;
		case KTV_SELECT:
			break;
		case KTV_REPLAY:
			break;
		case KTV_ORIGINAL:
			break;
			
		case MEDIA_PLAY_PAUSE:
			CmdVodSystem.getInstance().setPlayOrPause();
			break;
		// Previous and next both fall through to setNext.
		case MEDIA_LAST:
		case MEDIA_NEXT://切歌
			CmdVodSystem.getInstance().setNext();
			break;
		case MUTE:
			CmdVodSystem.getInstance().setMute();
			break;
		case MIC_UP:
			break;
		case MIC_DOWN:
			break;
		default:
			result = false;
			break;

		}
		return result;
	}

	/**
	 * Used only for the log line; unlisted codes such as KEY_UP come back as UNKONW.
	 */
	private static String getKeyString(int keyCode) {
		String result = "UNKONW";
		switch (keyCode) {
		case KTV_SEL:
			result = "KTV_SEL";
			break;
		case VOLUME_UP:
			result = "VOLUME_UP";
			break;
		case VOLUME_DOWN:
			result = "VOLUME_DOWN";
			break;
		case MEDIA_PLAY_PAUSE:
			result = "MEDIA_PLAY_PAUSE";
			break;
		case MEDIA_NEXT:
			result = "MEDIA_NEXT";
			break;
		case PAGE_UP:
			result = "PAGE_UP";
			break;
		case PAGE_DOWN:
			result = "PAGE_DOWN";
			break;
		case KTV_FAST_BACK:
			result = "KTV_FAST_BACK";
			break;
		case KTV_FAST_FORWARD:
			result = "KTV_FAST_FORWARD";
			break;
		case KTV_FULL_PLAY:
			result = "KTV_FULL_PLAY";
			break;

		case KTV_REPLAY:
			result = "KTV_REPLAY";
			break;
		
		case KTV_ORIGINAL:
			result = "KTV_ORIGINAL";
			break;
		case MUTE:
			result = "MUTE";
			break;

		default:
			break;

		}
		return result;
	}
}
