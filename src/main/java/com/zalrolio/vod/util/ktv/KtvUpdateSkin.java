/*
 * Replaces the skin folder at /system/etc/skin/tvSDM with one unpacked from a skin.zip found at
 * the top level of a USB drive. updateSkin shows a loading dialog, then does the work on a pool
 * thread, while firstStartUpdateSkin does the same work on the caller's thread and calls a
 * listener first. Both unzip into a temp folder under /system/etc/skin/cache, delete what is in
 * the target folder, then move the unpacked tvSDM folder into place. Toasts and dialog dismissal
 * go through mHandler on the main looper, so the worker thread never touches the UI directly.
 */
package com.zalrolio.vod.util.ktv;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dialog.Dialog_loading;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ZipUtils;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.sc.tv.vod.R;

import java.io.File;
import java.util.List;

import sc.common.lib.ScFile;

public class KtvUpdateSkin {

	public KtvUpdateSkin(Activity activity) {
		mActivity = activity;
	}

	private static final int DISMISS_LOADING = 10;// 关闭等待框
	/**
	 * Drives a once-per-second check that force-closes the loading dialog after about 300 ticks,
	 * roughly five minutes.
	 */
	private static final int EXAMINE_LOADING = 11;// 检查等待框

	/**
	 * Application context, used for strings and toasts so they do not depend on the activity.
	 */
	private Context mContext = MyApplication.getInstance()
			.getApplicationContext();

	private Dialog_loading mLoading;
	private Activity mActivity;
	private onUpdateSkinListener mListener;

	/**
	 * 手动更换皮肤
	 */
	public void updateSkin() {
		// 显示等待框
		showPopLoading(R.string.updatingSkin);
		// Everything from here runs off the UI thread, so every UI effect below is posted to
		// mHandler.
		ThreadFactory.getNormalPool().execute(new Runnable() {

			@Override
			public void run() {
				// 通知主界面
				if (MainActivity.handler != null) {
					MainActivity.handler.sendMessage(MainActivity.handler
							.obtainMessage(MainActivity.CHANGE_BACKGROUND, MainActivity.CHANGE_BACKGROUND1, 0));
				}

				try {
					// Waits one second after telling MainActivity to change the background, before
					// scanning for the skin.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 获取U盘地址列表
				List<File> udiskDirs = FileUtil.getUsbFiles();
				if (udiskDirs.size() > 0) {
					boolean isFound = false;// 是否找到皮肤文件
					// Only the first drive that holds skin.zip is used; the loop breaks after it
					// whether the unzip worked or not.
					for (int i = 0; i < udiskDirs.size(); i++) {
						String path = udiskDirs.get(i).getAbsolutePath();
						String skinPath = path + "/skin.zip";
						LogUtil.d(TAG + " " + "updateSkin path="
								+ skinPath);
						if (ScFile.exist(skinPath)) {
							// 找到U盘中的皮肤文件
							File tvsdm = new File(
									"/system/etc/skin/tvSDM/");
							// The File drops the trailing slash, so the parent is /system/etc/skin
							// and the temp folder sits under /system/etc/skin/cache.
							File skinFolder = new File(tvsdm.getParent()
									+ "/cache");
							String unzipDir = FileUtil
									.getTempDir(skinFolder.toString());
							LogUtil.d(TAG + " " + "updateSkin unzipDir="
									+ unzipDir);
							boolean isSuccess = ZipUtils.UnZipFolder(skinPath,
									unzipDir);
							isFound = true;
							if (isSuccess) {
								LogUtil.d(TAG + " " + "unzip success");
								// 解压成功才允许替换
								File dstDir = new File(
										"/system/etc/skin/tvSDM/");
								String skinName = dstDir.getName();
								// The zip must contain a top-level folder named like the target,
								// here tvSDM, or nothing is replaced and the error toast is shown.
								String skinDir = unzipDir + "/" + skinName;
								LogUtil.d(TAG + " "
										+ "updateSkin skinDir=" + skinDir);
								String localSkinPath = "/system/etc/skin/tvSDM/";
								boolean isReplaced = false;
								if (ScFile.exist(skinDir)) {
									// 删除文件夹里面的所有文件
									FileUtil.deleteDir(true, localSkinPath);
									File skinDirFile = new File(
											localSkinPath).getParentFile();
									LogUtil.d(TAG + " "
											+ "skin dirFile=" + skinDirFile);
									if (!skinDirFile.exists()) {
										skinDirFile.mkdir();
									}

									// 移动皮肤到目标目录
									isReplaced = ScFile.rename(skinDir, localSkinPath);
								}
								if (isReplaced) {
									showToast(mContext
											.getString(R.string.updateSkinSuccess2));
								} else {
									showToast(mContext.getString(R.string.skinErr));
								}
								HandlerUtil.sendEmptyMessageDelayed(mHandler,
										DISMISS_LOADING, 0);
							} else {
								LogUtil.d(TAG + " " + "unzip fail");
								showToast(mContext.getString(R.string.skinErr));
								HandlerUtil.sendEmptyMessageDelayed(mHandler,
										DISMISS_LOADING, 0);
							}
							break;
						}
					}
					if (!isFound) {
						// 未找到皮肤包
						LogUtil.d(TAG + " "
								+ "not found skin file");
						showToast(mContext.getString(R.string.notFoundSkin));
						HandlerUtil.sendEmptyMessageDelayed(mHandler,
								DISMISS_LOADING, 0);
					}
				} else {
					// 未找到U盘，提示移动设备
					LogUtil.d(TAG + " " + "not found udisk");
					showToast(mContext.getString(R.string.notFoundUdisk));
					HandlerUtil.sendEmptyMessageDelayed(mHandler,
							DISMISS_LOADING, 0);
				}

				// Every path above has already asked for dismissal; dismissPopLoading checks
				// isShowing, so the second request does nothing.
				HandlerUtil.sendEmptyMessageDelayed(mHandler,
						DISMISS_LOADING, 0);
			}
		});
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DISMISS_LOADING:
				dismissPopLoading();
				break;
			case EXAMINE_LOADING:
				// arg1 counts elapsed seconds; it starts at 0 from the message that showPopLoading
				// posts, and each tick posts arg1 + 1.
				LogUtil.i("5分钟等待框=" + msg.arg1);
				// If the dialog is already gone or was never created, any pending check is cleared
				// and the chain stops.
				if (mLoading == null || !mLoading.isShowing()) {
					if (mHandler.hasMessages(EXAMINE_LOADING)) {
						mHandler.removeMessages(EXAMINE_LOADING);
					}
					return;
				}
				// For example, the tick with arg1 = 300 comes about 300 seconds after the dialog
				// opened, and it dismisses the dialog instead of posting another check.
				if (msg.arg1 >= 300) {
					mLoading.dismiss();
				} else {
					Message message = mHandler.obtainMessage(
							EXAMINE_LOADING, msg.arg1 + 1, 0);
					HandlerUtil.sendMessageDelayed(mHandler, message,
							1000);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 开机自动更换皮肤，并且进行回调，
	 * 
	 * @param listener
	 */
	public void firstStartUpdateSkin(onUpdateSkinListener listener) {
		// Scans the entries of /mnt/usbhost directly rather than using FileUtil.getUsbFiles as
		// updateSkin does.
		File udiskDir = new File("/mnt/usbhost");
		String[] list = udiskDir.list();
		boolean isFound = false;// 是否找到皮肤文件
		if (list != null && list.length > 0) {
			for (String name : list) {
				String path = udiskDir.getAbsolutePath() + "/" + name;
				String skinPath = path + "/skin.zip";
				LogUtil.d(TAG + " " + "updateSkin path=" + skinPath);
				if (ScFile.exist(skinPath)) {
					// Called before the unzip starts, only when a skin.zip is found; the listener
					// must not be null in that case.
					listener.refresh();

					isFound = true;
					// 找到U盘中的皮肤文件

					File tvsdm = new File("/system/etc/skin/tvSDM/");
					File skinFolder = new File(tvsdm.getParent() + "/cache");
					String unzipDir = FileUtil.getTempDir(skinFolder
							.toString());
					LogUtil.d(TAG + " " + "updateSkin unzipDir="
							+ unzipDir);
					boolean isSuccess = ZipUtils
							.UnZipFolder(skinPath, unzipDir);
					if (isSuccess) {
						LogUtil.d(TAG + " " + "unzip success");
						// 解压成功才允许替换
						File dstDir = new File("/system/etc/skin/tvSDM/");
						String skinName = dstDir.getName();
						String skinDir = unzipDir + "/" + skinName;
						LogUtil.d(TAG + " " + "updateSkin skinDir="
								+ skinDir);
						String localSkinPath = "/system/etc/skin/tvSDM/";
						if (ScFile.exist(skinDir)) {
							// 删除文件夹里面的所有文件
							FileUtil.deleteDir(true, localSkinPath);
							File skinDirFile = new File(localSkinPath)
									.getParentFile();
							LogUtil.d(TAG + " " + "skin dirFile="
									+ skinDirFile);
							if (!skinDirFile.exists()) {
								skinDirFile.mkdir();
							}

							// 移动皮肤到目标目录
							ScFile.rename(skinDir, localSkinPath);
						}
						showToast("换肤成功");
						HandlerUtil.sendEmptyMessageDelayed(mHandler,
								DISMISS_LOADING, 0);
					} else {
						LogUtil.d(TAG + " " + "unzip fail");
						showToast(mContext.getString(R.string.skinErr));
						HandlerUtil.sendEmptyMessageDelayed(mHandler,
								DISMISS_LOADING, 0);
					}
					break;
				}
			}
			if (!isFound) {
				// 未找到皮肤包
				LogUtil.d(TAG + " " + "not found skin file");
				showToast(mContext.getString(R.string.notFoundSkin));
				HandlerUtil.sendEmptyMessageDelayed(mHandler, DISMISS_LOADING, 0);
			}
		} else {
			// 未找到U盘，提示移动设备
			LogUtil.d(TAG + " " + "not found udisk");
			showToast(mContext.getString(R.string.notFoundUdisk));
			HandlerUtil.sendEmptyMessageDelayed(mHandler, DISMISS_LOADING, 0);
		}

		HandlerUtil.sendEmptyMessageDelayed(mHandler, DISMISS_LOADING, 0);
	}

	/**
	 * Posts to the main looper so it can be called from the worker thread.
	 */
	private void showToast(final String str) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				LogUtil.Toast(mContext, str);
			}
		});
	}

	/**
	 * Reuses one dialog and only updates its text on later calls, then starts the five-minute
	 * check one second later.
	 */
	private void showPopLoading(int textId) {
		if (mLoading == null) {
			mLoading = new Dialog_loading(mActivity);
			mLoading.setMessage(mContext.getString(textId));
			mLoading.show();
		} else {
			mLoading.setMessage(mContext.getString(textId));
			if (!mLoading.isShowing()) {
				mLoading.show();
			}
		}
		HandlerUtil.sendEmptyMessageDelayed(mHandler, EXAMINE_LOADING, 1000);
	}

	public void dismissPopLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	private static final String TAG = KtvUpdateSkin.class.getSimpleName();

	/**
	 * Lets firstStartUpdateSkin tell its caller that a skin file was found and replacement is
	 * about to begin.
	 */
	public interface onUpdateSkinListener {
		public void refresh();
	}

}
