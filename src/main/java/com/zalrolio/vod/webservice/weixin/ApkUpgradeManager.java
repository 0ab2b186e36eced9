/*
 * Checks for a newer APK once per process and records whether an upgrade is ready. The constructor
 * runs startUpgrade on a background thread at once when online. When offline it instead registers
 * a connectivity receiver, which unregisters itself on the first online broadcast and then runs
 * the same check. startUpgrade compares the server's version and MD5 with the installed version
 * code and the APK saved at the download path, downloads and re-verifies it when needed, and
 * reports through a DLFinishCb whose result lands in isShouldUpgrade.
 */
package com.zalrolio.vod.webservice.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.webservice.file.HttpFileDownload;

import java.io.File;

public class ApkUpgradeManager {
	private final Context mContext;
	/**
	 * Written by the finish callback from a worker thread, so it stays false until a check
	 * completes with success.
	 */
	public boolean isShouldUpgrade = false;
	public boolean isRequest = false;
	public static ApkUpgradeManager upgradeManager = null;

	private BroadcastReceiver mReceiver;

	/**
	 * The manager is built only on the first call, so the upgrade check starts once and later
	 * contexts are ignored.
	 */
	public static ApkUpgradeManager getInstence(Context context) {
		if (upgradeManager == null) {
			upgradeManager = new ApkUpgradeManager(context);
		}
		return upgradeManager;
	}

	private ApkUpgradeManager(Context context) {
		mContext = context;
		if (PhoneInfo.isOnline(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					LogUtil.i("ApkUpgradeManager first startUpgrade apk");
					startUpgrade(mContext, new DLFinishCb() {
						@Override
						public void finish(boolean isSuccess) {
							LogUtil.e("isSuccess = " + isSuccess);
							isShouldUpgrade = isSuccess;
						}
					});
				}
			}).start();
		} else {
			// Offline: wait for connectivity, then run the upgrade check once
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (PhoneInfo.isOnline(context)) {
						// Once destory has run, mReceiver is null, so a broadcast delivered
						// afterwards starts no second check.
						if (mReceiver != null) {
							destory();
							new Thread(new Runnable() {
								@Override
								public void run() {
									LogUtil.i("ApkUpgradeManager BroadcastReceiver startUpgrade apk");
									startUpgrade(mContext, new DLFinishCb() {
										@Override
										public void finish(boolean isSuccess) {
											LogUtil.e("isSuccess = " + isSuccess);
											isShouldUpgrade = isSuccess;
										}
									});
								}
							}).start();
						}
					}
				}
			};
			context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	static void startUpgrade(final Context context, final DLFinishCb finishCb) {
		LogUtil.i("ApkUpgradeManager startUpgrade apk");
		// A null result means no update info was obtained, so false is reported and nothing is
		// downloaded.
		final ApkUpgradeConfig.DbInfo dbInfo = ApkUpgradeConfig.getUpdateInfo();
		if (dbInfo == null) {
			LogUtil.i("ApkUpgradeManager UpgradeConfig result is null");
			finishCb.finish(false);
			return;
		}

		String oldMd5 = MD5Util.getFileMD5(new File(MyApplication.APP_DOWNLOAD + MyApplication.APP_FILENAME));
		// True when the APK already saved at the download path matches the server hash, so it need
		// not be fetched again.
		boolean state = dbInfo.md5.equalsIgnoreCase(oldMd5);
		LogUtil.i("ApkUpgradeManager new_md5=" + dbInfo.md5 + " old_md5=" + oldMd5 + "  state=" + state);

		int newVer = dbInfo.version, oldVer = PhoneInfo.getAppVerCode(context);
		LogUtil.i("ApkUpgradeManager newVer=" + newVer + " oldVer=" + oldVer);
		// Example: server version 12 over installed 11 with a saved file whose hash differs starts
		// a download to the same path.
		if (!state && newVer > oldVer) {
			HttpFileDownload mHttpFileDownloadManager = new HttpFileDownload(new HttpFileDownload.DownloadFileInfo() {
				@Override
				public void setProgress(long progress) {
					LogUtil.i("ApkUpgradeManager progress=" + progress);
				}

				@Override
				public void setFinish() {
					// Verify the downloaded file's MD5 off the callback thread
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The new file is hashed again, and only a match with the server MD5
							// counts as success, so a wrong or partial download reports false.
							String oldMd5 = MD5Util.getFileMD5(new File(MyApplication.APP_DOWNLOAD + MyApplication.APP_FILENAME));
							boolean state = dbInfo.md5.equalsIgnoreCase(oldMd5);
							LogUtil.i("ApkUpgradeManager md5=" + dbInfo.md5 + " old=" + oldMd5 + "  state=" + state );

							if (state) {
								LogUtil.i("ApkUpgradeManager startDownload isFinish=" + state);
								finishCb.finish(true);
							} else {
								LogUtil.i("ApkUpgradeManager startDownload error");
								finishCb.finish(false);
							}
						}
					}).start();
				}

				@Override
				public void setError() {
					LogUtil.i("ApkUpgradeManager startDownload error");
					finishCb.finish(false);
				}

				@Override
				public void setDataLength(long length) {
				}
			});

			mHttpFileDownloadManager.startDownload(dbInfo.url, MyApplication.APP_DOWNLOAD + MyApplication.APP_FILENAME);
		} else {
			// Reached when the saved file already matches or the server version is not newer. A
			// match with 12 over 11 reports success and requests the upgrade dialog at once, while
			// a successful download above reports success without posting this message.
			if (newVer > oldVer) {
				finishCb.finish(true);
				HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.SHOW_APKUPGRADE_DIALOG, 0L);
			}else{
				finishCb.finish(false);
			}
		}
	}

	public boolean isShouldUpgrade() {
		return isShouldUpgrade;
	}

	/**
	 * Unregisters the receiver only if one is still held and clears it, so a repeated call does
	 * nothing.
	 */
	public void destory() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
