/*
 * Starts StartAppService and tells the caller through DLFinishCb when its work is done.
 * startDLService reports at once when the service is already running or
 * MyApplication.isDownloadWeixin is set. Otherwise it registers a receiver for
 * StartAppService.ACTION_STARTAPP and starts the service. The receiver reports and unregisters
 * itself when that broadcast arrives.
 */
package com.zalrolio.vod.webservice.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ServiceUtil;

public class StartAppManager {
	private final Context mContext;
	/**
	 * True while the receiver is registered; it prevents registering twice and unregistering a
	 * receiver that is not registered.
	 */
	private boolean isRegister = false;
	private StartAppBroadcastReceiver mStartAppBroadcastReceiver;
	private final DLFinishCb mDLFinishCb;

	public StartAppManager(Context context, DLFinishCb dlFinishCb) {
		mContext = context;
		mDLFinishCb = dlFinishCb;
	}
	public void startDLService() {
		Log.i("StartAppManager", "startAppService");
		if (ServiceUtil.isServiceWork2(mContext,
				StartAppService.class.getName())) {
			Log.i("StartAppManager", "StartAppService is Running");
			if (mDLFinishCb != null) {
				mDLFinishCb.finish(true);
			}
		} else if (MyApplication.isDownloadWeixin) {
			Log.i("StartAppManager", "StartAppService isDownloadWeixin is true");
			if (mDLFinishCb != null) {
				mDLFinishCb.finish(true);
			}
		} else {
			// Without a callback no receiver is made, so the service is started with no one
			// waiting for it.
			if ((mDLFinishCb != null) && (!isRegister)) {
				isRegister = true;
				mStartAppBroadcastReceiver = new StartAppBroadcastReceiver(
						mContext);
			}
			mContext.startService(new Intent(mContext, StartAppService.class));
		}
	}
	
	public void stopDLService() {
		Log.i("StartAppManager", "stop unregisterReceiver");
		if ((mDLFinishCb != null) && isRegister) {
			isRegister = false;
			if (mStartAppBroadcastReceiver != null) {
				mStartAppBroadcastReceiver.unregisterReceiver();
				mStartAppBroadcastReceiver = null;
			}
		}
	}
	private class StartAppBroadcastReceiver extends BroadcastReceiver {
		private Context mContext;

		public StartAppBroadcastReceiver(Context context) {
			mContext = context;
			IntentFilter filter = new IntentFilter();
			filter.addAction(StartAppService.ACTION_STARTAPP);
			context.registerReceiver(this, filter);
		}
		public void unregisterReceiver() {
			mContext.unregisterReceiver(this);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Always reports true; the service's actual result is in
			// MyApplication.isDownloadWeixin, which StartAppService.send sets before broadcasting.
			if (mDLFinishCb != null) {
				mDLFinishCb.finish(true);
			}
			stopDLService();
		}
	}
}
