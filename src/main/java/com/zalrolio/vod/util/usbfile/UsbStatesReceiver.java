/*
 * Listens for media mount and removal broadcasts on the MainActivity it is built with, and reacts
 * according to the storage path. Paths containing "usb_storage" are forwarded to the given Handler
 * as USB_STATE_MSG messages, and a mount also checks for a clearpwd marker file. Paths containing
 * "external_sd" switch MyApplication's storage paths and prompt for a song-library rescan.
 * Construction registers the receiver and, after a four-second delay on a background thread,
 * starts a USB song scan; unregisterReceiver undoes the registration.
 */
package com.zalrolio.vod.util.usbfile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dao.USBSongDao;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.ktv.KtvVodDbScan;

import sc.common.lib.ScFile;

public class UsbStatesReceiver extends BroadcastReceiver {

	/**
	 * With no handler, onReceive ignores every broadcast, including the TF card ones.
	 */
	private Handler mHandler;

	// usb 外部SD卡的消息通知
	public static final int USB_STATE_MSG = 0x20;
	/**
	 * Sent in arg1 of a USB_STATE_MSG message, with the storage path in obj.
	 */
	public static final int USB_STATE_ON = 0x21;
	public static final int USB_STATE_OFF = 0x22;
	// sata 消息通知
	public static final int SATA_MOUNTED = 0x17;
	public static final int SATA_UMOUNTED = 0x18;
	private MainActivity execactivity;
	// TF卡拔出是否已处理（一次拔出会收到多条广播）
	private boolean mExternalRemoved = false;

	public UsbStatesReceiver(Context context, Handler handler) {
		mHandler = handler;
		execactivity = (MainActivity) context;
		IntentFilter iFilter = new IntentFilter(); 
		iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED); 
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		iFilter.addAction(Intent.ACTION_MEDIA_REMOVED); 
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED); 
		// Media broadcasts carry a file: URI for the volume, so without this scheme the filter
		// would match none of them.
		iFilter.addDataScheme("file"); 
		
		execactivity.registerReceiver(this, iFilter);
		// 延迟更新usb歌库
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The scan runs off the main thread after a fixed delay; an interrupt only
					// cuts the wait short and the scan still runs.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				USBSongDao.getInstance().scanUSB();
			}
		}).start();
	}
	
	public void unregisterReceiver(){
		execactivity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (mHandler == null) {
			return;
		}
		Uri uri = intent.getData();
		if (uri == null) {
			return;
		}
		String path = uri.getPath();
		KtvLog.d("UsbStatesReceiver," + "action=" + intent.getAction() + "  path=" + path);
		if (path != null && path.contains("usb_storage")) {
			Message m = new Message();
			m.what = USB_STATE_MSG;
			m.obj = path;
			// Every other action (eject, removed, unmounted) counts as off, so one unplug can send
			// several off messages for the same path.
			if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
				m.arg1 = USB_STATE_ON;
				mHandler.sendMessage(m);

				// U盘中存在 clearpwd 文件时，重置登录密码为默认密码并删除该文件
				if (ScFile.exist(path + "/clearpwd")) {
					SharedPreferencesUtil.setLoginPass(execactivity, ResManager.DEFAULT_PWS);
					ScFile.remove(path + "/clearpwd");
				}

			} else {
				m.arg1 = USB_STATE_OFF;
				mHandler.sendMessage(m);
			}
		} else if (path != null && path.contains("external_sd")) {// TF卡扫描
			if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {// 插入
				// Clearing the flag lets the next removal be handled again.
				mExternalRemoved = false;
				MyApplication.isExternalExist = true;
				MyApplication.EXTERNAL_ROOT_PATH = "/mnt/external_sd/";
				if ("extsd".equals(SharedPreferencesUtil.getUseStorage(execactivity))) {
					MyApplication.VIDEO_ROOT_PATH = MyApplication.EXTERNAL_ROOT_PATH + "songs/";
					MyApplication.EXTERNAL_CACHE_DIR = MyApplication.EXTERNAL_ROOT_PATH + "cache/";
				}
			} else {// 拔出
				// One removal delivers several of these broadcasts, and only the first one updates
				// state and prompts a rescan.
				if (mExternalRemoved) {
					return;
				}
				mExternalRemoved = true;
				MyApplication.isExternalExist = false;
				if ("extsd".equals(SharedPreferencesUtil.getUseStorage(execactivity))) {
					MyApplication.VIDEO_ROOT_PATH = "/mnt/sdcard/songs/";
					MyApplication.EXTERNAL_CACHE_DIR = "/mnt/sdcard/cache/";
				}
			}
			// Reached on each mount and on the first removal broadcast, so the user is asked to
			// rescan in both directions.
			scanByUdiskChange(context);
			EventBusManager.notifyUdiskChange();
		}
	}

	/**
	 * 通知歌库扫描,询问是否更新歌库
	 */
	private void scanByUdiskChange(Context context) {
		/** 断开或者接入都会收到广播,因此此处写死true */
		new KtvVodDbScan((Activity) context, true)
				.showConfirmDialog("TF\u5361\u72b6\u6001\u53d1\u751f\u53d8\u5316\uff0c\u662f\u5426\u626b\u63cf\u6b4c\u5e93\uff1f");
	}
}
