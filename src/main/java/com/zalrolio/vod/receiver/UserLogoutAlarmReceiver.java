/*
 * Listens for a user-logout alarm broadcast and, when it arrives, clears the account and password
 * held in static fields of MyApplication.
 */
package com.zalrolio.vod.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.util.LogUtil;

public class UserLogoutAlarmReceiver extends BroadcastReceiver{
	
	private MainActivity execactivity;

	public UserLogoutAlarmReceiver(Context context){
		// The context must be a MainActivity or this cast throws. The receiver registers itself
		// here, so each instance should be unregistered exactly once, because a second unregister
		// throws.
		execactivity = (MainActivity)context;
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.alarm.userlogout.action");
		execactivity.registerReceiver(this , filter);
	}
	
	public void unregisterReceiver() {
		execactivity.unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("android.alarm.userlogout.action".equals(intent.getAction())) {
			MyApplication.userNo = ""; // 清除用户账号
			MyApplication.password = "";
			LogUtil.e("-----------------执行用户注销");
		}
	}

}
