/*
 * Owns the single serial connection. The first getInstance opens the port named by
 * SerialPortConstants, keeps its output stream for sending hex command codes, and starts a
 * SerialReceive on the same port for input. isOpen guards Serial and Close, so opening or closing
 * twice only logs. The class also holds the hex conversions used in both directions.
 */
package com.zalrolio.vod.serialport;

import android.content.Context;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.LogUtil;

import java.io.File;
import java.io.OutputStream;

public class SerialSend {
	public static final boolean LOG_ENABLED = true;
	private OutputStream mOutputStream;
	private static final String TAG = "port";
	private SerialPort mSerialPortNative;
	/**
	 * Static, so it describes the port of the one instance. The constructor clears it before the
	 * first open.
	 */
	private static boolean isOpen = false;
	private SerialReceive receive;

	public static void log(String s) {
		if (LOG_ENABLED)
			LogUtil.i(TAG + " " + s);
	}

	private static SerialSend sInstance = null;

	/**
	 * Created on the first call, and the constructor opens the port right away.
	 */
	public static SerialSend getInstance() {
		if (sInstance == null) {
			sInstance = new SerialSend();
		}
		return sInstance;
	}

	private SerialSend() {
		isOpen = false;
		Serial(MyApplication.getInstance());
	}

	/**
	 * On failure, an exception or a null output stream, isOpen stays false, so a later call tries
	 * again and reuses mSerialPortNative if it was already created.
	 */
	public synchronized void Serial(Context context) {
		if (isOpen) {
			log("SerialPort is already open!");
		} else {
			try {
				log("mSerialPortNative=" + mSerialPortNative);

				if (mSerialPortNative == null) {
					mSerialPortNative = new SerialPort(new File(
							SerialPortConstants.DEVICE), SerialPortConstants.BAUDRATE, 0);
				}
				mOutputStream = mSerialPortNative.getOutputStream();

				if (mOutputStream != null) {
					log("SerialPort打开成功");
					receive = new SerialReceive(context, mSerialPortNative);
					receive.Received();
					isOpen = true;
				} else {
					log("SerialPort打开失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Stops the reader before closing the port, then drops the port so the next Serial builds a
	 * new one.
	 */
	public void Close() {
		if (!isOpen) {
			log("SerialPort is not open, can not close!");
		} else {
			isOpen = false;
			receive.Stop();
			mSerialPortNative.close();
			mSerialPortNative = null;
		}
	}

	/**
	 * 发送服务灯命令
	 * 
	 */
	public void SendCommandControlCode(String hexCode) {
		if (mOutputStream == null) {
			log("dev not open ,can not send msg!");
		} else {
			if (hexCode.isEmpty()) {
				log("SendCommandControlCode msg is null");
			} else {
				try {
					// The hex text is turned into raw bytes, e.g. "A50F" is written as the two
					// bytes 0xA5 and 0x0F.
					mOutputStream.write(hex2byte(hexCode));
					log("发送成功 lamp=" + hexCode);
				} catch (Exception e) {
					log("发送失败 lamp=" + hexCode);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the text as pairs of hex digits with case ignored. An odd last digit is dropped, e.g.
	 * "abc" gives one byte 0xAB.
	 */
	public static byte[] hex2byte(String hex) {
		String digital = "0123456789ABCDEF";
		String upper = hex.toUpperCase();
		char[] chars = upper.toCharArray();
		byte[] bytes = new byte[upper.length() / 2];// 分配内存
		int value;
		for (int i = 0; i < bytes.length; i++) {
			value = digital.indexOf(chars[2 * i]) * 16;
			value += digital.indexOf(chars[2 * i + 1]);
			bytes[i] = (byte) (value & 0xff); // 取低8位存到字节数组
		}
		return bytes;
	}

	/**
	 * Writes the first length bytes as two uppercase hex digits each, e.g. {0x0A, (byte) 0xFF}
	 * with length 2 gives "0AFF".
	 */
	public static String byte2String(byte[] b, int length) {
		String ret = "";
		for (int i = 0; i < length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);

			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	@Override
	protected void finalize() throws Throwable {
		Close();
		super.finalize();
	}
}
