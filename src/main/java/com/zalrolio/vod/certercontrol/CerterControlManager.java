/*
 * Routes the app's sound, lighting and scene controls either to the external control box through
 * CmdSend or to local playback through the VideoView and SoundEffect. Each stepping method reads
 * the current value from the shared CerterControlState singleton, steps it and clamps it to that
 * setting's range, and writes it back. Only then does it decide whether to send a command or apply
 * the value locally, so the stored state changes even when nothing is sent.
 * KtvProfileConstant.isControl chooses between the box and the local path for scene and reverb.
 * buildControlIntent exports the same state as intent extras, and sendMovieCmd forwards commands
 * by broadcast only while a fixed video activity is on top.
 */
package com.zalrolio.vod.certercontrol;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.VideoView;
import com.zalrolio.vod.certercontrol.command.CmdConstants;
import com.zalrolio.vod.certercontrol.command.CmdSend;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.ktv.KtvProfileConstant;

import java.util.List;

public class CerterControlManager {

	private static CerterControlManager mInstance;
	private final static String CONTROL_ACTION = "com.zalrolio.certer_control";
	/**
	 * Action of the broadcast sent by sendMovieCmd; CONTROL_CMD is the extra key that carries the
	 * command int.
	 */
	private final static String CONTROL_CMD_RECEIVER = "com.zalrolio.cmd_receiver";
	private final static String CONTROL_CMD = "cmd";

	/**
	 * Extra keys written by buildControlIntent; a receiver must read them under these exact names.
	 */
	private final static String HAS_CONTROL = "has_control";
	private final static String MIC = "mic";
	private final static String MUSIC = "music";
	private final static String MIX = "mix";
	private final static String HX_MODE = "hx_mode";
	private final static String LAMP = "lamp";
	
	/**
	 * Public so receivers can read the Locale that buildControlIntent puts in as a Serializable
	 * extra.
	 */
	public final static String LANGUAGE="language";
	
	/**
	 * Application context taken in the constructor, so the singleton holds no Activity; it is used
	 * for broadcasts, the activity service and SoundEffect.
	 */
	private Context mContext;

	private CerterControlState mState;

	/**
	 * Null until setVideoView is called. sendScene checks it, but the mix and tone methods
	 * dereference it whenever they take the local path, so setVideoView must come before any local
	 * adjustment.
	 */
	private VideoView mVideoView;

	/**
	 * Lazily creates the singleton under a class lock. The constructor pulls in MyApplication and
	 * the CerterControlState singleton, so the application instance must exist before the first
	 * call.
	 */
	public static CerterControlManager getInstance() {
		if (mInstance == null) {
			synchronized (CerterControlManager.class) {
				if (mInstance == null) {
					mInstance = new CerterControlManager();
				}
			}
		}
		return mInstance;
	}
	
	public void setVideoView(VideoView videoView){
		mVideoView = videoView;
	}

	private CerterControlManager() {
		mContext = MyApplication.getInstance().getApplicationContext();
		mState = CerterControlState.getInstance();
	}

	/**
	 * 构建中控的广播
	 * 
	 * @param intent
	 */
	public void buildControlIntent(Intent intent) {
		// A null intent is ignored. MUSIC comes from VolumeConfig through getVodVolume rather than
		// a stored field, and HAS_CONTROL tells the receiver whether the control box is in charge.
		if (intent != null) {
			intent.putExtra(MIC, mState.getMicVolume());
			intent.putExtra(MUSIC, mState.getVodVolume());
			intent.putExtra(MIX, mState.getVodMix());
			intent.putExtra(HX_MODE, mState.getScene());
			intent.putExtra(LAMP, mState.getLamp());
			
			intent.putExtra(HAS_CONTROL, KtvProfileConstant.getInstance().isControl());
			intent.putExtra(LANGUAGE, MyApplication.getRes().getConfiguration().locale);
		}
	}

	/************* 集控命令*********************/

	/**
	 * 服务呼叫
	 */
	public void callService() {
		CmdSend.getInstance().sendSERVE_HJ();
	}
	
	/**
	 * 服务取消
	 */
	public void cancelService() {
		CmdSend.getInstance().sendSERVE_CANCEL();
	}

	/**
	 * 火警状态
	 */
	public void sendFireAlarm() {
		CmdSend.getInstance().sendFIRE_ALARM();
	}
	
	/**
	 * 设置灯光模式
	 * 
	 * @param lamp
	 */
	public void setLamp(int lamp) {
		// Only records the lamp; no command is sent here.
		mState.setLamp(lamp);
	}

	/**
	 * 发送灯光
	 * 
	 * @param lamp
	 * @param sendCmd
	 */
	public void sendLamp(int lamp, boolean sendCmd) {
		// Stores the lamp the same way setLamp does; the sendCmd flag is not consulted.
		mState.setLamp(lamp);
	}

	/**
	 * 设置气氛模式
	 * 
	 * @param scene
	 */
	public void sendScene(int scene) {
		// With a control box, the matching command goes out; otherwise the room type is set on the
		// VideoView if one is attached. Each supported code then reaches setScene below, while an
		// unknown code logs and returns, leaving the stored scene unchanged.
		switch (scene) {
		case CmdConstants.SEND_HX_KTV:// ktv
			if(KtvProfileConstant.getInstance().isControl()){
				CmdSend.getInstance().sendHX_KTV();
			}else{
				if(mVideoView != null){
					mVideoView.setRoomType(VideoView.KTV);
				}
			}
			break;
		case CmdConstants.SEND_HX_XC:// 星辰
			if(KtvProfileConstant.getInstance().isControl()){
				CmdSend.getInstance().sendHX_XC();
			}else{
				if(mVideoView != null){
					mVideoView.setRoomType(VideoView.SUBTLE);
				}
			}
			break;
		case CmdConstants.SEND_HX_CJ:
			if(KtvProfileConstant.getInstance().isControl()){
				CmdSend.getInstance().sendHX_CJ();
			}else{
				if(mVideoView != null){
					mVideoView.setRoomType(VideoView.CUPBOARD);
				}				
			}
			break;
		case CmdConstants.SEND_HX_MY:
			if(KtvProfileConstant.getInstance().isControl()){
				CmdSend.getInstance().sendHX_MY();
			}else{
				if(mVideoView != null){
					mVideoView.setRoomType(VideoView.CONCERT);
				}
			}
			break;
		default:
			KtvLog.e("scene=" + scene + "  is not support!");
			return;
		}
		mState.setScene(scene);
	}

	/**
	 * 点歌机混响 增加
	 * 
	 * @param isLocalView
	 */
	public void setMixUp(boolean isLocalView) {
		// Example: mix 10 plus step 1 gives 11, which is clamped to VOD_MIX_MAX 10, so repeated
		// presses at the top are harmless. The value is stored before the local check, so with a
		// control box the state still changes but the VideoView is not touched.
		int value = mState.getVodMix() + CerterControlState.VOD_MIX_STEP;
		if (value > CerterControlState.VOD_MIX_MAX) {
			value = CerterControlState.VOD_MIX_MAX;
		}

		mState.setVodMix(value);
		
		if (isLocalView && !KtvProfileConstant.getInstance().isControl()) {
			mVideoView.setVerbSize(value);				
		}
	}
	
	/**
	 * 点歌机混响 降低
	 * 
	 * @param isLocalView
	 */
	public void setMixDown(boolean isLocalView) {
		// Mirror of setMixUp: 0 minus 1 gives -1, which is clamped to VOD_MIX_MIN 0.
		int value = mState.getVodMix() - CerterControlState.VOD_MIX_STEP;
		if (value < CerterControlState.VOD_MIX_MIN) {
			value = CerterControlState.VOD_MIX_MIN;
		}

		mState.setVodMix(value);
		
		if (isLocalView && !KtvProfileConstant.getInstance().isControl()) {
			mVideoView.setVerbSize(value);
		}
	}

	/**
	 * 设置点歌机音调 增加
	 * 
	 * @param isLocalView
	 */
	public void setVodToneUp(boolean isLocalView) {
		// Tone 10 plus 1 clamps back to 10. Unlike mix, the VideoView tone is applied whenever
		// isLocalView is true, whatever the control mode.
		int value = mState.getVodTone() + CerterControlState.VOD_TONE_STEP;
		if (value > CerterControlState.VOD_TONE_MAX) {
			value = CerterControlState.VOD_TONE_MAX;
		}
		mState.setVodTone(value);

		if (isLocalView) {
			mVideoView.setAudioTone(value);
		}
	}

	/**
	 * 设置点歌机音调 降低
	 * 
	 * @param isLocalView
	 */
	public void setVodToneDown(boolean isLocalView) {
		int value = mState.getVodTone() - CerterControlState.VOD_TONE_STEP;
		if (value < CerterControlState.VOD_TONE_MIN) {
			value = CerterControlState.VOD_TONE_MIN;
		}
		
		mState.setVodTone(value);
		
		if (isLocalView) {
			mVideoView.setAudioTone(value);
		}
	}
	
	/**
	 * 重置点歌机音调
	 * @param isLocalView
	 */
	public void setVodToneReset(boolean isLocalView) {
		// Midpoint of the range: 0 + (10 - 0) / 2 = 5, the same value init gives VodTone; integer
		// division rounds down if the span is odd.
		int value = CerterControlState.VOD_TONE_MIN + (CerterControlState.VOD_TONE_MAX - CerterControlState.VOD_TONE_MIN) / 2;
		
		mState.setVodTone(value);
		
		if (isLocalView) {
			mVideoView.setAudioTone(value);
		}
	}

	/**
	 * 设置功放音量 增加
	 * 
	 * @param sendCmd
	 */
	public void setAmpVolUp(boolean sendCmd) {
		// Steps of 10 across 0 to 100; for example, 95 would give 105 and clamp to 100. The state
		// moves even when sendCmd is false, so passing false only updates the local record.
		int value = mState.getAmpVolume() + CerterControlState.AMP_VOL_STEP;
		if (value > CerterControlState.AMP_VOL_MAX) {
			value = CerterControlState.AMP_VOL_MAX;
		}
		mState.setAmpVolume(value);

		if (sendCmd) {
			CmdSend.getInstance().sendAmpVolUp();
		}
	}


	/**
	 * 设置功放音量 降低
	 * 
	 * @param sendCmd
	 */
	public void setAmpVolDown(boolean sendCmd) {
		int value = mState.getAmpVolume() - CerterControlState.AMP_VOL_STEP;
		if (value < CerterControlState.AMP_VOL_MIN) {
			value = CerterControlState.AMP_VOL_MIN;
		}

		mState.setAmpVolume(value);

		if (sendCmd) {
			CmdSend.getInstance().sendAmpVolDown();
		}
	}

	/**
	 * 音调设置_增高
	 * 
	 * @param sendCmd
	 *            是否发送命令
	 */
	public void setAmpToneUp(boolean sendCmd) {
		// Amp tone is not tracked in state here; this method and the next two only forward a
		// command when sendCmd is true.
		if (sendCmd) {
			CmdSend.getInstance().sendAmpToneUp();
		}
	}

	/**
	 * 音调设置_降低
	 * 
	 * @param sendCmd
	 *            是否发送命令
	 */
	public void setAmpToneDown(boolean sendCmd) {
		if (sendCmd) {
			CmdSend.getInstance().sendAmpToneDown();
		}
	}

	/**
	 * 音调设置_重置
	 * 
	 * @param sendCmd
	 *            是否发送命令
	 */
	public void setAmpToneReset(boolean sendCmd) {
		if (sendCmd) {
			CmdSend.getInstance().sendAmpToneReset();
		}
	}

	/**
	 * 设置话筒音量 增加
	 * 
	 * @param sendCmd
	 */
	public void setMicVolUp(boolean sendCmd) {
		// The mic volume is recorded first. Only when sendCmd is true is the box told and the same
		// stepped value applied locally through SoundEffect. Example: 100 plus 10 clamps to 100.
		int value = mState.getMicVolume() + CerterControlState.MIC_VOL_STEP;
		if (value > CerterControlState.MIC_VOL_MAX) {
			value = CerterControlState.MIC_VOL_MAX;
		}
		mState.setMicVolume(value);
		if (sendCmd) {
			CmdSend.getInstance().sendMicVolUp();
			SoundEffect.setMicVolume(mContext, value);
		}
	}

	/**
	 * 设置话筒音量 降低
	 * 
	 * @param sendCmd
	 */
	public void setMicVolDown(boolean sendCmd) {
		// Example: 0 minus 10 gives -10, which is clamped to 0.
		int value = mState.getMicVolume() - CerterControlState.MIC_VOL_STEP;
		if (value < CerterControlState.MIC_VOL_MIN) {
			value = CerterControlState.MIC_VOL_MIN;
		}
		mState.setMicVolume(value);
		if (sendCmd) {
			CmdSend.getInstance().sendMicVolDown();
			SoundEffect.setMicVolume(mContext, value);
		}
	}

	/**
	 * 话筒音乐比例增加
	 * 
	 * @param sendCmd
	 *            是否发送命令
	 */
	public void setMicImportUp(boolean sendCmd) {
		// The import ratio steps by 10 within 0 to 100; only the stored value changes here.
		int value = mState.getMicImport() + CerterControlState.MIC_IMPORT_STEP;
		if (value > CerterControlState.MIC_IMPORT_MAX) {
			value = CerterControlState.MIC_IMPORT_MAX;
		}

		mState.setMicImport(value);

		if (sendCmd) {
			if (KtvProfileConstant.getInstance().isControl()) {

			}
		}
	}

	/**
	 * 话筒音乐比例降低
	 * 
	 * @param sendCmd
	 *            是否发送命令
	 */
	public void setMicImportDown(boolean sendCmd) {
		int value = mState.getMicImport() - CerterControlState.MIC_IMPORT_STEP;
		if (value < CerterControlState.MIC_IMPORT_MIN) {
			value = CerterControlState.MIC_IMPORT_MIN;
		}
		mState.setMicImport(value);

		if (sendCmd) {
			if (KtvProfileConstant.getInstance().isControl()) {

			}
		}
	}

	/**
	 * 设置话筒音调 低音 降低
	 * 
	 */
	public void setMicBassDown() {
		// Bass runs from -5 to 5 with 0 in the middle; -5 minus 1 clamps to -5. This method and
		// the treble, echo and reverb-time methods below always apply the new value locally
		// through SoundEffect and send no command to the box.
		int vol = mState.getMicBass() - CerterControlState.MIC_BASS_STEP;
		if (vol < CerterControlState.MIC_BASS_MIN) {
			vol = CerterControlState.MIC_BASS_MIN;
		}

		mState.setMicBass(vol);
		SoundEffect.setBass(mContext, vol);
	}

	/**
	 * 设置话筒音调 低音 增强
	 * 
	 */
	public void setMicMassUp() {
		int vol = mState.getMicBass() + CerterControlState.MIC_BASS_STEP;
		if (vol > CerterControlState.MIC_BASS_MAX) {
			vol = CerterControlState.MIC_BASS_MAX;
		}

		mState.setMicBass(vol);
		SoundEffect.setBass(mContext, vol);
	}

	/**
	 * 设置高音 降低
	 * 
	 */
	public void setMicTrebleDown() {
		int vol = mState.getMicTreble() - CerterControlState.MIC_TREBLE_STEP;
		if (vol < CerterControlState.MIC_TREBLE_MIN) {
			vol = CerterControlState.MIC_TREBLE_MIN;
		}

		mState.setMicTreble(vol);
		SoundEffect.setTreble(mContext, vol);
	}

	/**
	 * 设置高音 增强
	 * 
	 */
	public void setMicTrebleUp() {
		int vol = mState.getMicTreble() + CerterControlState.MIC_TREBLE_STEP;
		if (vol > CerterControlState.MIC_TREBLE_MAX) {
			vol = CerterControlState.MIC_TREBLE_MAX;
		}

		mState.setMicTreble(vol);
		SoundEffect.setTreble(mContext, vol);
	}

	/**
	 * 话筒混响时间 降低
	 * 
	 */
	public void setMicRevertTimeDown() {
		int vol = mState.getMicRevertTime()
				- CerterControlState.MIC_REVERT_TIME_STEP;
		if (vol < CerterControlState.MIC_REVERT_TIME_MIN) {
			vol = CerterControlState.MIC_REVERT_TIME_MIN;
		}

		mState.setMicRevertTime(vol);
		SoundEffect.setRevertTime(mContext, vol);
	}
	
	/**
	 * 话筒混响时间 增加
	 * 
	 */
	public void setMicRevertTimeUp() {
		int vol = mState.getMicRevertTime()
				+ CerterControlState.MIC_REVERT_TIME_STEP;
		if (vol > CerterControlState.MIC_REVERT_TIME_MAX) {
			vol = CerterControlState.MIC_REVERT_TIME_MAX;
		}

		mState.setMicRevertTime(vol);
		SoundEffect.setRevertTime(mContext, vol);
	}

	/**
	 * 设置回音 降低
	 * 
	 */
	public void setMicEchoDown() {
		int vol = mState.getMicEcho() - CerterControlState.MIC_ECHO_STEP;
		if (vol < CerterControlState.MIC_ECHO_MIN) {
			vol = CerterControlState.MIC_ECHO_MIN;
		}

		mState.setMicEcho(vol);
		SoundEffect.setEcho(mContext, vol);
	}

	/**
	 * 设置回音 增强
	 * 
	 */
	public void setMicEchoUp() {
		int vol = mState.getMicEcho() + CerterControlState.MIC_ECHO_STEP;
		if (vol > CerterControlState.MIC_ECHO_MAX) {
			vol = CerterControlState.MIC_ECHO_MAX;
		}

		mState.setMicEcho(vol);
		SoundEffect.setEcho(mContext, vol);
	}

	/**
	 * 发送影视广播
	 * 
	 * @param cmd
	 */
	public void sendMovieCmd(int cmd) {
		// Runs only when the video activity is on top; otherwise the command is dropped without a
		// log.
		if (shouldSendMovie()) {
			KtvLog.d("ktv sendMovieCmd cmd=" + cmd);
			// Implicit broadcast carrying the command int under the cmd extra; any receiver
			// registered for this action gets it.
			Intent intent = new Intent(CONTROL_CMD_RECEIVER);
			intent.putExtra(CONTROL_CMD, cmd);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 影视界面在栈顶，发送对应广播
	 * 
	 * @return
	 */
	public boolean shouldSendMovie() {
		// Inspects only the top activity of the most recent running task; an empty list or any
		// other class name gives false.
		boolean result = false;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cm = list.get(0).topActivity;
			if ("com.softwinner.TvdVideo.TvdVideoActivity".equals(cm.getClassName())) {
				result = true;
			}
		}
		return result;
	}
}
