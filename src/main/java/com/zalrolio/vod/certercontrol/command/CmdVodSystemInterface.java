/*
 * Declares the command set the remote-control path can issue: playback, VOD volume and tone,
 * seeking and full play, mic and Amp levels, lights, score and biaobai switches, Aura effects, HX
 * scenes and select. CmdVodSystem implements every method, each one behind its per-key throttle.
 */
package com.zalrolio.vod.certercontrol.command;

public interface CmdVodSystemInterface {
	////PLAY
	void setOriginal();
	void setPlayOrPause();
	void setReplay();
	void setNext();
	void setMute();
	
	
	////VOD
	void setVodVolUp();
	
	void setVodVolDown();
	
	void setVodVol(int vol);
	
	void setVodToneUp();
	
	void setVodToneDown();
	
	void setVodToneReset();
	
	void setVodTone(int type);
	
	
	void setFastBack();
	void setFastForward();
	void setFullPlay();
	
	
	///MIC
	void setMicVolUp();
	void setMicVolDown();
	
	///AMP 
	
	void setAmpVolUp();
	void setAmpVolDown();
	void setAmpToneUp();
	void setAmpToneDown();
	void setAmpToneReset();
	
	
	////LIGHT
	void setLIGHT_YM();
	void setLIGHT_RH();
	void setLIGHT_ML();
	void setLIGHT_DG();
	void setLIGHT_XXMS();
	void setLIGHT_ZDMS();
	void setLIGHT_OPEN();
	void setLIGHT_CLOSE();
	
	
	void setScore_on();
	void setScore_off();
	
	void setBiaobai_on();
	void setBiaobai_off();
	
	
	///Aura
	void setAura_KS();
	void setAura_DC();
	void setAura_HH();
	void setAura_ZS();
	
	///HX
	void setHX_CJ();
	void setHX_MY();
	void setHX_XC();
	void setHX_KTV(); 
	
	void setSelect();
}
