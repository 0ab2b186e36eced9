/*
 * Holds one shared record of the current control settings, along with the allowed range and step
 * for each setting. It is a lazy singleton whose constructor seeds defaults through init, so every
 * caller of getInstance sees the same values. Setters store whatever they are given without
 * clamping. CerterControlManager clamps with the MIN, MAX and STEP constants before calling them,
 * and SceneModeManager uses SceneMode and the lamp fields to track the current mode and the lamp
 * cycle.
 */
package com.zalrolio.vod.certercontrol;

import com.zalrolio.vod.certercontrol.command.CmdConstants;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.volume.VolumeConfig;

/**
 * 功能：记录中控状态的
 */
public class CerterControlState {
	/**
	 * Each MIN, MAX and STEP triple defines a stepped control; for example, volume from 0 to 100
	 * by 10 gives 11 positions.
	 */
	public static final int VOD_VOL_MIN = 0;
	public static final int VOD_VOL_MAX = 100;
	public static final int VOD_VOL_STEP = 10;
	
	public static final int VOD_MIX_MIN = 0;
	public static final int VOD_MIX_MAX = 10;
	public static final int VOD_MIX_STEP = 1;
	
	public static final int VOD_TONE_MIN = 0;
	public static final int VOD_TONE_MAX = 10;
	public static final int VOD_TONE_STEP = 1;
	
	public static final int MIC_VOL_MIN = 0;
	public static final int MIC_VOL_MAX = 100;
	public static final int MIC_VOL_STEP = 10;
	
	public static final int MIC_IMPORT_MIN = 0;
	public static final int MIC_IMPORT_MAX = 100;
	public static final int MIC_IMPORT_STEP = 10;
	
	/**
	 * Treble and bass are signed from -5 to 5, so 0 is the neutral middle and the only value with
	 * equal room on both sides.
	 */
	public static final int MIC_TREBLE_MIN = -5;
	public static final int MIC_TREBLE_MAX = 5;
	public static final int MIC_TREBLE_STEP = 1;
	
	public static final int MIC_BASS_MIN = -5;
	public static final int MIC_BASS_MAX = 5;
	public static final int MIC_BASS_STEP = 1;
	
	public static final int MIC_REVERT_TIME_MIN = 0;
	public static final int MIC_REVERT_TIME_MAX = 10;
	public static final int MIC_REVERT_TIME_STEP = 1;
	
	public static final int MIC_ECHO_MIN = 0;
	public static final int MIC_ECHO_MAX = 10;
	public static final int MIC_ECHO_STEP = 1;
	
	public static final int AMP_VOL_MIN = 0;
	public static final int AMP_VOL_MAX = 100;
	public static final int AMP_VOL_STEP = 10;
	
	private static CerterControlState mInstance;
	
	private int VodMix;// 点歌机混响
	private int VodTone;// 点歌机音调
	
	private int Scene;// 气氛模式
	private int Lamp;//灯光模式
	
	private int MicVolume;//话筒音量	
	private int MicImport;//话筒比例
	private int MicTreble;//话筒高音
	private int MicBass;//话筒低音
	private int MicEcho;//话筒回音
	private int MicRevertTime;//话筒混响时间
	
	private int AmpVolume;//功放音量
	private int AmpImport;//功放比例
	private int AmpTreble;//功放高音
	private int AmpBass;//功放低音
	private int AmpEcho;//功放回音
	private int AmpRevertTime;//功放混响时间
	private int AmpTone;//功放音调
	/**停止 KTV 影视 电视*/
	private int SceneMode;
	
	/**
	 * Used by SceneModeManager as the step counter of the automatic lamp cycle, running from 0 up
	 * to 4.
	 */
	private int LampType;

	/**
	 * Not backed by a field: it reads the live volume from VolumeConfig, so there is no matching
	 * setter.
	 */
	public int getVodVolume() {
		return VolumeConfig.getVolume();
	}
	/**
	 * 点歌机混响
	 * @return
	 */
	public int getVodMix() {
		return VodMix;
	}

	public void setVodMix(int vodMix) {
		VodMix = vodMix;
	}
	
	/**
	 * 点歌机音调
	 * @return
	 */	
	public int getVodTone() {
		return VodTone;
	}

	public void setVodTone(int vodTone) {
		VodTone = vodTone;
	}
	
	/**
	 * 获取当前的气氛模式
	 * @return
	 */
	public int getScene() {
		return Scene;
	}
	
	/**
	 * 设置当前的气氛模式
	 * @param scene
	 */
	public void setScene(int scene) {
		Scene = scene;
	}
	
	/**
	 * 获取当前灯光
	 * @return
	 */
	public int getLamp() {
		return Lamp;
	}
	
	/**
	 * 设置当前灯光
	 * @param lamp
	 */
	public void setLamp(int lamp) {
		Lamp = lamp;
	}
	/**
	 * 话筒音量
	 * @return
	 */
	public int getMicVolume() {
		return MicVolume;
	}
	
	public void setMicVolume(int micVolume) {
		MicVolume = micVolume;
	}
	/**
	 * 话筒比例
	 * @return
	 */
	public int getMicImport() {
		return MicImport;
	}
	public void setMicImport(int micImport) {
		MicImport = micImport;
	}
	/**
	 * 话筒高音
	 * @return
	 */
	public int getMicTreble() {
		return MicTreble;
	}
	
	public void setMicTreble(int micTreble) {
		MicTreble = micTreble;
	}
	
	/**
	 * 话筒低音
	 * @return
	 */	
	public int getMicBass() {
		return MicBass;
	}
	public void setMicBass(int micBass) {
		MicBass = micBass;
	}
	
	/**
	 * 话筒回音
	 * @return
	 */		
	public int getMicEcho() {
		return MicEcho;
	}
	
	public void setMicEcho(int micEcho) {
		MicEcho = micEcho;
	}
	
	/**
	 * 话筒混响时间
	 * @return
	 */		
	public int getMicRevertTime() {
		return MicRevertTime;
	}
	public void setMicRevertTime(int micRevertTime) {
		MicRevertTime = micRevertTime;
	}
	
	
	
	/**
	 * 功放音量
	 * @return
	 */
	public int getAmpVolume() {
		return AmpVolume;
	}
	
	public void setAmpVolume(int ampVolume) {
		AmpVolume = ampVolume;
	}
	/**
	 * 功放比例
	 * @return
	 */
	public int getAmpImport() {
		return AmpImport;
	}
	public void setAmpImport(int ampImport) {
		AmpImport = ampImport;
	}
	/**
	 * 功放高音
	 * @return
	 */
	public int getAmpTreble() {
		return AmpTreble;
	}
	
	public void setAmpTreble(int ampTreble) {
		AmpTreble = ampTreble;
	}
	
	/**
	 * 功放低音
	 * @return
	 */	
	public int getAmpBass() {
		return AmpBass;
	}
	public void setAmpBass(int ampBass) {
		AmpBass = ampBass;
	}
	
	/**
	 * 功放回音
	 * @return
	 */		
	public int getAmpEcho() {
		return AmpEcho;
	}
	
	public void setAmpEcho(int ampEcho) {
		AmpEcho = ampEcho;
	}
	
	/**
	 * 功放混响时间
	 * @return
	 */		
	public int getAmpRevertTime() {
		return AmpRevertTime;
	}
	public void setAmpRevertTime(int ampRevertTime) {
		AmpRevertTime = ampRevertTime;
	}
	
	
	/**
	 * 功放音调
	 * @return
	 */		
	public int getAmpTone() {
		return AmpTone;
	}
	
	public void setAmpTone(int ampTone) {
		AmpTone = ampTone;
	}
	
	public int getSceneMode() {
		return SceneMode;
	}
	
	public void setSceneMode(int mode) {
		SceneMode = mode;
	}
	
	/**
	 * 灯光方式
	 * @return
	 */
	public int getLameType(){
		return LampType;
	}
	/**
	 * 灯光方式
	 * @param type
	 */
	public void setLameType(int type){
		LampType = type;
	}
	
	/**
	 * Private so the only instance comes from getInstance; defaults are applied once here.
	 */
	private CerterControlState() {
		init();
	}

	public static CerterControlState getInstance() {
		if (mInstance == null) {
			synchronized (CerterControlState.class) {
				if (mInstance == null) {
					mInstance = new CerterControlState();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Defaults: tone 5 is the midpoint of 0 to 10, matching setVodToneReset. Volumes and ratios
	 * start at 50, and signed values start at 0. Scene SEND_HX_CJ and lamp SEND_LIGHT_ZDMS are codes that the
	 * managers compare against.
	 */
	private void init() {
		VodMix = 0;
		VodTone = 5;
		
		Scene = CmdConstants.SEND_HX_CJ;
		Lamp = CmdConstants.SEND_LIGHT_ZDMS;
		
		MicVolume = 50;		
		MicImport = 50;	
		MicTreble = 0;
		MicBass = 0;
		MicEcho = 0;
		MicRevertTime = 0;
		
		AmpVolume = 50;		
		AmpImport = 50;	
		AmpTreble = 0;
		AmpBass = 0;
		AmpEcho = 0;
		AmpRevertTime = 0;
		AmpTone = 0;
		// SceneMode 0 matches none of the mode codes in SceneModeManager, so the first saved mode
		// request is always sent, and sendStart sends nothing until a mode has been saved.
		SceneMode = 0;
		// LampType 0 makes the first automatic lamp cycle start at its first step.
		LampType = 0;
	}
	@Override
	protected void finalize() throws Throwable {
		// Logs when the instance is collected.
		super.finalize();
		KtvLog.d(CerterControlState.class.getSimpleName()+"  finalize");
	}
	
}
