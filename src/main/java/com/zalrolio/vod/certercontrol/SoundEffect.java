/*
 * Sends sound-effect settings to a receiver by broadcasting Intents that all share one action,
 * with one extra per broadcast for pitch, echo, bass, treble, revert time, mic volume or the
 * revert switch. The static initializer reads a system property once, when the class loads. Unless
 * that property reads exactly "true", every setter returns without broadcasting. Each call builds
 * a new Intent, so the receiver gets one setting per broadcast and must tell them apart by which
 * extra key is present.
 */
package com.zalrolio.vod.certercontrol;

import android.content.Context;
import android.content.Intent;

import com.zalrolio.vod.util.SystemPropertiesProxy;

public class SoundEffect {
	private static final String TAG = "SoundEffectService";
	private static final boolean DBG = false;
	
	/**
	 * Written only by the static initializer, so a property change after class load has no effect
	 * until the process restarts.
	 */
	private static boolean SUPPORT = false;
	/**
	 * Receivers must register for this exact string, spelled as written, or they will never see
	 * these broadcasts.
	 */
	private static final String ACTION_SOUNDEFFECT = "actoin_sc_soundeffect";
	
	private static final String EXTRA_MIC_VOLUME = "mic_volume";
	private static final String EXTRA_ECHO = "echo";
	private static final String EXTRA_TREBLE = "treble";
	private static final String EXTRA_BASS = "bass";
	private static final String EXTRA_PITCH = "pitch";
	private static final String EXTRA_REVERT_TIME = "revert_time";
	
	
	static{
		// Calling equals on the literal keeps this free of exceptions if the proxy returns null
		// for an unset property; null counts as not supported.
		if ("true".equals(SystemPropertiesProxy.get("persist.enable.sound_dsp"))) {
			SUPPORT = true;
    	}else{
    		SUPPORT = false;
    	}
	}
	
	
	
	
	private static final String EXTRA_ENABLE_REVERT = "enable_revert";
	public static void setPitch(Context context, int pitch){
		if(SUPPORT){
			logd("setPitch pitch=" + pitch);
			Intent intent = new Intent(ACTION_SOUNDEFFECT);
			intent.putExtra(EXTRA_PITCH, pitch);
			context.sendBroadcast(intent);
	    }
	}
	
	public static void setEcho(Context context, int echo){
		if(SUPPORT){	
			logd("setEcho echo=" + echo);
			Intent intent = new Intent(ACTION_SOUNDEFFECT);
			intent.putExtra(EXTRA_ECHO, echo);
			context.sendBroadcast(intent);
	    }
	}
	
	public static void setBass(Context context, int bass){
		if(SUPPORT){	
			logd("setBass bass=" + bass);
			Intent intent = new Intent(ACTION_SOUNDEFFECT);
			intent.putExtra(EXTRA_BASS, bass);
			context.sendBroadcast(intent);
	    }
	}
	
	public static void setTreble(Context context, int treble){
		if(SUPPORT){	
			logd("setTreble treble=" + treble);
			Intent intent = new Intent(ACTION_SOUNDEFFECT);
			intent.putExtra(EXTRA_TREBLE, treble);
			context.sendBroadcast(intent);
	    }
	}
	
	public static void setRevertTime(Context context, int time){
		if(SUPPORT){	
			logd("setRevertTime time=" + time);
			Intent intent = new Intent(ACTION_SOUNDEFFECT);
			intent.putExtra(EXTRA_REVERT_TIME, time);
			context.sendBroadcast(intent);
	    }
	}

	/**
	 * Offset added to every positive mic volume before it is broadcast, while zero keeps its
	 * meaning of off.
	 */
	private static final int STEP = 28;
	/**
	 * mic volume
	 * @param vol 0:off , other:volume
	 */
	public static void setMicVolume(Context context, int vol) {
		if(SUPPORT){
			logd("setMicVolume vol=" + vol);
			int volume;
			// Any positive input is shifted up by STEP: vol=1 sends 29 and vol=5 sends 33. Zero or
			// a negative input sends 0, so the receiver never gets a value between 1 and 28.
			if (vol > 0) {
				volume = vol + STEP;
			} else {
				volume = 0;
			}
			Intent intent = new Intent(ACTION_SOUNDEFFECT);
			intent.putExtra(EXTRA_MIC_VOLUME, volume);
			context.sendBroadcast(intent);
		}
    }
	
	/**
	 * Performs the same mapping and broadcast as setMicVolume, using the same extra key and the
	 * same STEP offset.
	 */
	public static void setMicVolumeForSetting(Context context, int vol) {
		if(SUPPORT){
			
			logd("setMicVolume vol=" + vol);
			int volume;
			if (vol > 0) {
				volume = vol + STEP;
			} else {
				volume = 0;
			}
			Intent intent = new Intent(ACTION_SOUNDEFFECT);
			intent.putExtra(EXTRA_MIC_VOLUME, volume);
			context.sendBroadcast(intent);
		}
    }
	
	
	/**
	 * Sends a boolean extra instead of an int, and logs nothing.
	 */
	public static void enableRevert(Context context, boolean enable) {
		if(SUPPORT){
			Intent intent = new Intent(ACTION_SOUNDEFFECT);
			intent.putExtra(EXTRA_ENABLE_REVERT, enable);
			context.sendBroadcast(intent);
		}
	
    }
	
	/**
	 * The body is empty, so every logd call in the setters produces no output whatever DBG is set
	 * to.
	 */
	private static void logd(String msg){
	}
}
