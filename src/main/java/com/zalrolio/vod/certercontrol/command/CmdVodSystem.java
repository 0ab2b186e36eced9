/*
 * Throttles remote-control commands per key and routes each one that passes to the main screen's
 * handler, the device command channel, the event bus, the serial link, the lamp, the scene state
 * or the Aura manager. Each public setter first asks shouldSendCmd, which keeps one Cmd per key in
 * mCmdMap with the time that key last went through. A call within 100 ms of the previous send for
 * the same key does not run now. Instead a message carrying the key is posted on the main looper,
 * and when it fires, sendCmd maps the key back to the same setter, which must pass the throttle
 * again. Most setters that post to the main screen also need its handler to be non-null and the
 * app to be ready.
 */
package com.zalrolio.vod.certercontrol.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.certercontrol.CerterControlManager;
import com.zalrolio.vod.certercontrol.CerterControlState;
import com.zalrolio.vod.certercontrol.soundEffect.ControlState;
import com.zalrolio.vod.certercontrol.soundEffect.SerialManager;
import com.zalrolio.vod.pop.popAura.AuraManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.util.HashMap;

/**
 * Singleton that implements every method of CmdVodSystemInterface, and every one of them is gated
 * by the per-key throttle.
 */
public class CmdVodSystem implements CmdVodSystemInterface {
	private final String TAG = "CmdSend" ;
	/**
	 * With DBG true, log forwards each message to LogUtil. Only setOriginal and setPlayOrPause
	 * call it.
	 */
	private final boolean DBG = true ;
	private void log(String text){
		if(DBG)
			LogUtil.d(TAG +" " +text);
	}
	
	private static volatile CmdVodSystem mInstance ;
	
	/**
	 * Double-checked locking. Because mInstance is volatile, a thread that reads it as non-null
	 * also sees the handler that the constructor assigned.
	 */
	public static CmdVodSystem getInstance(){
		if(mInstance == null){
			synchronized (CmdVodSystem.class) {
				if(mInstance == null){
					mInstance = new CmdVodSystem() ;
				}
			}
		}
		return  mInstance  ;
	}
	
	private CmdVodSystem(){
		// The handler is bound to the main looper, so deferred retries always run on the main
		// thread, whatever thread made the first call.
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				// msg.arg1 carries the key. The entry exists because shouldSendCmd stores it
				// before posting, and nothing removes entries.
				sendCmd(mCmdMap.get(msg.arg1));
			}
			
		};
		mCmdMap.clear();
	}
	
	/**
	 * Minimum gap in milliseconds between two sends of the same key, and also the base for the
	 * retry delay.
	 */
	private static final int MSG_TIME = 100 ;
	/**
	 * One Cmd per key ever requested, created on first use and kept for the life of the singleton.
	 * The main-thread retries read it back from here.
	 */
	private HashMap<Integer, Cmd> mCmdMap = new HashMap<Integer, Cmd>();
	private Handler mHandler = null ;
	
	/**
	 * Per-key state. sendTime starts at 0, so the first call for a key always goes through. arg1
	 * holds the latest value for keys VOD_VOL and VOD_TONE.
	 */
	public class Cmd{
		public int cmd = -1; ///命令KEY
		public int arg1 ; ///自定义参数 
		public long sendTime = 0 ; ///上次发送的时间
		public Cmd(int key){
			cmd = key ;
		}
	}
	
	
	
	/**
	 * Returns true and stamps sendTime when the last send was more than 100 ms ago or lies in the
	 * future (a negative gap). Otherwise it returns false and posts a retry delayed by the time
	 * remaining until more than 100 ms have passed. Example: sent at t=0 and called at t=30, it
	 * retries and goes through at t=101. Every held-back call posts its own retry.
	 */
	private boolean shouldSendCmd(int key){
		boolean shouldSend = false ;
		Cmd cKey = mCmdMap.get(key) ;
		if(cKey == null){
			cKey = new Cmd(key);
			mCmdMap.put(key, cKey);///将命令存下来
		}
		long currentTime = System.currentTimeMillis() ;
		long elapsed =  currentTime - cKey.sendTime  ;////与上次执行的时间间隔
		if(elapsed <= MSG_TIME && elapsed >= 0){  ///时间间隔小 且没到时间
			Message msg = mHandler.obtainMessage(0,key,0); ///延迟后重新发送
			mHandler.sendMessageDelayed(msg, MSG_TIME - elapsed + 1);
		} else {  //如果已经到了
			shouldSend = true ;
			cKey.sendTime = System.currentTimeMillis() ;
		}
		return shouldSend ;
	}
	
	/**
	 * Works like the one-argument version, but it stores arg1 before the time check, even when the
	 * call is held back, so the retry re-enters the setter with the newest value. Example: 5 is
	 * sent at t=0, then 7 at t=20 and 9 at t=40. Both retries fire at t=101, the first sends 9 and
	 * stamps 101, 7 is never sent, and the second retry, now 0 ms later, is deferred to t=202.
	 */
	private boolean shouldSendCmd(int key,int arg1){
		boolean shouldSend = false ;
		Cmd cKey = mCmdMap.get(key) ;
		if(cKey == null){
			cKey = new Cmd(key);
			mCmdMap.put(key, cKey);
		}
		cKey.arg1 = arg1 ;
		long currentTime = System.currentTimeMillis() ;
		long elapsed =  currentTime - cKey.sendTime  ;
		if(elapsed <= MSG_TIME && elapsed >= 0){
			Message msg = mHandler.obtainMessage(0,key,0); ///延迟后重新发送
			mHandler.sendMessageDelayed(msg, MSG_TIME - elapsed + 1);
		} else {
			shouldSend = true ;
			cKey.sendTime = System.currentTimeMillis() ;
		}
			
		return shouldSend ;
	}
	
	/**
	 * Runs only from handler retries. It calls the public setter for the key, so the throttle
	 * check happens again; if another call stamped the key in the meantime, the retry is deferred
	 * once more. A key with no case here does nothing.
	 */
	private void sendCmd(Cmd c){
		switch (c.cmd) {
		case CmdConstants.SET_ORIGINER:setOriginal() ;break;
		case CmdConstants.SET_PLAY_PAUSE:setPlayOrPause() ;break;
		case CmdConstants.SET_REPLAY:setReplay() ;break;
		case CmdConstants.SET_NEXT:setNext() ;break;
		case CmdConstants.SET_MUTE:setMute() ;break;
		
		///音量加减、调音设置
		case CmdConstants.VOD_VOL_UP: setVodVolUp();break;
		case CmdConstants.VOD_VOL_DOWN: setVodVolDown();break;
		// c.arg1 is the last value stored by shouldSendCmd(key, arg1), not necessarily the value
		// of the call that was held back.
		case CmdConstants.VOD_VOL: setVodVol(c.arg1);break;
		case CmdConstants.VOD_TONE_UP: setVodToneUp();break;
		case CmdConstants.VOD_TONE_DOWN: setVodToneDown();break;
		case CmdConstants.VOD_TONE_RESET: setVodToneReset();break;
		case CmdConstants.VOD_TONE: setVodTone(c.arg1);break;
		
		//Amp
		case CmdConstants.AMP_VOL_UP: setAmpVolUp();break;
		case CmdConstants.AMP_VOL_DOWN: setAmpVolDown();break;
		case CmdConstants.SEND_AMP_TONE_UP: setAmpToneUp();break;
		case CmdConstants.SEND_AMP_TONE_DOWN: setAmpToneDown();break;
		case CmdConstants.SEND_AMP_TONE_RESET: setAmpToneReset();break;
		
		//Mic
		case CmdConstants.MIC_VOL_UP: setMicVolUp();break;
		case CmdConstants.MIC_VOL_DOWN: setMicVolDown();break;
		
		case CmdConstants.SET_AURA_KS: setAura_KS();break;
		case CmdConstants.SET_AURA_DC: setAura_DC();break;
		case CmdConstants.SET_AURA_HH: setAura_HH();break;
		case CmdConstants.SET_AURA_ZS: setAura_ZS();break;
		
		case CmdConstants.SET_HX_CJ:setHX_CJ() ;break;
		case CmdConstants.SET_HX_MY:setHX_MY() ;break;
		case CmdConstants.SET_HX_XC:setHX_XC() ;break;
		case CmdConstants.SET_HX_KTV:setHX_KTV() ;break;
		
		case CmdConstants.SET_LIGHT_YM: setLIGHT_YM();break;
		case CmdConstants.SET_LIGHT_RH: setLIGHT_RH();break;
		case CmdConstants.SET_LIGHT_ML: setLIGHT_ML();break;
		case CmdConstants.SET_LIGHT_DG: setLIGHT_DG();break;
		case CmdConstants.SET_LIGHT_XXMS: setLIGHT_XXMS();break;
		case CmdConstants.SET_LIGHT_ZDMS: setLIGHT_ZDMS();break;
		case CmdConstants.SET_LIGHT_OPEN: setLIGHT_OPEN();break;
		case CmdConstants.SET_LIGHT_CLOSE: setLIGHT_CLOSE();break;
			
		case CmdConstants.SET_SCORE_ON: setScore_on() ; break ;
		case CmdConstants.SET_SCORE_OFF: setScore_off() ; break ;
		case CmdConstants.SET_BIAOBAI_ON: setBiaobai_on() ; break ;
		case CmdConstants.SET_BIAOBAI_OFF: setBiaobai_off() ; break ;
		case CmdConstants.SET_FAST_BACK: setFastBack() ; break ;
		case CmdConstants.SET_FAST_FORWARD: setFastForward() ; break ;
		case CmdConstants.SET_FULL_PLAY : setFullPlay() ; break ;
		}
		
		
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		KtvLog.d(CmdVodSystem.class.getSimpleName() + "  finalize");
	}

	/////原唱命令
	@Override
	public void setOriginal() {
		log("sendOriginal");
		// When the handler is null, the method returns before the throttle, so no send time is
		// stamped, no retry is posted and nothing is sent.
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.SET_ORIGINER))
			{
				// The send time was already stamped above. If the app is not ready, this command
				// is dropped, and another call within 100 ms is still deferred.
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(MainActivity.PLAY_YC);///设置原唱
				}
			}
		}
	}
	///播放暂停
	@Override
	public void setPlayOrPause() {
		log("setPlayOrPause 设置播放暂停");
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.SET_PLAY_PAUSE))
			{
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(MainActivity.PALY_PLAY_PAUSE);
				}
			}
		}
	}
	///重播
	@Override
	public void setReplay() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.SET_REPLAY)){
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(MainActivity.PALY_REPLAY);
				}
			}
		}
	}
	///下一首
	@Override
	public void setNext() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.SET_NEXT)){
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(MainActivity.PALY_NEXT_SONG);
				}
			}
		}
	}
	///开关静音
	@Override
	public void setMute() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.SET_MUTE)){
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(MainActivity.PALY_PLAYMUTE_MUTE);
				}
			}
		}
	}
	////加减调音
	///音量加
	@Override
	public void setVodVolUp() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.VOD_VOL_UP))
			{
				if(MainActivity.isAppReady()){
					// One accepted step goes to three places in turn: the device command, the main
					// screen with Boolean true, and the event bus.
					CerterControlManager.getInstance().sendMovieCmd(CmdConstants.VOD_VOL_UP);
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(MainActivity.PALY_VOD_VOLUME,Boolean.valueOf(true)));
					EventBusManager.SendControlMsg(CmdConstants.VOD_VOL_UP);
				}
			}
		}
	}
	///音量减
	@Override
	public void setVodVolDown() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.VOD_VOL_DOWN))
			{
				if(MainActivity.isAppReady()){
					CerterControlManager.getInstance().sendMovieCmd(CmdConstants.VOD_VOL_DOWN);
					// Boolean false in obj marks the down step for the same PALY_VOD_VOLUME
					// message used by setVodVolUp.
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(MainActivity.PALY_VOD_VOLUME,Boolean.valueOf(false)));
					EventBusManager.SendControlMsg(CmdConstants.VOD_VOL_DOWN);
				}
			}
		}
	}
	///音量调音设置
	@Override
	public void setVodVol(int vol) {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.VOD_VOL,vol))
			{
				if(MainActivity.isAppReady()){
					// The volume travels as arg1. Through the retry path, vol is the latest value
					// passed to setVodVol.
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(MainActivity.PALY_SET_VOD_VOLUME,vol,0));
				}
			}
		}
	}
	////VodTone 调音值变换////////////////
	@Override
	public void setVodToneUp() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.VOD_TONE_UP))
			{
				if(MainActivity.isAppReady()){
					CerterControlManager.getInstance().sendMovieCmd(CmdConstants.VOD_TONE_UP);
					// arg1 of PALY_VOD_TONE encodes the step: 1 here, 2 in setVodToneDown and 0 in
					// setVodToneReset.
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(MainActivity.PALY_VOD_TONE,1,0));
					EventBusManager.SendControlMsg(CmdConstants.VOD_TONE_UP);
				}
			}
		}
	}
	@Override
	public void setVodToneDown() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.VOD_TONE_DOWN))
			{
				if(MainActivity.isAppReady()){
					CerterControlManager.getInstance().sendMovieCmd(CmdConstants.VOD_TONE_DOWN);
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(MainActivity.PALY_VOD_TONE,2,0));
					EventBusManager.SendControlMsg(CmdConstants.VOD_TONE_DOWN);
				}
			}
		}
	}
	
	@Override
	public void setVodToneReset() {
		if(shouldSendCmd(CmdConstants.VOD_TONE_RESET))
		{
			if(MainActivity.isAppReady()){
				CerterControlManager.getInstance().sendMovieCmd(CmdConstants.VOD_TONE_RESET);
				MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(MainActivity.PALY_VOD_TONE,0,0));
				EventBusManager.SendControlMsg(CmdConstants.VOD_TONE_RESET);
			}
		}
	}
	
	@Override
	public void setVodTone(int type) {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.VOD_TONE,type))
			{
				if(MainActivity.isAppReady()){
					// type goes through unchanged as arg1 of SET_TONE. A deferred call resends the
					// latest type stored in the Cmd.
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(MainActivity.SET_TONE,type,0));
				}
			}
		}
	}
	
	/////////////////////////麦克风设置	
	@Override
	public void setMicVolUp() {
		// The mic level change and the serial send happen whenever the throttle passes. Only the
		// main-screen notification depends on the handler and readiness.
		if(shouldSendCmd(CmdConstants.MIC_VOL_UP)){
			ControlState.micVolUp();
			SerialManager.getInstance().sendMicVol() ;
			if(MainActivity.handler!=null && MainActivity.isAppReady()){
				MainActivity.handler.sendEmptyMessage(MainActivity.SET_MIC_VOLUME);///发送麦克风的大小
			}
		}
	}
	///麦克风大小减小
	@Override
	public void setMicVolDown() {
		if(shouldSendCmd(CmdConstants.MIC_VOL_DOWN))
		{
			ControlState.micVolDown();
			SerialManager.getInstance().sendMicVol() ;
			if(MainActivity.handler!=null && MainActivity.isAppReady()){
				MainActivity.handler.sendEmptyMessage(MainActivity.SET_MIC_VOLUME);
		}
		}
	}

	//////////AMP设置
	////加
	@Override
	public void setAmpVolUp() {
		// The Amp setters do not involve MainActivity. An accepted call goes to the device command
		// and then to the event bus, with no readiness check.
		if(shouldSendCmd(CmdConstants.AMP_VOL_UP))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.AMP_VOL_UP);
			EventBusManager.SendControlMsg(CmdConstants.AMP_VOL_UP);
		}
	}
	////减
	@Override
	public void setAmpVolDown() {
		if(shouldSendCmd(CmdConstants.AMP_VOL_DOWN))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.AMP_VOL_DOWN);
			EventBusManager.SendControlMsg(CmdConstants.AMP_VOL_DOWN);
		}
	}
	///// 调音设置
	@Override
	public void setAmpToneUp() {
		if(shouldSendCmd(CmdConstants.SEND_AMP_TONE_UP))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SEND_AMP_TONE_UP);
			EventBusManager.SendControlMsg(CmdConstants.SEND_AMP_TONE_UP);
		}
	}
	@Override
	public void setAmpToneDown() {
		if(shouldSendCmd(CmdConstants.SEND_AMP_TONE_DOWN))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SEND_AMP_TONE_DOWN);
			EventBusManager.SendControlMsg(CmdConstants.SEND_AMP_TONE_DOWN);
		}
	}
	@Override
	public void setAmpToneReset() {
		if(shouldSendCmd(CmdConstants.SEND_AMP_TONE_RESET))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SEND_AMP_TONE_RESET);
			EventBusManager.SendControlMsg(CmdConstants.SEND_AMP_TONE_RESET);
		}
	}

	/////灯光设置
	@Override
	public void setLIGHT_YM() {
		// The device command uses the SET_LIGHT_* key. The lamp and the event bus use the matching
		// SEND_LIGHT_* code.
		if(shouldSendCmd(CmdConstants.SET_LIGHT_YM))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_LIGHT_YM);
			CerterControlManager.getInstance().setLamp(CmdConstants.SEND_LIGHT_YM);
			EventBusManager.SendControlMsg(CmdConstants.SEND_LIGHT_YM);
		}
	}	
	@Override
	public void setLIGHT_RH() {
		if(shouldSendCmd(CmdConstants.SET_LIGHT_RH))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_LIGHT_RH);
			CerterControlManager.getInstance().setLamp(CmdConstants.SEND_LIGHT_RH);
			EventBusManager.SendControlMsg(CmdConstants.SEND_LIGHT_RH);
		}
	}	
	@Override
	public void setLIGHT_ML() {
		if(shouldSendCmd(CmdConstants.SET_LIGHT_ML))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_LIGHT_ML);
			CerterControlManager.getInstance().setLamp(CmdConstants.SEND_LIGHT_ML);
			EventBusManager.SendControlMsg(CmdConstants.SEND_LIGHT_ML);
		}
	}		
	@Override
	public void setLIGHT_DG() {
		if(shouldSendCmd(CmdConstants.SET_LIGHT_DG))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_LIGHT_DG);
			CerterControlManager.getInstance().setLamp(CmdConstants.SEND_LIGHT_DG);
			EventBusManager.SendControlMsg(CmdConstants.SEND_LIGHT_DG);
		}
	}		
	@Override
	public void setLIGHT_XXMS() {
		if(shouldSendCmd(CmdConstants.SET_LIGHT_XXMS))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_LIGHT_XXMS);
			CerterControlManager.getInstance().setLamp(CmdConstants.SEND_LIGHT_XXMS);
			EventBusManager.SendControlMsg(CmdConstants.SEND_LIGHT_XXMS);
		}
	}		
	@Override
	public void setLIGHT_ZDMS() {
		if(shouldSendCmd(CmdConstants.SET_LIGHT_ZDMS))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_LIGHT_ZDMS);
			CerterControlManager.getInstance().setLamp(CmdConstants.SEND_LIGHT_ZDMS);
			EventBusManager.SendControlMsg(CmdConstants.SEND_LIGHT_ZDMS);
		}
	}	
	@Override
	public void setLIGHT_OPEN() {
		if(shouldSendCmd(CmdConstants.SET_LIGHT_OPEN))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_LIGHT_OPEN);
			CerterControlManager.getInstance().setLamp(CmdConstants.SEND_LIGHT_OPEN);
			EventBusManager.SendControlMsg(CmdConstants.SEND_LIGHT_OPEN);
		}
	}		
	@Override
	public void setLIGHT_CLOSE() {
		if(shouldSendCmd(CmdConstants.SET_LIGHT_CLOSE))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_LIGHT_CLOSE);
			CerterControlManager.getInstance().setLamp(CmdConstants.SEND_LIGHT_CLOSE);
			EventBusManager.SendControlMsg(CmdConstants.SEND_LIGHT_CLOSE);
		}
	}
	
	////打分设置
	@Override
	public void setScore_on() {
		if(MainActivity.handler!=null){
		// This setter needs only the handler, with no isAppReady check. arg1 is 1 to switch on,
		// and setScore_off sends 0.
		if(shouldSendCmd(CmdConstants.SET_SCORE_ON))
			MainActivity.handler.obtainMessage(MainActivity.SWITCH_SCORE,1,0).sendToTarget();
		}
	}
	@Override
	public void setScore_off() {
		if(MainActivity.handler!=null){
		if(shouldSendCmd(CmdConstants.SET_SCORE_OFF))
			MainActivity.handler.obtainMessage(MainActivity.SWITCH_SCORE,0,0).sendToTarget();
		}
	}	
	@Override
	public void setBiaobai_on() {
		if(MainActivity.handler!=null){
		// Same pattern as the score switch: handler only, with arg1 1 for on and 0 in
		// setBiaobai_off.
		if(shouldSendCmd(CmdConstants.SET_BIAOBAI_ON))
			MainActivity.handler.obtainMessage(MainActivity.SWITCH_BIAOBAI,1,0).sendToTarget();
		}
	}
	@Override
	public void setBiaobai_off() {
		if(MainActivity.handler!=null){
		if(shouldSendCmd(CmdConstants.SET_BIAOBAI_OFF))
			MainActivity.handler.obtainMessage(MainActivity.SWITCH_BIAOBAI,0,0).sendToTarget();
		}
	}
	///快退
	@Override
	public void setFastBack() {	
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.SET_FAST_BACK)){
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(MainActivity.FAST_BACK);
				}
			}
		}
	}
	////快进
	@Override
	public void setFastForward() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(CmdConstants.SET_FAST_FORWARD)){
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(MainActivity.FAST_FORWARD);
				}
			}
		}	
	}	
	
	///音效设置
	@Override
	public void setAura_KS() {
		// The Aura setters only call AuraManager and need neither the handler nor readiness.
		if(shouldSendCmd(CmdConstants.SET_AURA_KS))
		{			
			AuraManager.getInstance().aura_ks();
		}
	}

	@Override
	public void setAura_DC() {
		if(shouldSendCmd(CmdConstants.SET_AURA_DC))
		{			
			AuraManager.getInstance().aura_dc();
		}
	}

	@Override
	public void setAura_HH() {
		if(shouldSendCmd(CmdConstants.SET_AURA_HH))
		{			
			AuraManager.getInstance().aura_hh();
		}
	}

	@Override
	public void setAura_ZS() {
		if(shouldSendCmd(CmdConstants.SET_AURA_ZS))
		{			
			AuraManager.getInstance().aura_zs();
		}

	}
	
	////场景设置
	@Override
	public void setHX_CJ() {
		if(shouldSendCmd(CmdConstants.SET_HX_CJ))
		{
			// Scene keys SET_HX_* go unchanged to the device, the scene state and the event bus.
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_HX_CJ);
			CerterControlState.getInstance().setScene(CmdConstants.SET_HX_CJ);
			EventBusManager.SendControlMsg(CmdConstants.SET_HX_CJ);
		}
	}	
	@Override
	public void setHX_MY() {
		if(shouldSendCmd(CmdConstants.SET_HX_MY))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_HX_MY);
			CerterControlState.getInstance().setScene(CmdConstants.SET_HX_MY);
			EventBusManager.SendControlMsg(CmdConstants.SET_HX_MY);
		}
	}	
	@Override
	public void setHX_XC() {
		if(shouldSendCmd(CmdConstants.SET_HX_XC))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_HX_XC);
			CerterControlState.getInstance().setScene(CmdConstants.SET_HX_XC);
			EventBusManager.SendControlMsg(CmdConstants.SET_HX_XC);
		}
	}	
	@Override
	public void setHX_KTV() {
		if(shouldSendCmd(CmdConstants.SET_HX_KTV))
		{
			CerterControlManager.getInstance().sendMovieCmd(CmdConstants.SET_HX_KTV);
			CerterControlState.getInstance().setScene(CmdConstants.SET_HX_KTV);
			EventBusManager.SendControlMsg(CmdConstants.SET_HX_KTV);
		}
	}
	@Override
	public void setFullPlay(){
		if(MainActivity.handler!=null){
			// The && evaluates the throttle first, so a passing call stamps the send time even
			// when the app is not ready and nothing is posted.
			if(shouldSendCmd(CmdConstants.SET_FULL_PLAY)&& MainActivity.isAppReady()){///全屏播放
				MainActivity.handler.sendEmptyMessage(MainActivity.FULL_PLAY);
			}
		}
		
	}

	@Override
	public void setSelect() {
		if(MainActivity.handler!=null){
			// SET_SELECT has no case in sendCmd, so a call held back here is not sent later.
			if(shouldSendCmd(CmdConstants.SET_SELECT)&& MainActivity.isAppReady()){
				MainActivity.handler.sendEmptyMessage(MainActivity.SHOW_SELECT);
			}
		}
	}
	
}
