/*
 * Bridges the embedded web server to the player. It starts or restarts IJettyService with fixed
 * extras and forwards web commands to ControlUtil with the password appended. It also keeps the
 * last fetched selected-song list in memory, so callers can check for changes and read the list
 * back.
 */
package com.zalrolio.jetty;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zalrolio.jetty.entity.WebSelected;
import com.zalrolio.jetty.entity.WebUsbSong;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.util.ArrayList;
import java.util.List;

public class WebManager {
	private Context mContext;
	/**
	 * Written only by isSlectedSongChange; getSelectedFromCache returns this same list and is not
	 * synchronized.
	 */
	private List<WebSelected> mSelecteList;

	public WebManager(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public static void startJettyService(Context callerContext) {

		// A null caller context falls back to the application instance.
		final Context context = callerContext == null ? MyApplication.getInstance() : callerContext;
		
		final Intent i = new Intent(context, IJettyService.class);
		// The port is passed as the string "8080", alongside ssl false, console "admin" and nio
		// true.
		i.putExtra("org.mortbay.ijetty.port", "8080");

		i.putExtra("org.mortbay.ijetty.ssl", false);

		i.putExtra("org.mortbay.ijetty.console", "admin");

		i.putExtra("org.mortbay.ijetty.nio", true);
		// A running service is stopped, and a background thread restarts it. That thread waits one
		// second, then polls up to five times a second apart, and starts the service after at most
		// about six seconds even if it still appears to be running.
		if (isServiceWork(context, "com.zalrolio.jetty.IJettyService") == true) {
			context.stopService(i);

			// 等待服务停止后再重新启动
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					for (int j = 0; j < 5; j++) {
						if (isServiceWork(context, "com.zalrolio.jetty.IJettyService") == false) {

							break;
						}
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					context.startService(i);
				}
			}).start();

		} else {
			context.startService(i);
		}

	}

	synchronized public void handlerCom(String cmd) {
		// "ComControl|Skip" becomes "ComControl|Skip*888888", which passes the password check in
		// Control.
		String pws = "*" + ControlConstants.FJ_PASS;
		KtvLog.d("cmd=" + cmd);
		ControlUtil.Control(cmd + pws, mContext);
	}

	public int getSelectedCount() {
		return SelectedDao.getInstance().getSelectedCount(1);
	}

	synchronized public boolean isSlectedSongChange() {
		List<WebSelected> mList = SelectedDao.getInstance().getWebSelected(0,
				0, 1);
		// The first call or a size change reports true. Otherwise entries are compared by SONGBM
		// position by position; a null SONGBM in the new list never counts as a change. The cache
		// is replaced on every call, so each change is reported once.
		if (mSelecteList == null || mList.size() != mSelecteList.size()) {
			mSelecteList = mList;
			return true;
		} else {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getSONGBM() != null
						&& !mList.get(i).getSONGBM()
								.equals(mSelecteList.get(i).getSONGBM())) {
					mSelecteList = mList;
					return true;
				}
			}
			mSelecteList = mList;
			return false;
		}
	}

	public List<WebSelected> getSelectedFromCache() {

		// Before the first change check, an empty list is returned.
		if (mSelecteList == null) {
			return new ArrayList<WebSelected>();
		} else {
			return mSelecteList;
		}
	}

	synchronized public List<WebUsbSong> getUdiskSong(int number,
			int startIndex) {
		return new ArrayList<WebUsbSong>();

	}

	synchronized public int getUdiskCount() {
		return 0;
	}

	/**
	 * 判断某个服务是否正在运行的方法
	 * 
	 * @param mContext
	 * @param serviceName
	 *            与正在运行服务的进程名比较
	 * @return true代表正在运行，false代表服务没有正在运行
	 */
	private static boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 40 running services are inspected, and each is matched on its process name, so a
		// service beyond the first 40 reads as not running.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
		if (myList == null || myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).process;
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

}
