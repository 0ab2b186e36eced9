/*
 * Starts StartAppService unless it already runs and, when a callback was given, registers a
 * receiver for the service's two broadcast actions that reports completion through DLFinishCb.
 * stopDLService reverses both steps, with isRegister keeping registration and unregistration to
 * once per start/stop cycle.
 */
package com.zalrolio.vod.activity.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ServiceUtil;

/**
 * 该类用于管理StartAppService类
 * 
 */
public class StartAppManager {

	private final DLFinishCb mDLFinishCb;
	private final Context mContext;
	private boolean isRegister = false;
	private StartAppBroadcastReceiver mStartAppBroadcastReceiver;


	public StartAppManager(Context context, DLFinishCb finishCb) {
		mContext = context;
		mDLFinishCb = finishCb;

	}
	
	public void startDLService() {
		LogUtil.i("StartAppManager startDLService");
		// Returning early also skips receiver registration, so only the call that actually starts
		// the service wires up the callback.
		boolean isRunning = ServiceUtil.isServiceWork2(mContext, StartAppService.class.getName());
		if(isRunning){
			LogUtil.i("StartAppManager StartAppService is Running");
			return;
		}
		
		if (mDLFinishCb != null && isRegister == false) {
			isRegister = true;
			mStartAppBroadcastReceiver = new StartAppBroadcastReceiver(mContext);
		}
		Intent intent = new Intent(mContext, StartAppService.class);
		mContext.startService(intent);
	}

	public void stopDLService() {
		LogUtil.i("StartAppManager stop unregisterReceiver");
		// The service is stopped only when a callback exists and a receiver is registered; without
		// a callback nothing is stopped.
		if (mDLFinishCb != null && isRegister) {
			isRegister = false;
			if (mStartAppBroadcastReceiver != null) {
				mStartAppBroadcastReceiver.unregisterReceiver();
				mStartAppBroadcastReceiver = null;
			}
			Intent intent = new Intent(mContext, StartAppService.class);
			mContext.stopService(intent);
		}
	}
	
	

	/**
	 * 广播接收者, 接收StartAppService发出的广播
	 */
	private class StartAppBroadcastReceiver extends BroadcastReceiver {

		private Context mContext;

		/**
		 * Registration happens in the constructor, and unregisterReceiver uses the same stored
		 * context.
		 */
		public StartAppBroadcastReceiver(Context context) {
			mContext = context;
			IntentFilter filter = new IntentFilter();
			filter.addAction(StartAppService.ACTION_STARTAPP);
			filter.addAction(StartAppService.ACTION_SYSTEM_ERR);
			context.registerReceiver(this, filter);
		}
		
		public void unregisterReceiver(){
			mContext.unregisterReceiver(this);
		}


		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("StartAppManager 定义广播接收器="
					+ intent.getAction());
			final String action = intent.getAction();
			if (action == StartAppService.ACTION_STARTAPP) {
				
			} else if (action == StartAppService.ACTION_SYSTEM_ERR) {
				
			}
			
			// Both actions end here, so any received broadcast reports success with true.
			if (mDLFinishCb != null) {
				mDLFinishCb.finish(true);
			}
		}
	}

}
