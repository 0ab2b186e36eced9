/*
 * Runs a settings screen with six menu buttons. Each button id maps in mMap to a panel object
 * built around a ViewStub, and showSettingItem shows the chosen panel and hides the rest. Clicks
 * and onStart both go through showSettingItem. A focus listener records the last focused view in
 * mFocusedView, and dispatchKeyEvent reads it to handle D-pad moves between the buttons and the
 * visible panel, overriding default focus movement in those cases. From onStart to onStop the
 * activity is registered on EventBus, so a USB disk change event refreshes the download path panel
 * and prompts for a database scan.
 */
package com.zalrolio.vod.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.setupVIew.DownloadPathView;
import com.zalrolio.vod.activity.setupVIew.FullScreenView;
import com.zalrolio.vod.activity.setupVIew.HelpView;
import com.zalrolio.vod.activity.setupVIew.LanguageView;
import com.zalrolio.vod.activity.setupVIew.OnlineUpgradeView;
import com.zalrolio.vod.activity.setupVIew.VersionInfoView;
import com.zalrolio.vod.activity.setupVIew.ViewStubBase;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.eventbus.NotifyUdiskChangeEvent;
import com.zalrolio.vod.util.ktv.KtvVodDbScan;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 设置界面
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Keys are the menu button ids, and showSettingItem also passes them to findViewById, so each
	 * key must be a view in activity_setup. Other methods cast entries to concrete panel classes,
	 * so each id must map to its matching class or the cast throws.
	 */
	private Map<Integer, ViewStubBase> mMap = new HashMap<Integer, ViewStubBase>();
	private ResManager mResManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MyApplication.getInstance().addActivity(SetupActivity.this);
		setContentView(R.layout.activity_setup);
		
		mResManager = ResManager.getInstance();
		
		TextView setup_title = (TextView) findViewById(R.id.setup_title);
		mResManager.setText(setup_title, R.string.system_settings, R.dimen.w_60);
		TextView setup_downloadPath_tv = (TextView) findViewById(R.id.setup_downloadPath_tv);
		mResManager.setText(setup_downloadPath_tv, R.string.DownloadPath, R.dimen.w_50);
		TextView setup_onlineUpgrade_tv = (TextView) findViewById(R.id.setup_onlineUpgrade_tv);
		mResManager.setText(setup_onlineUpgrade_tv, R.string.onlineUpdate, R.dimen.w_50);
		TextView setup_info_tv = (TextView) findViewById(R.id.setup_info_tv);
		mResManager.setText(setup_info_tv, R.string.versions, R.dimen.w_50);
		TextView setup_help_tv = (TextView) findViewById(R.id.setup_help_tv);
		mResManager.setText(setup_help_tv, R.string.Help, R.dimen.w_50);
		TextView setup_fullScreenTime_tv = (TextView) findViewById(R.id.setup_fullScreenTime_tv);
		mResManager.setText(setup_fullScreenTime_tv, R.string.FullScreenTime, R.dimen.w_50);
		TextView setup_language_tv = (TextView) findViewById(R.id.setup_language_tv);
		mResManager.setText(setup_language_tv, R.string.LanguageSelection, R.dimen.w_50);
		
		// All six buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		findViewById(R.id.setup_downloadPath).setOnClickListener(this);
		findViewById(R.id.setup_onlineUpgrade).setOnClickListener(this);
		findViewById(R.id.setup_info).setOnClickListener(this);
		findViewById(R.id.setup_help).setOnClickListener(this);
		findViewById(R.id.setup_fullScreenTime).setOnClickListener(this);
		findViewById(R.id.setup_language).setOnClickListener(this);

		// The map key is the button id rather than the stub id, so a click id leads straight to
		// its panel.
		ViewStub viewStub_downloadPath = (ViewStub) findViewById(R.id.viewStub_downloadPath);
		DownloadPathView downloadPathView = new DownloadPathView(this,
				viewStub_downloadPath);
		mMap.put(R.id.setup_downloadPath, downloadPathView);

		ViewStub viewStub_onlineUpgrade = (ViewStub) findViewById(R.id.viewStub_onlineUpgrade);
		OnlineUpgradeView onlineUpgradeView = new OnlineUpgradeView(this,
				viewStub_onlineUpgrade);
		mMap.put(R.id.setup_onlineUpgrade, onlineUpgradeView);

		ViewStub viewStub_versionInfo = (ViewStub) findViewById(R.id.viewStub_versionInfo);
		VersionInfoView versionInfoView = new VersionInfoView(this,
				viewStub_versionInfo);
		mMap.put(R.id.setup_info, versionInfoView);
		
		ViewStub viewStub_help = (ViewStub) findViewById(R.id.viewStub_help);
		HelpView helpView = new HelpView(this, viewStub_help);
		mMap.put(R.id.setup_help, helpView);
		
		ViewStub viewStub_fullscreen = (ViewStub) findViewById(R.id.viewStub_fullscreen);
		FullScreenView fullScreenView = new FullScreenView(this, viewStub_fullscreen);
		mMap.put(R.id.setup_fullScreenTime, fullScreenView);
		
		ViewStub viewStub_language = (ViewStub) findViewById(R.id.viewStub_language);
		LanguageView languageView = new LanguageView(this, viewStub_language);
		mMap.put(R.id.setup_language, languageView);
		
		RelativeLayout setup_root = (RelativeLayout) findViewById(R.id.setup_root);
		// The tree observer reports focus changes anywhere in the window, not only inside
		// setup_root.
		setup_root.getViewTreeObserver().addOnGlobalFocusChangeListener(changeListener);
	}
	
	// 最近获得焦点的view
	private View mFocusedView;
	private ViewTreeObserver.OnGlobalFocusChangeListener changeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
		// 仅在新旧焦点都不为null时记录
		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			// A null on either side is skipped, so mFocusedView keeps the last real focus. It stays
			// null until focus has moved once between two views.
			if (oldFocus == null || newFocus == null) {
				return;
			}

			mFocusedView = newFocus;
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled here. Returning true consumes the key, so the default
		// focus search never runs for it; key-up events and unhandled cases go to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// 按左键
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// mFocusedView is null until focus has moved once, so default handling applies
				// until then.
				if(mFocusedView == null){
					return super.dispatchKeyEvent(event);
				}
				// 当前focus在下载目录设置界面内，焦点会跳到左侧按钮
				DownloadPathView downloadPathView = (DownloadPathView) mMap
						.get(R.id.setup_downloadPath);
				// Left from inside a visible panel returns focus to that panel's menu button.
				// Because showSettingItem leaves at most one panel shown, at most one of these
				// checks can match. The version info, help and online upgrade buttons have no case
				// here, and left from their panels falls through to super.
				if (downloadPathView.isShow()
						&& (mFocusedView.getId() == R.id.downloadpath_item
								|| mFocusedView.getId() == R.id.clear_sdcardSong)) {
					findViewById(R.id.setup_downloadPath).requestFocus();
					return true;
				}
				// 当前focus在在线更新设置界面内，焦点会跳到左侧按钮
				OnlineUpgradeView onlineUpgradeView = (OnlineUpgradeView) mMap
						.get(R.id.setup_onlineUpgrade);
				if (onlineUpgradeView.isShow() && mFocusedView.getId() == R.id.upgrade_view) {
					findViewById(R.id.setup_onlineUpgrade).requestFocus();
					return true;
				}
				// 当前focus在全屏时间设置界面内，焦点会跳到左侧按钮
				FullScreenView fullScreenView = (FullScreenView) mMap
						.get(R.id.setup_fullScreenTime);
				if (fullScreenView.isShow() && mFocusedView.getId() == R.id.fullscreen_item) {
					findViewById(R.id.setup_fullScreenTime).requestFocus();
					return true;
				}
				// 当前focus在语言设置界面内，焦点会跳到左侧按钮
				LanguageView languageView = (LanguageView) mMap
						.get(R.id.setup_language);
				if (languageView.isShow() && mFocusedView.getId() == R.id.language_item) {
					findViewById(R.id.setup_language).requestFocus();
					return true;
				}
			// 按右键
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if(mFocusedView == null){
					return super.dispatchKeyEvent(event);
				}
				// 当前在左侧按钮界面时焦点会跳到右侧界面(区分下载目录界面与其他界面)
				if (mFocusedView.getId() == R.id.setup_downloadPath
						|| mFocusedView.getId() == R.id.setup_onlineUpgrade
						|| mFocusedView.getId() == R.id.setup_info
						|| mFocusedView.getId() == R.id.setup_help
						|| mFocusedView.getId() == R.id.setup_fullScreenTime
						|| mFocusedView.getId() == R.id.setup_language) {
					// Right from a menu button enters the shown panel at its first item. If
					// version info or help is shown, the key is consumed and focus stays on the
					// button. No online upgrade case exists, so that panel falls through to
					// default handling.
					DownloadPathView downloadPathView = (DownloadPathView) mMap
							.get(R.id.setup_downloadPath);
					if (downloadPathView.isShow()) {
						downloadPathView.setFirstFocus();
						return true;
					}
					VersionInfoView versionInfoView = (VersionInfoView) mMap
							.get(R.id.setup_info);
					if (versionInfoView.isShow()) {
						return true;
					}
					HelpView helpView = (HelpView) mMap
							.get(R.id.setup_help);
					if (helpView.isShow()) {
						return true;
					}
					FullScreenView fullScreenView = (FullScreenView) mMap
							.get(R.id.setup_fullScreenTime);
					if (fullScreenView.isShow()) {
						fullScreenView.setFirstFocus();
						return true;
					}
					LanguageView languageView = (LanguageView) mMap
							.get(R.id.setup_language);
					if (languageView.isShow()) {
						languageView.setFirstFocus();
						return true;
					}
				// 当前在下载目录界面内，不做处理
				}else if (mFocusedView.getId() == R.id.downloadpath_item) {
					// Right on a download path item is consumed, so focus stays on that item.
					return true;
				}
			// 当前在下载目录界面内向上移动焦点位置
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if(mFocusedView == null){
					return super.dispatchKeyEvent(event);
				}
				// Up on the download path button is consumed and focus stays put.
				if (mFocusedView.getId() == R.id.setup_downloadPath) {
					return true;
				}
				DownloadPathView downloadPathView = (DownloadPathView) mMap
						.get(R.id.setup_downloadPath);
				// Up from the panel's first item is consumed. On clear_sdcardSong, setLastFocus
				// runs only because of short-circuit evaluation, and its boolean result decides
				// whether the key is consumed.
				if(downloadPathView.isShow()
						&& (downloadPathView.isFirstFocused(mFocusedView)
						|| (mFocusedView.getId() == R.id.clear_sdcardSong
								&& downloadPathView.setLastFocus()))){
					return true;
				}
			// 当前在下载目录界面内向下移动焦点位置
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				if(mFocusedView == null){
					return super.dispatchKeyEvent(event);
				}
				// Down on the full screen time button is consumed and focus stays put.
				if (mFocusedView.getId() == R.id.setup_fullScreenTime) {
					return true;
				}
				DownloadPathView downloadPathView = (DownloadPathView) mMap
						.get(R.id.setup_downloadPath);
				// setClearSongFocus is called for any focused view while the download panel is
				// shown, and its boolean result decides whether the key is consumed.
				if (downloadPathView.isShow()
						&& downloadPathView.setClearSongFocus(mFocusedView)) {
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 显示默认的下载目录设置界面
		showSettingItem(R.id.setup_downloadPath);
		// Registering here and unregistering in onStop means events are delivered only while the
		// activity is started.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus finds this handler by its onEventMainThread name and calls it on the main thread.
	 * The path list is refreshed only when the download panel is visible, but the scan prompt
	 * appears in either case.
	 */
	public void onEventMainThread(NotifyUdiskChangeEvent event) {
		LogUtil.i("NotifyUdiskChangeEvent");
		DownloadPathView downloadPathView = (DownloadPathView) mMap
				.get(R.id.setup_downloadPath);
		if (downloadPathView.isShow()) {
			downloadPathView.reflashPath();
		}
		// Clears MainActivity's static storageHasChange flag before the scan prompt is shown.
		MainActivity.storageHasChange = false;
		scanByUdiskChange();
	}
	
	private void scanByUdiskChange() {
		// A new scanner is created for each event and only shows a confirmation dialog here.
		KtvVodDbScan mKtvVodDbScan = new KtvVodDbScan(SetupActivity.this, true);
		mKtvVodDbScan.showConfirmDialog(getString(R.string.isScanDB));
	}
	
	// 显示指定设置项
	public void showSettingItem(int viewId) {
		// viewId must be one of the six map keys. If its panel is already shown, nothing changes
		// and backgrounds are left as they are.
		ViewStubBase baseView = mMap.get(viewId);
		if (baseView.isShow()) {
			return;
		}
		Set<Integer> keySet = mMap.keySet();
		// Each entry is visited once, so HashMap order does not matter. For example, if the
		// download panel is shown and setup_info is passed in, the info panel is shown and its
		// button gets the checked background, while the other five panels are hidden and their
		// buttons reset.
		for (int id : keySet) {
			ViewStubBase view = mMap.get(id);
			if (viewId == id) {
				view.showView();
				findViewById(id).setBackgroundResource(R.drawable.selected_setup_menu_check);
				continue;
			}
			view.hideView();
			findViewById(id).setBackgroundResource(R.drawable.selected_setup_menu);
		}
	}

	@Override
	public void onClick(View v) {
		// Each button id is passed to showSettingItem unchanged, and any other view id is ignored.
		if (v.getId() == R.id.setup_downloadPath) {
			showSettingItem(R.id.setup_downloadPath);
		} else if (v.getId() == R.id.setup_onlineUpgrade) {
			showSettingItem(R.id.setup_onlineUpgrade);
		} else if (v.getId() == R.id.setup_info) {
			showSettingItem(R.id.setup_info);
		} else if (v.getId() == R.id.setup_help) {
			showSettingItem(R.id.setup_help);
		} else if (v.getId() == R.id.setup_fullScreenTime) {
			showSettingItem(R.id.setup_fullScreenTime);
		} else if (v.getId() == R.id.setup_language) {
			showSettingItem(R.id.setup_language);
		}
	}
}
