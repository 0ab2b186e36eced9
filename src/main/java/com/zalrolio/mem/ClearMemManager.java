/*
 * Sweeps background processes off the calling thread: clear hands the work to the download thread
 * pool, and killBackground reads installed apps from PackageManager and running processes from
 * ActivityManager. The installed list is narrowed in place to third-party apps by filterApp. Each
 * running process is checked against protected name prefixes, including this app's own package.
 * The sweep ends by requesting a garbage collection.
 */
package com.zalrolio.mem;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import java.util.List;

public class ClearMemManager {

	public static void clear() {
		ThreadFactory.getDownLoadPool().execute(new Runnable() {
			@Override
			public void run() {
				// Skips the sweep when the application singleton is not available, because
				// killBackground needs its context and, later, its package name.
				if (MyApplication.getInstance() != null) {
					killBackground(MyApplication.getInstance()
							.getApplicationContext());
				}
			}
		});
	}

	private static void killBackground(Context c) {
		PackageManager pm = c.getPackageManager();
		List<ApplicationInfo> info = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		KtvLog.d("getInstalledApplications info.size=" + info.size());

		// Removes items in place while walking forward. Stepping i back after each removal stops
		// the element that shifts into slot i from being skipped; for example, with [system,
		// third-party], removing index 0 sets i to -1, and the loop then checks the new index 0.
		for (int i = 0; i < info.size(); i++) {
			if (!filterApp(info.get(i))) {
				info.remove(i);
				i = i - 1;
			}
		}

		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> list = null;
		list = am.getRunningAppProcesses();

		// getRunningAppProcesses can return null, so the loop over processes is guarded.
		if (list != null) {
			KtvLog.d("getRunningAppProcesses list.size=" + list.size());
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
				String[] pkgList = apinfo.pkgList;

				// 判断进程名，保护ktv进程
				if (apinfo.processName == null) {
					continue;
				}

				// Protected processes are this app's own package prefix and the listed service and
				// helper packages; the last one is matched with contains, so it may appear
				// anywhere in the process name.
				if (apinfo.processName.startsWith(MyApplication.getInstance()
						.getPackageName())
						|| apinfo.processName.startsWith("sc.ktv.service")
						|| apinfo.processName
								.startsWith("com.allwinner.floatballwindow")
						|| apinfo.processName.startsWith("com.iflytek.vflynote")
						|| apinfo.processName.contains("com.thirdeye.keytu")) {
					continue;
				}
				// 查看进程名中有没有ktv字样，如果有，认为是本app进程
				if (apinfo.processName.startsWith("com.zalrolio")) {
				}
			}
		}

		System.gc();
	}

	/**
	 * Returns true for apps treated as third-party: an updated system app counts as one, and so
	 * does any app without FLAG_SYSTEM. Only system apps that have not been updated return false.
	 */
	public static boolean filterApp(ApplicationInfo info) {
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			// 更新过的系统应用，按第三方应用处理
			return true;
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			// 非系统程序
			return true;
		}
		return false;
	}

}
