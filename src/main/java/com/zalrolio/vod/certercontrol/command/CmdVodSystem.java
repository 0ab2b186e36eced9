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
 * Singleton that turns control commands into messages for MainActivity.handler, the center
 * control, the serial port and the event bus. Each command key is rate-limited to one send per 100
 * ms, and a call that comes sooner is retried later on the main thread.
 */
public class CmdVodSystem implements CmdVodSystemInterface {
	private final String TAG = "CmdSend" ;
	private final boolean DBG = true ;
	private void log(String text){
		if(DBG)
			LogUtil.d(TAG +" " +text);
	}
	
	private static volatile CmdVodSystem mInstance ;
	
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
		// Deferred retries run on the main looper. msg.arg1 carries the command key, and
		// shouldSendCmd stores that key's entry before posting, so the lookup finds it.
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				Cmd c = mCmdMap.get(msg.arg1) ;
				sendCmd(c);
			}
			
		};
		mCmdMap.clear();
	}
	
	/**
	 * Minimum gap in milliseconds between two sends of the same key.
	 */
	private static final int MSG_TIME = 100 ;
	private HashMap<Integer, Cmd> mCmdMap = new HashMap<Integer, Cmd>();
	private Handler mHandler = null ;
	
	/**
	 * Per-key state. sendTime starts at 0, so the first call for a key always goes through. arg1
	 * holds the latest value for keys 17 and 18.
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
		boolean bLeading = false ;
		Cmd cKey = mCmdMap.get(key) ;
		if(cKey == null){
			cKey = new Cmd(key);
			mCmdMap.put(key, cKey);///将命令存下来
		}
		long currentTime = System.currentTimeMillis() ;
		long times =  currentTime - cKey.sendTime  ;////与上次执行的时间间隔
		if(times <= MSG_TIME && times >= 0){  ///时间间隔小 且没到时间
			Message msg = mHandler.obtainMessage(0,key,0); ///延迟后重新发送
			mHandler.sendMessageDelayed(msg, MSG_TIME - times + 1);
		} else {  //如果已经到了
			bLeading = true ;
			cKey.sendTime = System.currentTimeMillis() ;
		}
		return bLeading ;
	}
	
	/**
	 * Same throttling, but it stores arg1 first, so a deferred retry sends the newest value, not
	 * the one from the call that was held back.
	 */
	private boolean shouldSendCmd(int key,int arg1){
		boolean bLeading = false ;
		Cmd cKey = mCmdMap.get(key) ;
		if(cKey == null){
			cKey = new Cmd(key);
			mCmdMap.put(key, cKey);
		}
		cKey.arg1 = arg1 ;
		long currentTime = System.currentTimeMillis() ;
		long times =  currentTime - cKey.sendTime  ;
		if(times <= MSG_TIME && times >= 0){
			Message msg = mHandler.obtainMessage(0,key,0); ///延迟后重新发送
			mHandler.sendMessageDelayed(msg, MSG_TIME - times + 1);
		} else {
			bLeading = true ;
			cKey.sendTime = System.currentTimeMillis() ;
		}
			
		return bLeading ;
	}
	
	/**
	 * Maps a key back to its setter, which runs the throttle check again.
	 */
	private void sendCmd(Cmd c){
		switch (c.cmd) {
		case 1:setOriginal() ;break;
		case 2:setPlayOrPause() ;break;
		case 3:setReplay() ;break;
		case 4:setNext() ;break;
		case 5:setMute() ;break;
		
		///音量加减、调音设置
		case 6: setVodVolUp();break;
		case 7: setVodVolDown();break;
		case 17: setVodVol(c.arg1);break;
		case 12: setVodToneUp();break;
		case 13: setVodToneDown();break;
		case 14: setVodToneReset();break;
		case 18: setVodTone(c.arg1);break;
		
		//Amp
		case 400: setAmpVolUp();break;
		case 401: setAmpVolDown();break;
		case 410: setAmpToneUp();break;
		case 411: setAmpToneDown();break;
		case 412: setAmpToneReset();break;
		
		//Mic
		case 500: setMicVolUp();break;
		case 501: setMicVolDown();break;
		
		case 20: setAura_KS();break;
		case 21: setAura_DC();break;
		case 22: setAura_HH();break;
		case 23: setAura_ZS();break;
		
		case 30:setHX_CJ() ;break;
		case 31:setHX_MY() ;break;
		case 32:setHX_XC() ;break;
		case 33:setHX_KTV() ;break;
		
		case 40: setLIGHT_YM();break;
		case 41: setLIGHT_RH();break;
		case 42: setLIGHT_ML();break;
		case 43: setLIGHT_DG();break;
		case 44: setLIGHT_XXMS();break;
		case 45: setLIGHT_ZDMS();break;
		case 46: setLIGHT_OPEN();break;
		case 47: setLIGHT_CLOSE();break;
			
		case 51: setScore_on() ; break ;
		case 52: setScore_off() ; break ;
		case 53: setBiaobai_on() ; break ;
		case 54: setBiaobai_off() ; break ;
		case 81: setFastBack() ; break ;
		case 82: setFastForward() ; break ;
		case 83 : setFullPlay() ; break ;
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
		// The handler check comes before the throttle, so with no handler nothing is stamped and
		// nothing is retried. The ready check comes after it, so a call made while the app is not
		// ready still stamps sendTime and holds back the next call for 100 ms.
		if(MainActivity.handler!=null){
			if(shouldSendCmd(1))
			{
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(23);///设置原唱
				}
			}
		}
	}
	///播放暂停
	@Override
	public void setPlayOrPause() {
		log("setPlayOrPause 设置播放暂停");
		if(MainActivity.handler!=null){
			if(shouldSendCmd(2))
			{
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(9);
				}
			}
		}
	}
	///重播
	@Override
	public void setReplay() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(3)){
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(7);
				}
			}
		}
	}
	///下一首
	@Override
	public void setNext() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(4)){
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(5);
				}
			}
		}
	}
	///开关静音
	@Override
	public void setMute() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(5)){
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(12);
				}
			}
		}
	}
	////加减调音
	///音量加
	@Override
	public void setVodVolUp() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(6))
			{
				if(MainActivity.isAppReady()){
					CerterControlManager.getInstance().sendMovieCmd(6);
					// obj true means volume up. setVodVolDown passes false.
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(10,Boolean.valueOf(true)));
					EventBusManager.SendControlMsg(6);
				}
			}
		}
	}
	///音量减
	@Override
	public void setVodVolDown() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(7))
			{
				if(MainActivity.isAppReady()){
					CerterControlManager.getInstance().sendMovieCmd(7);
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(10,Boolean.valueOf(false)));
					EventBusManager.SendControlMsg(7);
				}
			}
		}
	}
	///音量调音设置
	@Override
	public void setVodVol(int vol) {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(17,vol))
			{
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(16,vol,0));
				}
			}
		}
	}
	////VodTone 调音值变换////////////////
	@Override
	public void setVodToneUp() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(12))
			{
				if(MainActivity.isAppReady()){
					CerterControlManager.getInstance().sendMovieCmd(12);
					// arg1 1 is up, 2 is down and 0 is reset.
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(11,1,0));
					EventBusManager.SendControlMsg(12);
				}
			}
		}
	}
	@Override
	public void setVodToneDown() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(13))
			{
				if(MainActivity.isAppReady()){
					CerterControlManager.getInstance().sendMovieCmd(13);
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(11,2,0));
					EventBusManager.SendControlMsg(13);
				}
			}
		}
	}
	
	@Override
	public void setVodToneReset() {
		if(shouldSendCmd(14))
		{
			if(MainActivity.isAppReady()){
				CerterControlManager.getInstance().sendMovieCmd(14);
				MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(11,0,0));
				EventBusManager.SendControlMsg(14);
			}
		}
	}
	
	@Override
	public void setVodTone(int type) {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(18,type))
			{
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendMessage(MainActivity.handler.obtainMessage(22,type,0));
				}
			}
		}
	}
	
	/////////////////////////麦克风设置	
	@Override
	public void setMicVolUp() {
		// Mic level and serial output do not depend on MainActivity. Only the screen update needs
		// the handler and the ready state.
		if(shouldSendCmd(500)){
			ControlState.micVolUp();
			SerialManager.getInstance().sendMicVol() ;
			if(MainActivity.handler!=null && MainActivity.isAppReady()){
				MainActivity.handler.sendEmptyMessage(32);///发送麦克风的大小
			}
		}
	}
	///麦克风大小减小
	@Override
	public void setMicVolDown() {
		if(shouldSendCmd(501))
		{
			ControlState.micVolDown();
			SerialManager.getInstance().sendMicVol() ;
			if(MainActivity.handler!=null && MainActivity.isAppReady()){
				MainActivity.handler.sendEmptyMessage(32);
		}
		}
	}

	//////////AMP设置
	////加
	@Override
	public void setAmpVolUp() {
		if(shouldSendCmd(400))
		{
			CerterControlManager.getInstance().sendMovieCmd(400);
			EventBusManager.SendControlMsg(400);
		}
	}
	////减
	@Override
	public void setAmpVolDown() {
		if(shouldSendCmd(401))
		{
			CerterControlManager.getInstance().sendMovieCmd(401);
			EventBusManager.SendControlMsg(401);
		}
	}
	///// 调音设置
	@Override
	public void setAmpToneUp() {
		if(shouldSendCmd(410))
		{
			CerterControlManager.getInstance().sendMovieCmd(410);
			EventBusManager.SendControlMsg(410);
		}
	}
	@Override
	public void setAmpToneDown() {
		if(shouldSendCmd(411))
		{
			CerterControlManager.getInstance().sendMovieCmd(411);
			EventBusManager.SendControlMsg(411);
		}
	}
	@Override
	public void setAmpToneReset() {
		if(shouldSendCmd(412))
		{
			CerterControlManager.getInstance().sendMovieCmd(412);
			EventBusManager.SendControlMsg(412);
		}
	}

	/////灯光设置
	@Override
	public void setLIGHT_YM() {
		// The device command uses the key 40 to 47. The lamp and the event bus use the key plus
		// 100, so 40 becomes 140.
		if(shouldSendCmd(40))
		{
			CerterControlManager.getInstance().sendMovieCmd(40);
			CerterControlManager.getInstance().setLamp(140);
			EventBusManager.SendControlMsg(140);
		}
	}	
	@Override
	public void setLIGHT_RH() {
		if(shouldSendCmd(41))
		{
			CerterControlManager.getInstance().sendMovieCmd(41);
			CerterControlManager.getInstance().setLamp(141);
			EventBusManager.SendControlMsg(141);
		}
	}	
	@Override
	public void setLIGHT_ML() {
		if(shouldSendCmd(42))
		{
			CerterControlManager.getInstance().sendMovieCmd(42);
			CerterControlManager.getInstance().setLamp(142);
			EventBusManager.SendControlMsg(142);
		}
	}		
	@Override
	public void setLIGHT_DG() {
		if(shouldSendCmd(43))
		{
			CerterControlManager.getInstance().sendMovieCmd(43);
			CerterControlManager.getInstance().setLamp(143);
			EventBusManager.SendControlMsg(143);
		}
	}		
	@Override
	public void setLIGHT_XXMS() {
		if(shouldSendCmd(44))
		{
			CerterControlManager.getInstance().sendMovieCmd(44);
			CerterControlManager.getInstance().setLamp(144);
			EventBusManager.SendControlMsg(144);
		}
	}		
	@Override
	public void setLIGHT_ZDMS() {
		if(shouldSendCmd(45))
		{
			CerterControlManager.getInstance().sendMovieCmd(45);
			CerterControlManager.getInstance().setLamp(145);
			EventBusManager.SendControlMsg(145);
		}
	}	
	@Override
	public void setLIGHT_OPEN() {
		if(shouldSendCmd(46))
		{
			CerterControlManager.getInstance().sendMovieCmd(46);
			CerterControlManager.getInstance().setLamp(146);
			EventBusManager.SendControlMsg(146);
		}
	}		
	@Override
	public void setLIGHT_CLOSE() {
		if(shouldSendCmd(47))
		{
			CerterControlManager.getInstance().sendMovieCmd(47);
			CerterControlManager.getInstance().setLamp(147);
			EventBusManager.SendControlMsg(147);
		}
	}
	
	////打分设置
	@Override
	public void setScore_on() {
		// Score and Biaobai messages are not gated on isAppReady. arg1 1 turns the feature on and
		// 0 turns it off.
		if(MainActivity.handler!=null){
		if(shouldSendCmd(51))
			MainActivity.handler.obtainMessage(29,1,0).sendToTarget();
		}
	}
	@Override
	public void setScore_off() {
		if(MainActivity.handler!=null){
		if(shouldSendCmd(52))
			MainActivity.handler.obtainMessage(29,0,0).sendToTarget();
		}
	}	
	@Override
	public void setBiaobai_on() {
		if(MainActivity.handler!=null){
		if(shouldSendCmd(53))
			MainActivity.handler.obtainMessage(30,1,0).sendToTarget();
		}
	}
	@Override
	public void setBiaobai_off() {
		if(MainActivity.handler!=null){
		if(shouldSendCmd(54))
			MainActivity.handler.obtainMessage(30,0,0).sendToTarget();
		}
	}
	///快退
	@Override
	public void setFastBack() {	
		if(MainActivity.handler!=null){
			if(shouldSendCmd(81)){
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(18);
				}
			}
		}
	}
	////快进
	@Override
	public void setFastForward() {
		if(MainActivity.handler!=null){
			if(shouldSendCmd(82)){
				if(MainActivity.isAppReady()){
					MainActivity.handler.sendEmptyMessage(19);
				}
			}
		}	
	}	
	
	///音效设置
	@Override
	public void setAura_KS() {
		if(shouldSendCmd(20))
		{			
			AuraManager.getInstance().aura_ks();
		}
	}

	@Override
	public void setAura_DC() {
		if(shouldSendCmd(21))
		{			
			AuraManager.getInstance().aura_dc();
		}
	}

	@Override
	public void setAura_HH() {
		if(shouldSendCmd(22))
		{			
			AuraManager.getInstance().aura_hh();
		}
	}

	@Override
	public void setAura_ZS() {
		if(shouldSendCmd(23))
		{			
			AuraManager.getInstance().aura_zs();
		}

	}
	
	////场景设置
	@Override
	public void setHX_CJ() {
		if(shouldSendCmd(30))
		{
			// Scene keys 30 to 33 go unchanged to the device, the scene state and the event bus.
			CerterControlManager.getInstance().sendMovieCmd(30);
			CerterControlState.getInstance().setScene(30);
			EventBusManager.SendControlMsg(30);
		}
	}	
	@Override
	public void setHX_MY() {
		if(shouldSendCmd(31))
		{
			CerterControlManager.getInstance().sendMovieCmd(31);
			CerterControlState.getInstance().setScene(31);
			EventBusManager.SendControlMsg(31);
		}
	}	
	@Override
	public void setHX_XC() {
		if(shouldSendCmd(32))
		{
			CerterControlManager.getInstance().sendMovieCmd(32);
			CerterControlState.getInstance().setScene(32);
			EventBusManager.SendControlMsg(32);
		}
	}	
	@Override
	public void setHX_KTV() {
		if(shouldSendCmd(33))
		{
			CerterControlManager.getInstance().sendMovieCmd(33);
			CerterControlState.getInstance().setScene(33);
			EventBusManager.SendControlMsg(33);
		}
	}
	@Override
	public void setFullPlay(){
		if(MainActivity.handler!=null){
			if(shouldSendCmd(83)&& MainActivity.isAppReady()){///全屏播放
				MainActivity.handler.sendEmptyMessage(20);
			}
		}
		
	}

	@Override
	public void setSelect() {
		if(MainActivity.handler!=null){
			// Key 84 has no case in sendCmd, so a call held back here is not sent later.
			if(shouldSendCmd(84)&& MainActivity.isAppReady()){
				MainActivity.handler.sendEmptyMessage(31);
			}
		}
	}
	
}
