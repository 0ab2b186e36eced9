/*
 * Presents a settings popup for song scan, upgrade, log upload, wallpaper, play and track
 * preferences, device information and storage choice. The constructor inflates the layout, and
 * initView wires every option to onClick and fills the labels and device info once. Each call to
 * show syncs the checked options from SharedPreferencesUtil, rebuilds the storage radio buttons
 * from the application's disk list and registers on EventBus. dismiss unregisters, so USB change
 * events rebuild the buttons only between those two calls. A click either writes a preference,
 * posts a message to MainActivity.handler, opens another dialog or popup, or selects a storage
 * disk by its .usbId.
 */
package com.zalrolio.vod.pop.popSettings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.entity.DiskInfo;
import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.pop.popUpgrade.ApkUpgradeManage;
import com.zalrolio.vod.pop.popUpgrade.PopupWindowUpgrade;
import com.zalrolio.vod.pop.popUpgrade.SongSingerTxtUpgrade;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SPUtil;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.eventbus.NotifyUdiskChangeEvent;
import com.zalrolio.vod.util.ktv.KtvSysLogManager;
import com.zalrolio.vod.util.ktv.KtvVodDbScan;
import com.zalrolio.vod.util.mysharedPreUtil.MySharedPreUtil;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * The popup is its own click listener for every option, so onClick tells the sources apart by view
 * id and falls through to the dynamic storage buttons.
 */
public class PopSettings extends BasePopupWindow implements View.OnClickListener {
	private Context mContext;
	private RadioButton bg1;
	private RadioButton bg2;
	private RadioButton bg3;
	private RadioButton bg4;
	private View settingNew;
	private RadioButton setting_play_open;
	private RadioButton setting_play_close;
	private RadioButton setting_followYc_open;
	private RadioButton setting_followYc_close;
	private TextView setting_sn;
	private TextView setting_machineNo;
	private TextView setting_version;
	private TextView setting_IP;
	private TextView setting_song_count;
	private TextView setting_song_version;
	private TextView setting_path;
	private RadioGroup setting_path_rg;
	/**
	 * Holds one button per entry of the application's disk list, in the same order. It is null
	 * when no disk was found or while the list is being rebuilt.
	 */
	private RadioButton[] usbRbs;
	private KtvSysLogManager ktvSysLogManager;

	public PopSettings(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_settings, null, true);
		setContentView(view);
		
		int popWidth = (int) mContext.getResources().getDimension(R.dimen.w_618);
		setWidth(popWidth);
		int popheight = (int) mContext.getResources().getDimension(R.dimen.w_789);
		setHeight(popheight);
		
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(false);
		setFocusable(true);
		initView(view);
		// Created after initView and used only when the log-upload option is clicked.
		ktvSysLogManager = new KtvSysLogManager(mContext);
	}

	private void initView(View view) {
		// ----------------扫描歌曲-----------------------------------------------------------------------------------------------
		TextView settingsScanDB = (TextView) view.findViewById(R.id.setting_scanDB);
		settingsScanDB.setOnClickListener(this);
		View setting_upgrade = view.findViewById(R.id.setting_upgrade);
		setting_upgrade.setOnClickListener(this);

		View setting_skin = view.findViewById(R.id.setting_skin);
		setting_skin.setOnClickListener(this);

		TextView setting_uploadLog = (TextView) view.findViewById(R.id.setting_uploadLog);
		setting_uploadLog.setOnClickListener(this);
		ResManager.setTextNotAddCache(settingsScanDB, R.string.SongScan, R.dimen.font_main_size);
		ResManager.setTextNotAddCache((TextView) view.findViewById(R.id.setting_upgrade_tv), R.string.VersionUpgrade,
				R.dimen.font_main_size);
		ResManager.setTextNotAddCache(setting_uploadLog, R.string.logAkeytoUpload, R.dimen.font_main_size);

		// ----------------背景皮肤-----------------------------------------------------------------------------------------------
		settingNew = view.findViewById(R.id.setting_new);
		// The four background buttons, like the play and track pairs below, get their checked
		// state only in show, not here.
		bg1 = (RadioButton) view.findViewById(R.id.setting_background1);
		bg2 = (RadioButton) view.findViewById(R.id.setting_background2);
		bg3 = (RadioButton) view.findViewById(R.id.setting_background3);
		bg4 = (RadioButton) view.findViewById(R.id.setting_background4);

		bg1.setOnClickListener(this);
		bg2.setOnClickListener(this);
		bg3.setOnClickListener(this);
		bg4.setOnClickListener(this);

		TextView name = (TextView) view.findViewById(R.id.setting_title);
		ResManager.setTextNotAddCache(name, R.string.setup, R.dimen.font_30sp);

		TextView paper = (TextView) view.findViewById(R.id.setting_background);
		ResManager.setTextNotAddCache(paper, R.string.background, R.dimen.font_main_size);

		ResManager.setTextNotAddCache(bg1, R.string.background1, R.dimen.font_main_size);
		ResManager.setTextNotAddCache(bg2, R.string.background2, R.dimen.font_main_size);
		ResManager.setTextNotAddCache(bg3, R.string.background3, R.dimen.font_main_size);
		ResManager.setTextNotAddCache(bg4, R.string.background4, R.dimen.font_main_size);

		// Evaluated once at construction, so upgrade flags that change later are not reflected
		// until a new PopSettings is built.
		if (ApkUpgradeManage.shouldUpgrade || SongSingerTxtUpgrade.isSongDbUpgrade) {
			settingNew.setVisibility(View.VISIBLE);
		} else {
			settingNew.setVisibility(View.GONE);
		}

		// ---------------------默认播放设置---------------------------------------------------------------------------------------------

		setting_play_open = (RadioButton) view.findViewById(R.id.setting_play_open);
		setting_play_close = (RadioButton) view.findViewById(R.id.setting_play_close);
		setting_play_open.setOnClickListener(this);
		setting_play_close.setOnClickListener(this);

		TextView setting_play = (TextView) view.findViewById(R.id.setting_play);
		ResManager.setTextNotAddCache(setting_play, R.string.DefalutPlay, R.dimen.font_main_size);

		ResManager.setTextNotAddCache(setting_play_open, R.string.LoopSelect, R.dimen.font_main_size);
		ResManager.setTextNotAddCache(setting_play_close, R.string.public_song, R.dimen.font_main_size);

		// -----------------------------------歌曲音轨模式-----------------------------------------------------------------
		setting_followYc_open = (RadioButton) view.findViewById(R.id.setting_followYC_open);
		setting_followYc_close = (RadioButton) view.findViewById(R.id.setting_followYC_close);
		setting_followYc_open.setOnClickListener(this);
		setting_followYc_close.setOnClickListener(this);
		TextView setting_followYC = (TextView) view.findViewById(R.id.setting_followYC);
		ResManager.setTextNotAddCache(setting_followYC, R.string.followLastSongTrack, R.dimen.font_main_size);

		ResManager.setTextNotAddCache(setting_followYc_open, R.string.follow, R.dimen.font_main_size);
		ResManager.setTextNotAddCache(setting_followYc_close, R.string.DonTfollow, R.dimen.font_main_size);

		// -----------------------------------基本信息---------------------------------------------------------------------
		setting_sn = (TextView) view.findViewById(R.id.setting_sn);
		setting_machineNo = (TextView) view.findViewById(R.id.setting_machineNo);
		setting_version = (TextView) view.findViewById(R.id.setting_version);
		setting_IP = (TextView) view.findViewById(R.id.setting_IP);
		// The device info texts below are filled once here and are not refreshed by show; for
		// example, the IP shown stays the address read when the popup was created.
		ResManager.setTextStrNotAddCache(setting_sn, "SN：" + MyApplication.getSn(), R.dimen.font_main_size);
		ResManager.setTextStrNotAddCache(setting_machineNo,
				MyApplication.getInstance().getString(R.string.machineNumber) + PhoneInfo.getANDROID_ID(),
				R.dimen.font_main_size);
		ResManager.setTextStrNotAddCache(setting_version,
				MyApplication.getInstance().getString(R.string.versions_) + "V" + PhoneInfo.getAppVerName(mContext),
				R.dimen.font_main_size);
		ResManager.setTextStrNotAddCache(setting_IP, "IP：" + PhoneInfo.getActiveIpAddress(), R.dimen.font_main_size);
		setting_song_count = (TextView) view.findViewById(R.id.setting_song_count);
		setting_song_version = (TextView) view.findViewById(R.id.setting_song_version);
		ResManager.setTextStrNotAddCache(setting_song_count, MyApplication.getInstance()
				.getString(R.string.bms_song_num) + MySharedPreUtil.getUpgradeSongCount(mContext),
				R.dimen.font_main_size);
		// The song version is read from the vod_version key of the given preferences file, with an
		// empty string passed as the default.
		ResManager.setTextStrNotAddCache(setting_song_version,
				MyApplication.getInstance().getString(R.string.songVersion)
						+ SPUtil.get(mContext, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_version", ""),
				R.dimen.font_main_size);

		// ------------------------存储空间--------------------------------------------------------------
		setting_path = (TextView) view.findViewById(R.id.setting_path);
		setting_path_rg = (RadioGroup) view.findViewById(R.id.setting_path_rg);
		ResManager.setTextNotAddCache(setting_path, R.string.SettingPathSelect, R.dimen.font_main_size);
		// Storage buttons are built here, then rebuilt on every show and by USB change events
		// received while the popup is showing.
		showStorageStatus();
	}

	/**
	 * 歌曲循环设置
	 */
	private void setPlaySwitch() {
		// Checks the option matching the stored flag and also moves focus onto it, so focus starts
		// in the play row each time show runs.
		boolean playSwitch = SharedPreferencesUtil.getPlaySwitch(mContext);
		if (playSwitch) {
			setting_play_open.setChecked(true);
			setting_play_open.requestFocus();
		} else {
			setting_play_close.setChecked(true);
			setting_play_close.requestFocus();
		}
	}

	/**
	 * 歌曲音轨同步设置
	 */
	private void setFollowYc() {
		// Unlike setPlaySwitch, this only checks the stored option and leaves focus where it is.
		boolean followTrack = SharedPreferencesUtil.getFollowTrackStatus(mContext);
		if (followTrack) {
			setting_followYc_open.setChecked(true);
		} else {
			setting_followYc_close.setChecked(true);
		}

	}

	/**
	 * 获取皮肤背景
	 */
	private void setBackgroud() {
		// Keys CHANGE_BACKGROUND1 to 4 map to bg1 to bg4 and must match the values sent in onClick.
		// Any other key leaves no option checked.
		int key = SharedPreferencesUtil.getWallpaper_key(mContext);
		if (key == MainActivity.CHANGE_BACKGROUND1) {
			bg1.setChecked(true);
		} else if (key == MainActivity.CHANGE_BACKGROUND2) {
			bg2.setChecked(true);
		} else if (key == MainActivity.CHANGE_BACKGROUND3) {
			bg3.setChecked(true);
		} else if (key == MainActivity.CHANGE_BACKGROUND4) {
			bg4.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses the settings first and then asks for confirmation; only the positive button
		// starts a scan.
		if (v.getId() == R.id.setting_scanDB) {// 扫描歌曲
			dismiss();
			Dialog_confirmation dialog = new Dialog_confirmation(mContext, R.style.Dialog);
			dialog.setTitle(MyApplication.getInstance().getString(R.string.warmPrompt));
			dialog.setMessage(MyApplication.getInstance().getString(R.string.scanSongDatabase));
			dialog.setPositiveButton(null, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The cast requires the popup to have been created with an Activity context;
					// the scan is started with the scansong_to message resource.
					new KtvVodDbScan((Activity) mContext, true).startScan(R.string.scansong_to);
				}
			});
			dialog.setNegativeButton(null, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.setting_background1) {// 目前支持4款皮肤
			// Message CHANGE_BACKGROUND carries the chosen wallpaper key in arg1. These keys must stay in step
			// with setBackgroud.
			MainActivity.handler.obtainMessage(MainActivity.CHANGE_BACKGROUND, MainActivity.CHANGE_BACKGROUND1, 0).sendToTarget();
		} else if (v.getId() == R.id.setting_background2) {
			MainActivity.handler.obtainMessage(MainActivity.CHANGE_BACKGROUND, MainActivity.CHANGE_BACKGROUND2, 0).sendToTarget();
		} else if (v.getId() == R.id.setting_background3) {
			MainActivity.handler.obtainMessage(MainActivity.CHANGE_BACKGROUND, MainActivity.CHANGE_BACKGROUND3, 0).sendToTarget();
		} else if (v.getId() == R.id.setting_background4) {
			MainActivity.handler.obtainMessage(MainActivity.CHANGE_BACKGROUND, MainActivity.CHANGE_BACKGROUND4, 0).sendToTarget();

		} else if (v.getId() == R.id.setting_play_open) {// 歌曲循环逻辑
			// The play and track options write the preference immediately on click, and show reads
			// them back to set the checked state next time.
			SharedPreferencesUtil.setPlaySwitch(mContext, true);
		} else if (v.getId() == R.id.setting_play_close) {
			SharedPreferencesUtil.setPlaySwitch(mContext, false);

		} else if (v.getId() == R.id.setting_followYC_open) {// 歌曲音轨同步
			SharedPreferencesUtil.setFollowTrackStatus(mContext, true);
		} else if (v.getId() == R.id.setting_followYC_close) {
			SharedPreferencesUtil.setFollowTrackStatus(mContext, false);

		} else if (v.getId() == R.id.setting_upgrade) {// 升级pop
			// The upgrade popup opens over popAnchorView while this popup stays open.
			PopupWindowUpgrade popupWindowUpgrade = new PopupWindowUpgrade(mContext);
			popupWindowUpgrade.show(MainActivityFactory.getInstance().popAnchorView);
		} else if (v.getId() == R.id.setting_uploadLog) {// 收集日志一键上传
			// Dismissing here also unregisters from the event bus before the log service starts.
			dismiss();
			ktvSysLogManager.startLogService(mContext);
		} else {
			// 没有存储设备时没有可选按钮
			if (usbRbs == null) {
				return;
			}
			// Button i is paired with disk i, so this relies on the disk list still matching the
			// list the buttons were built from; the USB change handler rebuilds them to keep that
			// true.
			List<DiskInfo> diskInfos = MyApplication.getInstance().getDiskInfoList();
			for (int i = 0; i < usbRbs.length; i++) {
				if (v.getId() == usbRbs[i].getId()) {
					usbRbs[i].setChecked(true);
					DiskInfo diskInfo = diskInfos.get(i);
					// The chosen disk is identified by the contents of its .usbId file, not by its
					// path, and initRootPath is called after the stored id changes.
					String usbId = FileUtil.readFile(diskInfo.getPath() + "/.usbId");
					SharedPreferencesUtil.setUseStorage(mContext, usbId);
					MyApplication.getInstance().initRootPath();
				} else {
					// Every other storage button is unchecked explicitly, so only the clicked one
					// stays checked.
					usbRbs[i].setChecked(false);
				}
			}

		}

	}

	/**
	 * USB插拔广播通知
	 * 
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(NotifyUdiskChangeEvent event) {
		// EventBus delivers this on the main thread. The rebuild is skipped while the popup is
		// hidden, since show rebuilds the list anyway.
		if (this.isShowing()) {
			// Views are removed before the array is dropped so that the rebuild does not append a
			// second set of buttons.
			setting_path_rg.removeAllViews();
			usbRbs = null;
			showStorageStatus();
		}
	}

	/**
	 * 显示存储空间
	 */
	private void showStorageStatus() {
		// Builds one button per disk, labelled with its 1-based position; for example, the second
		// disk gets the SettingUsb text with 2. A button starts checked when its disk's .usbId
		// content equals the stored storage id.
		String useStorage = SharedPreferencesUtil.getUseStorage(mContext);
		List<DiskInfo> diskInfos = MyApplication.getInstance().getDiskInfoList();
		// With an empty disk list nothing is added and usbRbs keeps its prior value, which both
		// callers reset to null beforehand.
		if (diskInfos.size() > 0) {
			usbRbs = new RadioButton[diskInfos.size()];
			for (int i = 0; i < usbRbs.length; i++) {
				RadioButton rb = new RadioButton(mContext);
				ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
						ActionBar.LayoutParams.MATCH_PARENT);
				// The margin and text size are raw values: 10 px on the left, and 16 scaled pixels
				// for the text.
				params.setMargins(10, 0, 0, 0);
				rb.setLayoutParams(params);
				DiskInfo diskInfo = diskInfos.get(i);
				String readStr = FileUtil.readFile(diskInfo.getPath() + "/.usbId");
				if (readStr.equals(useStorage)) {
					rb.setChecked(true);
				}
				ResManager.setTextNotAddCache(rb, R.string.SettingUsb, i + 1, R.dimen.font_main_size);
				rb.setTextColor(Color.WHITE);
				rb.setFocusable(true);
				rb.setTextSize(16);
				rb.setOnClickListener(this);
				setting_path_rg.addView(rb);
				usbRbs[i] = rb;
			}
			// A single disk is always checked even if its id does not match the stored one, but
			// the stored preference is not updated here.
			if (usbRbs.length == 1) {
				usbRbs[0].setChecked(true);
			}
		}
	}

	public void show(View view) {
		if (!this.isShowing()) {
			// The window drops below the anchor, shifted left by 32 * 15 = 480 px.
			showAsDropDown(view, -32 * 15, 0);
			// State is synced after the window appears: background, play and track options come
			// from preferences, and then the storage group is cleared and rebuilt from the current
			// disk list.
			setBackgroud();
			setPlaySwitch();
			setFollowYc();
			setting_path_rg.removeAllViews();
			usbRbs = null;
			showStorageStatus();
			// 注册事件总线
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void dismiss() {
		// Unregistering here pairs with the registration in show, so USB events stop reaching this
		// popup once it is closed, whichever option closed it.
		super.dismiss();
		EventBus.getDefault().unregister(this);
	}
}
