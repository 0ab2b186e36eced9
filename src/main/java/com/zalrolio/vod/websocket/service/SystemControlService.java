package com.zalrolio.vod.websocket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity once the remote-control app (cn.bsl.systemcontrol) is installed: it keeps
 * the local socket server, which that app connects to, running.
 */
public class SystemControlService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WSManager.getInstance().startServer();
		return START_STICKY;
	}
}
