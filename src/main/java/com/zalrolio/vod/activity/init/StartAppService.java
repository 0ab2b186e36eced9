/*
 * Started service that logs its lifecycle and launches a background thread on each start command;
 * it declares the broadcast actions StartAppManager listens for.
 */
package com.zalrolio.vod.activity.init;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;

public class StartAppService extends Service {
	/**
	 * StartAppManager's receiver filters on both action strings, so changing either affects
	 * senders and receivers alike.
	 */
	public static final String ACTION_STARTAPP = "my.start.app";
	public static final String ACTION_SYSTEM_ERR = "com.system.err";

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.i("StartAppService onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i("StartAppService onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i("StartAppService onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		LogUtil.i("StartAppService onStartCommand flags=" + flags + " startId="
				+ startId);

		startCheck();

		// Restart behaviour comes from the default Service return value; binding is unsupported
		// since onBind returns null.
		return super.onStartCommand(intent, flags, startId);
	}

	private void startCheck() {
		new Thread(new Runnable() {
			public void run() {
			}


		}).start();
		
	}
	

	private boolean checkNetwork(final Context context) {

		boolean haveNetwork = PhoneInfo.isOnline(context);

		if (!haveNetwork) {
			LogUtil.i("StartAppManager 无网络, send(false) !!");
			send(false);
			return false;
		}
		
		return true;
	}


	private void send(boolean success) {
		MyApplication.isWeixinLogin = success;

		Intent k = new Intent(StartAppService.ACTION_STARTAPP);
		sendBroadcast(k);
	}
	
}
