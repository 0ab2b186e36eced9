/*
 * Watchdog that disconnects an HttpURLConnection if finish() is not called within timeout
 * milliseconds. A daemon Timer runs a single task. The task and finish() both set mFinished under
 * the instance lock, so whichever runs first wins and the other leaves the connection alone.
 */
package com.zalrolio.vod.util;

import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 连接看门狗: 创建后 timeout 毫秒内没有调用 finish(), 就断开连接, 使卡住的读写抛出异常返回。
 * setConnectTimeout/setReadTimeout 管不到的整体耗时 (如慢速持续的数据) 由它兜底。
 */
public class ConnectTimeout {
	private static final String TAG = "ConnectTimeout";

	private final Timer mTimer;
	private boolean mFinished;

	public ConnectTimeout(final HttpURLConnection conn, int timeout, final String url) {
		// A daemon thread, so a pending watchdog does not keep the process alive.
		mTimer = new Timer("ConnectTimeout", true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (ConnectTimeout.this) {
					if (mFinished) {
						return;
					}
					mFinished = true;
				}
				Log.e(TAG, "timeout, disconnect " + url);
				try {
					conn.disconnect();
				} catch (Exception e) {
					Log.e(TAG, "disconnect " + e);
				}
				// The timer has only this one task, so it is cancelled once the task has run.
				mTimer.cancel();
			}
		}, Math.max(timeout, 1));
	}

	/**
	 * 请求已结束, 取消超时断开
	 */
	public void finish() {
		synchronized (this) {
			mFinished = true;
		}
		mTimer.cancel();
	}
}
