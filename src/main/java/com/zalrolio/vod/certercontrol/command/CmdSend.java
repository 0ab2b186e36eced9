/*
 * Sends serial control commands through a single shared instance and limits each command code to
 * one transmission per MSG_TIME window. Every public send method passes its code to shouldSendCmd.
 * If more than MSG_TIME ms have passed since that code last went out, or the clock has moved
 * backwards, it stamps the time and the method writes the bytes from SPSend through SerialSend.
 * Otherwise shouldSendCmd posts a delayed message to a main-looper Handler, which later passes the
 * stored Cmd to sendCmd; sendCmd calls the same public method again, so the throttle check runs a
 * second time. mCmdMap is the shared state: one Cmd per code, used by both direct calls and
 * retries.
 */
package com.zalrolio.vod.certercontrol.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.serialport.SPSend;
import com.zalrolio.vod.serialport.SerialSend;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.util.HashMap;

public class CmdSend implements CmdSendInterface {
	
	/**
	 * 一个命令可执行的频率,单位(毫秒)
	 */
	private static final int MSG_TIME = 100;
	private final String TAG = CmdSend.class.getSimpleName();
	/**
	 * The application object from MyApplication, passed to every SPSend lookup so the byte
	 * sequences are built from an application-wide context.
	 */
	private Context mContext;
	private SerialSend mSerialSend;
	/**
	 * Holds one Cmd per code ever requested, keyed by that code. Entries are added lazily and
	 * never removed, so a code's last send time survives across calls.
	 */
	private HashMap<Integer, Cmd> mCmdMap = new HashMap<Integer, Cmd>();
	/**
	 * The volatile field and the second null check inside the lock together let concurrent first
	 * calls to getInstance create exactly one instance.
	 */
	private static volatile CmdSend mInstance = null;
	Handler mHandler = null;

	private CmdSend() {
		// Bound to the main looper, so delayed retries run on the main thread no matter which
		// thread made the throttled call.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(final Message msg) {
				// msg.arg1 carries the command code. shouldSendCmd always puts the Cmd into the
				// map before posting, so the lookup finds it.
				sendCmd(mCmdMap.get(msg.arg1));
			}
		};
		mCmdMap.clear();
		mContext = MyApplication.getInstance();
		mSerialSend = SerialSend.getInstance();
	}

	public static CmdSend getInstance() {
		if (mInstance == null) {
			synchronized (CmdSend.class) {
				if (mInstance == null) {
					mInstance = new CmdSend();
				}
			}
		}
		return mInstance;
	}

	/** 判断一个命令是否应该发送,如果不应该那么生成一条消息,等到达一定的时间间隔,再来发送这条命令 */
	private boolean shouldSendCmd(final int cmdCode) {
		boolean flag = false;
		// A new Cmd starts with sendTime 0, so the first call for a code sees a huge elapsed value
		// and sends at once.
		Cmd cmd = mCmdMap.get(cmdCode);
		if (cmd == null) {
			cmd = new Cmd(cmdCode);
			mCmdMap.put(cmdCode, cmd);
		}
		final long sendTime = cmd.sendTime;
		final long curTime = System.currentTimeMillis();
		long elapsed = curTime - sendTime;
		// A negative elapsed means the wall clock was set back. Sending at once avoids a wait that
		// could be very long.
		if (elapsed > MSG_TIME || elapsed < 0) {
			cmd.sendTime = System.currentTimeMillis();
			flag = true;
		} else {
			/** 生成一条消息,等到达一定的时间间隔,再来发送这条命令 */
			final Message msg = mHandler.obtainMessage(0, cmdCode, 0);
			// The delay is the time remaining until strictly more than MSG_TIME has passed. Say the
			// last send was at 0 and a call comes at 30: the retry is posted for 101 and sends then.
			// Each throttled call posts its own
			// retry, and none are merged.
			mHandler.sendMessageDelayed(msg, MSG_TIME - elapsed + 1);
		}
		return flag;
	}
	
	/** 判断一个命令是否应该发送,如果不应该那么生成一条消息,等到达一定的时间间隔,再来发送这条命令 */
	private boolean shouldSendCmd(final int cmdCode, final int arg1) {
		boolean flag = false;
		Cmd cmd = mCmdMap.get(cmdCode);
		if (cmd == null) {
			cmd = new Cmd(cmdCode);
			mCmdMap.put(cmdCode, cmd);
		}
		cmd.arg1 = arg1;
		final long sendTime = cmd.sendTime;
		final long curTime = System.currentTimeMillis();
		long elapsed = curTime - sendTime;
		if (elapsed > MSG_TIME || elapsed < 0) {
			cmd.sendTime = System.currentTimeMillis();
			flag = true;
		} else {
			/** 生成一条消息,等到达一定的时间间隔,再来发送这条命令 */
			final Message msg = mHandler.obtainMessage(0, cmdCode, 0);
			mHandler.sendMessageDelayed(msg, MSG_TIME - elapsed + 1);
		}
		return flag;
	}

	/**
	 * Turns a code back into its public send method. Codes without a case are ignored, and the
	 * mode methods' boolean results are dropped here.
	 */
	private void sendCmd(final Cmd cmd) {
		switch (cmd.cmd) {
		case CmdConstants.SEND_HX_CJ:
			sendHX_CJ();
			break;
		case CmdConstants.SEND_HX_MY:
			sendHX_MY();
			break;
		case CmdConstants.SEND_HX_XC:
			sendHX_XC();
			break;
		case CmdConstants.SEND_HX_KTV:
			sendHX_KTV();
			break;
			// 灯光-颜色
		case CmdConstants.SEND_LIGHT_YM:
			sendLIGHT_YM();
			break;
		case CmdConstants.SEND_LIGHT_RH:
			sendLIGHT_RH();
			break;
		case CmdConstants.SEND_LIGHT_ML:
			sendLIGHT_ML();
			break;
		case CmdConstants.SEND_LIGHT_DG:
			sendLIGHT_DG();
			break;
		case CmdConstants.SEND_LIGHT_XXMS:
			sendLIGHT_XXMS();
			break;
		case CmdConstants.SEND_LIGHT_ZDMS:
			sendLIGHT_ZDMS();
			break;
		case CmdConstants.SEND_LIGHT_OPEN:
			sendLIGHT_OPEN();
			break;
		case CmdConstants.SEND_LIGHT_CLOSE:
			sendLIGHT_CLOSE();
			break;

		case CmdConstants.SEND_SERVE_HJ:
			sendSERVE_HJ();
			break;
		case CmdConstants.SEND_SERVE_CANCEL:
			sendSERVE_CANCEL();
			break;
		case CmdConstants.SEND_FIRE_ALARM:
			sendFIRE_ALARM();
			break;
			
		case CmdConstants.SEND_KTV_MODE:
			sendKTVMode();
			break;
		case CmdConstants.SEND_MOVIE_MODE:
			sendMovieMode();
			break;
		case CmdConstants.SEND_ANDROIDAPP_MODE:
			sendAndroidAppMode();
			break;
		case CmdConstants.SEND_TV_MODE:
			sendTVMode();
			break;
		case CmdConstants.SEND_DISCO_MODE:
			sendDISCOMode();
			break;
		case CmdConstants.SEND_ROMANCE_MODE:
			sendRomanceMode();
			break;
		case CmdConstants.SEND_FEELINGS_MODE:
			sendFeelingsMode();
			break;
		case CmdConstants.SEND_STOP_MODE:
			sendStopMode();
			break;
		case CmdConstants.MIC_VOL_UP:
			sendMicVolUp();
			break;
		case CmdConstants.MIC_VOL_DOWN:
			sendMicVolDown();
			break;
			
		
		case CmdConstants.AMP_VOL_UP:
			sendAmpVolUp();
			break;
		case CmdConstants.AMP_VOL_DOWN:
			sendAmpVolDown();
			break;
			
		case CmdConstants.SEND_AMP_TONE_UP:
			sendAmpToneUp();
			break;
		case CmdConstants.SEND_AMP_TONE_DOWN:
			sendAmpToneDown();
			break;
		case CmdConstants.SEND_AMP_TONE_RESET:
			sendAmpToneReset();
			break;
		}
	}
	
	
	

	@Override
	public void sendHX_CJ() {
		// Each send method follows this pattern: the bytes are fetched and written only when
		// shouldSendCmd allows it. Otherwise a retry is already queued, and this call writes
		// nothing.
		if(shouldSendCmd(CmdConstants.SEND_HX_CJ)){
			mSerialSend.SendCommandControlCode(SPSend.getHX_CJ(mContext));
		}
	}

	@Override
	public void sendHX_MY() {
		if(shouldSendCmd(CmdConstants.SEND_HX_MY)){
			mSerialSend.SendCommandControlCode(SPSend.getHX_MY(mContext));
		}
	}

	@Override
	public void sendHX_XC() {
		if(shouldSendCmd(CmdConstants.SEND_HX_XC)){
			mSerialSend.SendCommandControlCode(SPSend.getHX_XC(mContext));
		}
	}

	@Override
	public void sendHX_KTV() {
		if(shouldSendCmd(CmdConstants.SEND_HX_KTV)){
			mSerialSend.SendCommandControlCode(SPSend.getHX_KTV(mContext));
		}
	}

	@Override
	public void sendLIGHT_YM() {
		if(shouldSendCmd(CmdConstants.SEND_LIGHT_YM)){
			mSerialSend.SendCommandControlCode(SPSend.getLIGHT_YM(mContext));
		}
	}

	@Override
	public void sendLIGHT_RH() {
		if(shouldSendCmd(CmdConstants.SEND_LIGHT_RH)){
			mSerialSend.SendCommandControlCode(SPSend.getLIGHT_RH(mContext));
		}
	}

	@Override
	public void sendLIGHT_ML() {
		if(shouldSendCmd(CmdConstants.SEND_LIGHT_ML)){
			mSerialSend.SendCommandControlCode(SPSend.getLIGHT_ML(mContext));
		}
	}

	@Override
	public void sendLIGHT_DG() {
		if(shouldSendCmd(CmdConstants.SEND_LIGHT_DG)){
			mSerialSend.SendCommandControlCode(SPSend.getLIGHT_DG(mContext));
		}
	}

	@Override
	public void sendLIGHT_XXMS() {
		if(shouldSendCmd(CmdConstants.SEND_LIGHT_XXMS)){
			mSerialSend.SendCommandControlCode(SPSend.getLIGHT_XXMS(mContext));
		}
	}

	@Override
	public void sendLIGHT_ZDMS() {
		if(shouldSendCmd(CmdConstants.SEND_LIGHT_ZDMS)){
			mSerialSend.SendCommandControlCode(SPSend.getLIGHT_ZDMS(mContext));
		}
	}

	@Override
	public void sendLIGHT_OPEN() {
		if(shouldSendCmd(CmdConstants.SEND_LIGHT_OPEN)){
			mSerialSend.SendCommandControlCode(SPSend.getLIGHT_OPEN(mContext));
		}
	}

	@Override
	public void sendLIGHT_CLOSE() {
		if(shouldSendCmd(CmdConstants.SEND_LIGHT_CLOSE)){
			mSerialSend.SendCommandControlCode(SPSend.getLIGHT_CLOSE(mContext));
		}
	}

	@Override
	public void sendSERVE_HJ() {
		if(shouldSendCmd(CmdConstants.SEND_SERVE_HJ)){
			// Code SEND_SERVE_HJ sends the bytes from SPSend.getSERVE_LIGHT_UP, and
			// SEND_SERVE_CANCEL below sends getSERVE_LIGHT_OFF.
			mSerialSend.SendCommandControlCode(SPSend.getSERVE_LIGHT_UP(mContext));
		}
	}

	@Override
	public void sendSERVE_CANCEL() {
		if(shouldSendCmd(CmdConstants.SEND_SERVE_CANCEL)){
			mSerialSend.SendCommandControlCode(SPSend.getSERVE_LIGHT_OFF(mContext));
		}
	}
	
	@Override
	public void sendFIRE_ALARM() {
		if(shouldSendCmd(CmdConstants.SEND_FIRE_ALARM)){
			mSerialSend.SendCommandControlCode(SPSend.getFIRE_ALARM(mContext));
		}
	}

	@Override
	public boolean sendKTVMode() {
		boolean flag = false;
		if(shouldSendCmd(CmdConstants.SEND_KTV_MODE)){
			mSerialSend.SendCommandControlCode(SPSend.getKTV_MODE(mContext));
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean sendMovieMode() {
		boolean flag = false;
		if(shouldSendCmd(CmdConstants.SEND_MOVIE_MODE)){
			mSerialSend.SendCommandControlCode(SPSend.getMOVIE_MODE(mContext));
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean sendAndroidAppMode() {
		boolean flag = false;
		if(shouldSendCmd(CmdConstants.SEND_ANDROIDAPP_MODE)){
			mSerialSend.SendCommandControlCode(SPSend.getANDROID_MODE(mContext));
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean sendTVMode() {
		boolean flag = false;
		if(shouldSendCmd(CmdConstants.SEND_TV_MODE)){
			mSerialSend.SendCommandControlCode(SPSend.getTV_MODE(mContext));
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean sendDISCOMode() {
		boolean flag = false;
		if(shouldSendCmd(CmdConstants.SEND_DISCO_MODE)){
			mSerialSend.SendCommandControlCode(SPSend.getDISCO_MODE(mContext));
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean sendRomanceMode() {
		boolean flag = false;
		if(shouldSendCmd(CmdConstants.SEND_ROMANCE_MODE)){
			mSerialSend.SendCommandControlCode(SPSend.getROMANCE_MODE(mContext));
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean sendFeelingsMode() {
		boolean flag = false;
		if(shouldSendCmd(CmdConstants.SEND_FEELINGS_MODE)){
			mSerialSend.SendCommandControlCode(SPSend.getFEELINGS_MODE(mContext));
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean sendStopMode() {
		boolean flag = false;
		if(shouldSendCmd(CmdConstants.SEND_STOP_MODE)){
			mSerialSend.SendCommandControlCode(SPSend.getSTOP_MODE(mContext));
			flag = true;
		}
		return flag;
	}

	@Override
	public void sendMicVolUp() {
		if(shouldSendCmd(CmdConstants.MIC_VOL_UP)){
			mSerialSend.SendCommandControlCode(SPSend.getMIC_VOL_UP(mContext));
		}
	}

	@Override
	public void sendMicVolDown() {
		if(shouldSendCmd(CmdConstants.MIC_VOL_DOWN)){
			mSerialSend.SendCommandControlCode(SPSend.getMIC_VOL_DOWN(mContext));
		}
	}

	@Override
	public void sendAmpVolUp() {
		if(shouldSendCmd(CmdConstants.AMP_VOL_UP)){
			mSerialSend.SendCommandControlCode(SPSend.getAMP_VOL_UP(mContext));
		}
	}

	@Override
	public void sendAmpVolDown() {
		if(shouldSendCmd(CmdConstants.AMP_VOL_DOWN)){
			mSerialSend.SendCommandControlCode(SPSend.getAMP_VOL_DOWN(mContext));
		}
	}

	@Override
	public void sendAmpToneUp() {
		if(shouldSendCmd(CmdConstants.SEND_AMP_TONE_UP)){
			mSerialSend.SendCommandControlCode(SPSend.getAMP_TONE_UP(mContext));
		}
	}

	@Override
	public void sendAmpToneDown() {
		if(shouldSendCmd(CmdConstants.SEND_AMP_TONE_DOWN)){
			mSerialSend.SendCommandControlCode(SPSend.getAMP_TONE_DOWN(mContext));
		}
	}

	@Override
	public void sendAmpToneReset() {
		if (shouldSendCmd(CmdConstants.SEND_AMP_TONE_RESET)) {
			mSerialSend
					.SendCommandControlCode(SPSend.getAMP_TONE_RESET(mContext));
		}
	}

	/**
	 * One record per command code. sendTime is the wall-clock time in milliseconds of the last
	 * actual transmission, and it stays 0 until the first one.
	 */
	public class Cmd {
		public Cmd(final int cmd) {
			super();
			this.cmd = cmd;
		}

		public int cmd = -1;
		public long sendTime = 0;
		public int arg1;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		KtvLog.d(CmdSend.class.getSimpleName() + "  finalize");
	}
}
