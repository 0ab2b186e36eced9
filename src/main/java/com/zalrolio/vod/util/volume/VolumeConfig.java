/*
 * Converts between an app volume percentage and the music stream's system volume in steps of ten
 * percent, and keeps a mute flag on top of that. getVolume and setVolume read and write
 * STREAM_MUSIC through AudioManager. They pass values through mapVolumeSystem2App and
 * mapVolumeApp2System, which share a stream maximum that is read on first use. Muting saves the
 * current percentage with storeVolume and sets the volume to 0, and unmuting restores it. Mute
 * changes are announced by posting UPDATE_MUTE to MainActivity.handler.
 */
package com.zalrolio.vod.util.volume;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.util.ktv.KtvLog;

/***
 * App音量百分比(0-100)与系统音量之间的换算，以及静音设置。
*/
public class VolumeConfig {
	private static boolean DBG = false;
	/**
	 * Cached maximum of STREAM_MUSIC; 0 means not read yet, so the mapping methods fetch it when
	 * they first need it.
	 */
	private static float mMaxVolume = 0;
	/**
	 * Percentage saved when muting and restored on unmute; it is a multiple of 10 because it comes
	 * from getVolume.
	 */
	private static int mVolume = 0;
	private static boolean isMute = false;

	/**获取存储节目的音量*/
	public static int getStoreVolume() {
		return mVolume;
	}

	/**存储节目的音量*/
	public static void storeVolume(int volume) {
		mVolume = volume;
	}
	
	/**
	 * App音量的百分比
	 * @return
	 */
	public static int getVolume() {
		Context context = MyApplication.getInstance().getApplicationContext();
		// Stays 100 when no application context is available.
		int percent = 100;
		if(context != null) {
			AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			float v = mapVolumeSystem2App(vol);
			
			if(DBG) {
				KtvLog.d("vol =" + vol + " v=" + v);	
			}
			
			// The result is one of 0, 10, ..., 100, since mapVolumeSystem2App only returns those
			// steps.
			percent = (int)v;
		}
		return percent;
	}
	
	/**
	 * 设置App音量,
	 */
	public static void setVolume(int vol) {
		// 设置音量的时取消静音
		if(vol > 0) {
			// Any positive value clears the mute flag and 0 sets it, each followed by an
			// UPDATE_MUTE post; a negative value changes neither and maps to system volume 0
			// below.
			setMuteState(false);
			MainActivity.handler.sendEmptyMessage(MainActivity.UPDATE_MUTE);
		}else if(vol == 0) {
			setMuteState(true);
			MainActivity.handler.sendEmptyMessage(MainActivity.UPDATE_MUTE);
		}
		
		Context context = MyApplication.getInstance().getApplicationContext();
		if(context != null) {
			AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

			// Percentages map to tenths of the maximum by band, so 50 with a maximum of 15 becomes
			// 8.
			float v = mapVolumeApp2System(vol);
			//设置系统音量，范围由系统决定
			am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)v, 0);
			
			if (DBG) {
				KtvLog.d("vol =" + vol + "  real vol=" + am.getStreamVolume(AudioManager.STREAM_MUSIC) + "  max=" + getMaxVolume() + " v=" + v);
			}
			return;
		}
	}
	
	/**音量设置成最大
	 * */
	public static void setVolumeMax(){
		Context context = MyApplication.getInstance().getApplicationContext();
		if(context != null) {
			AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			//取系统最大音量
			int volume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			Log.e("VolumeCongig", "设置音量 volume = "+volume);
			// Neither the mute flag nor UPDATE_MUTE is touched here, so isMute keeps its previous
			// value while the volume goes to maximum.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}
	
	//********************************************************************************************
	//********************************   静音设置 *************************************************
	//*******************************************************************************************
	/**
	 * 仅设置静音状态，不改变音量。
	 * 
	 * @param mute
	 */
	public static void setMuteState(boolean mute) {
		isMute = mute;
	}
	/**
	 * Acts only when the requested state differs from isMute. Muting saves getVolume() and calls
	 * setVolume(0), which already sets the flag and posts UPDATE_MUTE. Unmuting restores the saved
	 * percentage. The flag is assigned again and UPDATE_MUTE is posted once more at the end, so
	 * each change sends two messages.
	 */
	public static void setMute(boolean mute) {
		
		if(mute == isMute) {
			// 需要切换的和现在的状态一样， 不切换
			if(DBG)KtvLog.d("setMute mute=" + mute + "   status is same, return;");
			return;
		}
		
		if(mute) {
			// 1： 读出现在的音量
			int volume = getVolume();
			// 2： 保存现在的音量
			storeVolume(volume);
			// 3： 将音量设置为0
			setVolume(0);
		}else{
			int storeVolume = getStoreVolume();
			// 取消静音后，如果之前的音量为0（快捷开关设置音量为0,然后点击静音键，那么取消静音后，默认为100，而不能设置为0。
			if(storeVolume == 0) {
				setVolume(VolumeUtil.DEFAULT_VOL);		
			}else {
				setVolume(storeVolume);
			}
		}
		isMute = mute;
		MainActivity.handler.sendEmptyMessage(MainActivity.UPDATE_MUTE);
	}
	
	/**
	 * Same as setMute without the final UPDATE_MUTE message. setVolume still posts it once.
	 */
	public static void setMuteOnly(boolean mute) {
		
		if(mute == isMute) {
			// 需要切换的和现在的状态一样， 不切换
			if(DBG)KtvLog.d("setMute mute=" + mute + "   status is same, return;");
			return;
		}
		
		if(mute) {
			// 1： 读出现在的音量
			int volume = getVolume();
			// 2： 保存现在的音量
			storeVolume(volume);
			// 3： 将音量设置为0
			setVolume(0);
		}else{
			int storeVolume = getStoreVolume();
			// 取消静音后，如果之前的音量为0（快捷开关设置音量为0,然后点击静音键，那么取消静音后，默认为100，而不能设置为0。
			if(storeVolume == 0) {
				setVolume(VolumeUtil.DEFAULT_VOL);		
			}else {	
				setVolume(storeVolume);
			}
		}
		isMute = mute;
	}
	
	public static boolean isMute() {
		return isMute;
	}
	
	
	/**百分比转音量*/
	public static float mapVolumeApp2System(int vol) {
		// Bands: above 95 gives the maximum, 86-95 gives 90%, 76-85 gives 80%, and so on down to
		// 6-15, which gives 10%; 5 or less gives 0. With a maximum of 15, 50 gives
		// Math.round(7.5f) = 8.
		if(mMaxVolume == 0) {
			mMaxVolume = getMaxVolume();
		}
		float v = 0;

		if(vol > 95) {
			v = mMaxVolume;
		}else if(vol > 85) {
			v = Math.round(mMaxVolume * 0.9f);
		}else if(vol > 75) {
			v = Math.round(mMaxVolume * 0.8f);
		}else if(vol > 65) {
			v = Math.round(mMaxVolume * 0.7f);
		}else if(vol > 55) {
			v = Math.round(mMaxVolume * 0.6f);
		}else if(vol > 45) {
			v = Math.round(mMaxVolume * 0.5f);
		}else if(vol > 35) {
			v = Math.round(mMaxVolume * 0.4f);
		}else if(vol > 25) {
			v = Math.round(mMaxVolume * 0.3f);
		}else if(vol > 15) {
			v = Math.round(mMaxVolume * 0.2f);
		}else if(vol > 5) {
			v = Math.round(mMaxVolume * 0.1f);
		}
		
		return v;
	}
	
	/**音量转百分比*/
	public static int mapVolumeSystem2App(int vol){
		int percent = 0;
		
		if(mMaxVolume == 0) {
			mMaxVolume = getMaxVolume();
		}
		
		// Each threshold lies halfway between two tenths of the maximum. With a maximum of 15, 8
		// is below 8.25 but at least 6.75, giving 50. Anything below 5% of the maximum gives 0.
		if(vol >= mMaxVolume * 0.95) {
			percent = 100;
		}else if(vol >= mMaxVolume * 0.85) {
			percent = 90;
		}else if(vol >= mMaxVolume * 0.75) {
			percent = 80;
		}else if(vol >= mMaxVolume * 0.65) {
			percent = 70;
		}else if(vol >= mMaxVolume * 0.55) {
			percent = 60;
		}else if(vol >= mMaxVolume * 0.45) {
			percent = 50;
		}else if(vol >= mMaxVolume * 0.35) {
			percent = 40;
		}else if(vol >= mMaxVolume * 0.25) {
			percent = 30;
		}else if(vol >= mMaxVolume * 0.15) {
			percent = 20;
		}else if(vol >= mMaxVolume * 0.05) {
			percent = 10;
		}
		
		
		return percent;
	}
	
	
	/**
	 * 最大音量
	 */
	private static float getMaxVolume() {
		// Reads the stream maximum only while the cache is 0; with no context it stays 0, and the
		// next call tries again.
		if(mMaxVolume == 0) {
			Context context = MyApplication.getInstance().getApplicationContext();
			if(context != null) {
				AudioManager  am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				mMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		
				
				KtvLog.d("getMaxVolume mMaxVolume=" + mMaxVolume);
				
                KtvLog.d("getMaxVolume mMaxVolume1=" + mMaxVolume);
			}
		}
		return mMaxVolume;
	}
}
