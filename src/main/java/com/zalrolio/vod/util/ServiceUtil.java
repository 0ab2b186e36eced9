/*
 * Wraps three system calls: scanning running services for a class name, reading the top activity
 * name by delegating to SystemSettingsUtil, and starting an activity from any Context.
 */
package com.zalrolio.vod.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * 服务与界面: 服务是否在运行, 顶层界面, 启动界面
 */
public class ServiceUtil {
	private static final String TAG = "ServiceUtil";

	/**
	 * 类名为 className 的服务是否正在运行
	 */
	public static boolean isServiceWork2(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Asks for as many running services as the system will report, then matches the exact
		// fully qualified class name of each.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : list) {
			// Entries without a component are skipped, so they cannot match.
			if (info.service != null && info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 顶层界面的类名, 与 SystemSettingsUtil.getRunningActivityName 相同
	 */
	public static String getRunningActivityName(Context context) {
		return SystemSettingsUtil.getRunningActivityName(context);
	}

	/**
	 * 启动界面; context 不是 Activity 时加 FLAG_ACTIVITY_NEW_TASK, 找不到界面只记日志
	 */
	public static void startActivity(Context context, Intent intent) {
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context such as a Service or the Application. The flag is added to the caller's own
		// Intent object.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "startActivity " + intent + " " + e);
		}
	}
}
