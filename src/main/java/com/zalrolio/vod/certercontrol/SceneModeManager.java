/*
 * Sends room-mode and lamp commands to the control box and records the results in
 * CerterControlState. Mode requests go through sendSceneMode, which uses the stored SceneMode to
 * skip repeats and saves a mode only after CmdSend reports success. sendPause and sendStart stop
 * and resend the stored mode without changing it. For songs, sendModeBySongType either advances a
 * four-step lamp cycle kept in the state's LampType or switches to a single lamp and restarts the
 * cycle.
 */
package com.zalrolio.vod.certercontrol;

import com.zalrolio.vod.certercontrol.command.CmdConstants;
import com.zalrolio.vod.certercontrol.command.CmdSend;
import com.zalrolio.vod.certercontrol.command.CmdVodSystem;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.util.LogUtil;

public class SceneModeManager {
	/**
	 * Private mode codes stored as SceneMode; 0, the initial state value, is none of them.
	 */
	private static final int KTV = 1;
	private static final int MOVIE = 2;
	private static final int ANDROID = 3;
	private static final int TV = 4;
	private static final int DISCO = 6;
	private static final int ROMANCE = 7;
	private static final int FEELINGS = 8;
	private static final int STOP = 9;

	public static void sendKTVMode() {
		sendSceneMode(KTV,true);
	}

	public static void sendMovieMode() {
		sendSceneMode(MOVIE,true);
	}

	public static void sendAndroidMode() {
		sendSceneMode(ANDROID,true);
	}

	public static void sendTVMode() {
		sendSceneMode(TV,true);
	}
	/**
	 * 判断字符串里面是否有当前的模式
	 * @param modes
	 * @param type
	 * @return
	 */
	public static boolean existMode(String modes,String type){
		// Splits on the ideographic comma and requires an exact match: "KTV、MOVIE" with "MOVIE"
		// gives true, while "MOV" gives false. A null modes string throws.
		String[] mModes = modes.split("、");
		boolean exist = false;
		for(int i =0;i<mModes.length;i++){
			if(mModes[i].equals(type)){
				exist = true;
				break;
			}
		}
		return exist;
	}
	

	
	/**
	 * 根据歌曲类型发送对应 双调
	 */
	public static void sendModeBySongType(Kselected kselected) {
		if(kselected != null){
			String type = kselected.getSONGTYPE();
			int danceType = kselected.getDANCETYPE();
			LogUtil.e("发送对应串口,歌曲类型type："+type+"  歌曲舞曲DANCE："+danceType);
			// Dance types 199 and 0 go through the automatic lamp cycle. Any other type sends
			// setLIGHT_DG and resets the cycle to step 0, unless the lamp is SEND_LIGHT_DG.
			if (danceType == 199 ||danceType == 0) {
				// 摇滚舞曲/其它舞曲.要交替
				setAutoMode();
			}else{
				//如果不是自动燃动,就先发送第一个灯光模式
				if(CerterControlState.getInstance().getLamp() != CmdConstants.SEND_LIGHT_DG){
					CmdVodSystem.getInstance().setLIGHT_DG();
					CerterControlState.getInstance().setLameType(0);
				}
			}
		}
	}
	
	public static void setAutoMode(){
		//自动燃动, 就发送对应的
		int currentLamp = CerterControlState.getInstance().getLamp();
		LogUtil.i("发送对应串口,当前lamp："+currentLamp);
		// Lamps SEND_LIGHT_OPEN and SEND_LIGHT_CLOSE skip the cycle and only reset the step to 0.
		if(currentLamp != CmdConstants.SEND_LIGHT_OPEN && currentLamp != CmdConstants.SEND_LIGHT_CLOSE){
			//如果现在的模式不是美妙时刻或者美妙心灵 ,就要切换
			int lampStep = CerterControlState.getInstance().getLameType();
			if(lampStep >= 4){
				//如果已经到头了,则从第一步开始
				lampStep = 0;
			}
			
			switch (lampStep) {
				case 0:
					CmdSend.getInstance().sendLIGHT_ML();
					break;
				case 1:
					CmdSend.getInstance().sendLIGHT_YM();
					break;
				case 2:
					CmdSend.getInstance().sendLIGHT_XXMS();
					break;
				case 3:
					CmdSend.getInstance().sendLIGHT_RH();
					break;
			}
			// Trace: a stored step of 3 sends sendLIGHT_RH and stores 4; the following call sees
			// 4, wraps to 0 and sends sendLIGHT_ML, so the four lamps repeat in order.
			lampStep++;
			CerterControlState.getInstance().setLameType(lampStep);
			
			//如果之前的灯光模式不是默认模式,同时发送自动模式
			if(CmdConstants.SEND_LIGHT_ZDMS != currentLamp){
				// Unless the current lamp is SEND_LIGHT_ZDMS, the default set in init, the automatic-mode
				// command follows the step command.
				CmdVodSystem.getInstance().setLIGHT_ZDMS();
			}
		}else{
			//如果 已经是 美妙心灵 或美妙时刻 重置从 第一个开始.
			CerterControlState.getInstance().setLameType(0);
		}
		
		
		
	}
	

	public static void sendStopMode() {
		sendSceneMode(STOP, true);
	}


	/**
	 * 暂停中控
	 */
	public static void sendPause() {
		// Stop is sent without touching the stored mode, so sendStart can restore it; a stored
		// STOP skips the send.
		if(CerterControlState.getInstance().getSceneMode() != STOP){
			CmdSend.getInstance().sendStopMode();
		}
	}
	
	/**
	 * 启动当前的中控模式
	 */
	public static void sendStart(){
		sendSceneMode(CerterControlState.getInstance().getSceneMode(), false);
	}

	/**
	 * 发送当前模式
	 * @param modeName
	 */
	public static void sendSceneMode(int modeName,boolean save){
		// With save true, a request for the stored mode is skipped; with save false it is always
		// sent, which sendStart relies on. An unknown code matches no case, leaves success false
		// and saves nothing. A failed send also keeps the old mode stored, so the next request
		// retries.
		if(!save || CerterControlState.getInstance().getSceneMode() != modeName ){
			boolean success = false;
			switch (modeName) {
				case KTV:
					success = CmdSend.getInstance().sendKTVMode();
					break;
				case MOVIE:
					success = CmdSend.getInstance().sendMovieMode();
					break;
				case ANDROID:
					success = CmdSend.getInstance().sendAndroidAppMode();
					break;
				case TV:
					success = CmdSend.getInstance().sendTVMode();
					break;
				case DISCO:
					success = CmdSend.getInstance().sendDISCOMode();
					break;
				case FEELINGS:
					success = CmdSend.getInstance().sendFeelingsMode();
					break;
				case ROMANCE:
					success = CmdSend.getInstance().sendRomanceMode();
					break;
				case STOP:
					success = CmdSend.getInstance().sendStopMode();
					break;
			}
			if(save && success){
				CerterControlState.getInstance().setSceneMode(modeName);
			}
		}
	}
}
