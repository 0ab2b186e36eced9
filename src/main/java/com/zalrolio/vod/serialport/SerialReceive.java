/*
 * Reads raw bytes from an already opened serial port on a background thread, turns them into an
 * uppercase hex string and hands that string to MainActivity's handler. ReadThread appends each
 * chunk to the shared buffer mRecInfo under the instance lock. mDataRunnable later takes and
 * empties that buffer in one step, so bytes arriving in a quick burst are passed on as one code.
 * The code goes to the learning event when MyApplication.isControlSetUp is set; otherwise
 * onDataReceived matches it against the stored key codes. Received must be called after
 * construction to start reading, and Stop ends it.
 */
package com.zalrolio.vod.serialport;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.certercontrol.command.CmdSend;
import com.zalrolio.vod.certercontrol.command.CmdVodSystem;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;

import java.io.IOException;
import java.io.InputStream;

public class SerialReceive {
	public static final String TAG = "port";
	public static final boolean LOG_ENABLED = true;
	private InputStream mInputStream;
	private ReadThread readThread;
	/**
	 * Set only by Stop. The read loop checks it before each read, so the flag alone does not end a
	 * read that is already blocked.
	 */
	private boolean isStop = false;

	private Context context;
	private SerialPort mSerialPortNative;

	public void log(String s) {
		if (LOG_ENABLED)
			LogUtil.i(TAG + " " + s);
	}

	/**
	 * Only stores the context and takes the port's input stream. No reading starts until Received
	 * is called.
	 */
	public SerialReceive(Context context, SerialPort mSerialPortNative) {
		this.context = context;
		this.mSerialPortNative = mSerialPortNative;

		// 获取输入流
		mInputStream = mSerialPortNative.getInputStream();

	}

	/**
	 * Starts a new read thread on each call, and Stop interrupts only the thread from the latest
	 * call.
	 */
	public void Received() {
		readThread = new ReadThread();
		readThread.start();
	}

	public void Stop() {
		isStop = true;
		if (null != mInputStream) {
			try {
				// Closing the stream makes later reads fail, and ReadThread's IOException branch
				// then returns from run. The flag and the interrupt end the loop at its next
				// check.
				mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Received must have run first, since readThread is set only there.
		readThread.interrupt();
	}

	public class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Each read takes at most 64 bytes. Longer bursts arrive over several reads and are
			// joined in mRecInfo.
			byte[] buffer = new byte[64];
			int size;
			log("接收串口线程已经开启");
			while (!isStop && !isInterrupted()) {
				try {
					if (null != mInputStream) {
						size = mInputStream.read(buffer);
						if (size > 0) {
							int recLength;
							synchronized (SerialReceive.this) {
								// Each byte becomes two hex digits, e.g. bytes 0x1A and 0x05
								// append "1A05".
								mRecInfo += SerialSend.byte2String(buffer, size);
								recLength = mRecInfo.length();
							}

							if (MainActivity.handler != null) {
								// Fewer than 20 hex digits means fewer than 10 bytes so far. The
								// dispatch is then moved to 20 ms from now, so each new chunk
								// restarts the wait. Example: 4 bytes give 8 digits and wait; once
								// 10 bytes give 20 digits, the buffer is posted at once.
								if (recLength < 20) {
									MainActivity.handler
											.removeCallbacks(mDataRunnable);
									MainActivity.handler.postDelayed(
											mDataRunnable, 20);
								} else {
									MainActivity.handler.post(mDataRunnable);
								}
							}
						}
					} else {
						// Without a stream the thread ends.
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	private String mRecInfo = "";

	/**
	 * Runs on the handler's thread. Taking and clearing the buffer in one locked step leaves bytes
	 * appended meanwhile for the next dispatch, so they are neither lost nor repeated.
	 */
	Runnable mDataRunnable = new Runnable() {
		@Override
		public void run() {
			String recInfo;
			synchronized (SerialReceive.this) {
				recInfo = mRecInfo;
				mRecInfo = "";
			}
			log("recinfo=" + recInfo);
			// An earlier run may already have drained the buffer, e.g. an immediate post followed
			// by a delayed one, so empty strings are skipped.
			if (!TextUtils.isEmpty(recInfo)) {
				if (MyApplication.isControlSetUp) {
					setControlValue(recInfo);
				} else {
					onDataReceived(recInfo);
				}
			}
		}
	};

	/**
	 * Tracks whether the service light is on. The serve-call code toggles it, so the same code
	 * alternately sends a call and a cancel.
	 */
	private boolean isServeHJ = false;

	public void setControlValue(String recinfo) {
		EventBusManager.SendControlLearnMsg(recinfo);
	}

	/**
	 * Posts the matching to the handler again, so it runs after messages already queued. The code
	 * is compared, ignoring case, against the values from SPReceive in the order below, and only
	 * the first match acts; an unknown code does nothing.
	 */
	public void onDataReceived(final String recinfo) {
		if (MainActivity.handler != null)
			MainActivity.handler.post(new Runnable() {
				@Override
				public void run() {
					if (SPReceive.getPLAY_STOP(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setPlayOrPause();
					} else if (SPReceive.getSGLR_Original(context).equalsIgnoreCase(
							recinfo)) {
						CmdVodSystem.getInstance().setOriginal();
					} else if (SPReceive.getREWD(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setReplay();
					} else if (SPReceive.getNEXT(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setNext();
					} else if (SPReceive.getMUTE(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setMute();
					} else if (SPReceive.getADD_VOLUME(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setVodVolUp();
					} else if (SPReceive.getSUBTRACT_VOLUME(context).equalsIgnoreCase(
							recinfo)) {
						CmdVodSystem.getInstance().setVodVolDown();
					} else if (SPReceive.getADD_MICROPHONE(context)
							.equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setMicVolUp();
					} else if (SPReceive.getSUBTRACT_MICROPHONE(context)
							.equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setMicVolDown();
					} else if (SPReceive.getADD_TONE(context)
							.equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setVodToneUp();
					} else if (SPReceive.getAUTO_TONE(context)
							.equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setVodToneReset();
					} else if (SPReceive.getSUBTRACT_TONE(context)
							.equalsIgnoreCase(recinfo)) {// 减调
						CmdVodSystem.getInstance().setVodToneDown();
					} else if (SPReceive.getLIGHT_YM(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setLIGHT_YM();
					} else if (SPReceive.getLIGHT_RH(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setLIGHT_RH();
					} else if (SPReceive.getLIGHT_ML(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setLIGHT_ML();
					} else if (SPReceive.getLIGHT_DG(context).equalsIgnoreCase(recinfo)) {// 调光
						CmdVodSystem.getInstance().setLIGHT_DG();
					} else if (SPReceive.getLIGHT_XXMS(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setLIGHT_XXMS();
					} else if (SPReceive.getLIGHT_ZDMS(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setLIGHT_ZDMS();
					} else if (SPReceive.getLIGHT_OPEN(context).equalsIgnoreCase(recinfo)) {
						CmdVodSystem.getInstance().setLIGHT_OPEN();
					} else if (SPReceive.getLIGHT_CLOSE(context).equalsIgnoreCase(
							recinfo)) {
						CmdVodSystem.getInstance().setLIGHT_CLOSE();
					} else if (SPReceive.getSERVE_HJ(context).equalsIgnoreCase(recinfo)
							|| SPReceive.getSERVE_HJ_LAMP(context).equalsIgnoreCase(
									recinfo)) {
						if (isServeHJ) {
							log("接收到取消服务,熄灭服务灯");
							CmdSend.getInstance().sendSERVE_CANCEL();
							isServeHJ = false;
						} else {
							log("接收到呼叫服务,点亮服务灯");
							CmdSend.getInstance().sendSERVE_HJ();
							isServeHJ = true;
						}
					}
				}
			});
	}
}
