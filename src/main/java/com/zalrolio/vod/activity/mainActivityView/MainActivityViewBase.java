/*
 * Base controller for the main screen: it wires the floating video window and its seek bar, the
 * download indicator, the scrolling title strip and the network icon, and leaves label and icon
 * drawing to subclass hooks. The constructor runs initView, which calls initViewSub before reading
 * further views, so subclasses bind their views there. Connectivity broadcasts and onResume both
 * post message 0 to MyNetworkHandler, which reads the Wi-Fi level and calls setWifiImg unless
 * paused. VideoSeekBarChangeListener throttles drags, seeking the VideoView and feeding each
 * position back through setVideoSeekBarPos.
 */
package com.zalrolio.vod.activity.mainActivityView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.VideoView;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dialog.DialogFloatControl;
import com.zalrolio.vod.dialog.DialogSelected;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.fragmentframe.core.CorePageManager;
import com.zalrolio.vod.fragmentframe.record.FragRecord;
import com.zalrolio.vod.opengl.view.scrollview.MainScrollView;
import com.zalrolio.vod.remotedisplay.floatwindow.AwFloatingWindow;
import com.zalrolio.vod.remotedisplay.floatwindow.AwFloatingWindow_SK;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.NetworkUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.sc.tv.vod.R;

public abstract class MainActivityViewBase {

	protected VideoSeekBarChangeListener mVideoSeekBarChangeListener;
	Context mContext;
	View mRoot;
	/**
	 * Starts true, so MyNetworkHandler drops network messages until onResume has run.
	 */
	private boolean isOnPause = true;
	public MyNetworkHandler mNetworkHandler;
	public AwFloatingWindow mAwFloatingWindow = null;
	public VideoView mVideoView = null;
	public FragRecord mFragRecord;
	public DialogSelected mPopupWindowSelected;
	/**
	 * Written by NetBroadcastReceiver and passed to setWifiImg; it is true only when the active
	 * network type is ethernet.
	 */
	private boolean isEthernet = false;
	public NetBroadcastReceiver mNetBroadcastReceiver;
	public ImageView main_logo;
	public View main_top;
	public ImageView main_wifi;// 网络信号
	public TextView main_download_tv;// 下载
	public ImageView main_download_img;
	public MainScrollView mScrollView;
	public LinearLayout main_title_pmd;
	private Animation mAnimation;
	public View popAnchorView;// popupwindow弹窗位置
	ResManager mResManager;

	public MainActivityViewBase(Context context, View root,
			DialogFloatControl.OnPlayControlListener openPlayControlListener) {
		mContext = context;
		mRoot = root;
		popAnchorView = root;
		mResManager = ResManager.getInstance();
		initView(openPlayControlListener);
	}

	public void initView(DialogFloatControl.OnPlayControlListener openPlayControlListener) {
		// The watermark label's visibility follows the application-wide flag once, at
		// construction, and is not updated later.
		View water_code = mRoot.findViewById(R.id.main_watermark_tv);
		if (MyApplication.isWatermark) {
			water_code.setVisibility(View.VISIBLE);
		} else {
			water_code.setVisibility(View.GONE);
		}
		// The handler is created before the receiver because the receiver registers itself in its
		// constructor, and its onReceive posts to mNetworkHandler.
		mNetworkHandler = new MyNetworkHandler();
		mNetBroadcastReceiver = new NetBroadcastReceiver(mContext,
				mNetworkHandler);
		// The cast requires the context to be an Activity; the VideoView used for seeking is the
		// one owned by this floating window.
		mAwFloatingWindow = new AwFloatingWindow_SK((Activity) mContext,
				popAnchorView, openPlayControlListener);
		mVideoView = mAwFloatingWindow.mVideoView;
		mVideoSeekBarChangeListener = new VideoSeekBarChangeListener();
		mAwFloatingWindow.mDialogFloatControl.mFloatSeekbar
				.setOnSeekBarChangeListener(mVideoSeekBarChangeListener);
		// Touches are forwarded to the floating window while video plays, or otherwise only in
		// full screen. In either case a CHANGE_LUMINOSITY message is sent with a delay of 60 * 2 *
		// 1000 = 120000 ms. Returning false leaves the touch unconsumed.
		mAwFloatingWindow.mFloatView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (mAwFloatingWindow.mVideoView.isInternalPlaying()) {
					mAwFloatingWindow.onTouch(view, motionEvent);
				} else {
					if (mAwFloatingWindow.videoIsFullStatus()) {
						mAwFloatingWindow.onTouch(view, motionEvent);
					}
				}
				HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.CHANGE_LUMINOSITY,
						60 * 2 * 1000);
				return false;
			}
		});
		// Runs before the views below are read, while this base constructor is still running, so
		// subclass fields are bound here.
		initViewSub();
		main_title_pmd = (LinearLayout) mRoot.findViewById(R.id.main_title_pmd);
		mScrollView = new MainScrollView(mContext);
		mScrollView.setScrollDelay(20);
		mScrollView.setTextSize(18);
		main_title_pmd.addView(mScrollView);
		main_download_img = (ImageView) mRoot
				.findViewById(R.id.main_download_img);
		main_download_tv = (TextView) mRoot.findViewById(R.id.main_download_tv);
		ViewUtil.isGONE(main_download_img, 1);
		ViewUtil.isGONE(main_download_tv, 1);

		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotaterepeat);
		// May be null; setVideoSeekBarPos checks it before use.
		mFragRecord = (FragRecord) CorePageManager.getInstance()
				.getFragmentByName("l");
		mPopupWindowSelected = new DialogSelected(mContext, R.style.CustomDialog);
	}

	public abstract void initViewSub();

	public abstract AnimationDrawable getLogoPicture();

	public void onPause() {
		isOnPause = true;
	}

	public void onResume() {
		// The message is only queued. When onResume is called on the handler's thread, isOnPause
		// is already false by the time it is handled, so the icon refreshes on resume.
		mNetworkHandler.sendEmptyMessage(0);
		isOnPause = false;
	}

	public void setTopTitleVisibility(int visibility) {
	}

	/** 设置p歌清空按钮是否显示 */
	public abstract void clearQuery();

	/**
	 * 设置清空缓存fragment返回键逻辑
	 * 
	 * @param stack
	 *            堆栈名
	 */
	public abstract void setHideTitleLayout(String stack);

	/** 设置主页视频名称 */
	public void setVideoName(String play, String next) {
		// The floating window and the scrolling title get the same pair of names.
		mAwFloatingWindow.setFloatSongName(play, next);
		setScrollViewText(play, next);
	}

	public abstract void setVideoPause();// 暂停

	public abstract void setVideoPlay();// 播放

	public abstract void setVideoRePlay();// 重唱

	public abstract void setVideoYC();// 原唱

	public abstract void setVideoBC();// 伴唱

	public void setVideoSeekBarMax(int progress) {
		mAwFloatingWindow.setFloatVideoMax(progress);
		setVideoSeekBarMaxSub(progress);
	}

	public abstract void setVideoSeekBarMaxSub(int progress);

	public void setVideoSeekBarPos(int progress) {
		// Also called by the seek listener, so a drag moves the floating bar, the subclass bar and
		// the record fragment's bar together.
		mAwFloatingWindow.setFloatVideoProgress(progress);
		setVideoSeekBarPosSub(progress);

		if (mFragRecord != null) {
			mFragRecord.setVideoSeekBarPos(progress);
		}
	}

	public abstract void setVideoSeekBarPosSub(int progress);

	public abstract void setVideoNameSub(Kselected kselected);

	public abstract void setScoreSwitch();

	public abstract void setVideoNoMute();// 开启声音

	public abstract void setVideoMute(); // 静音

	public void showDownloadStatus(String downloadStatus) {
		// The rotation starts only on the change from hidden to visible, so repeated status
		// updates do not restart it.
		if (main_download_img.getVisibility() != View.VISIBLE) {
			main_download_img.setVisibility(View.VISIBLE);
			main_download_tv.setVisibility(View.VISIBLE);
			main_download_img.startAnimation(mAnimation);
		}
		// Expects a percent and a speed joined by '|'. For example, "45|1.2MB" shows "下载：45%,
		// 1.2MB/s". Input without '|' throws at parts[1].
		String[] parts = downloadStatus.split("\\|");
		main_download_tv.setText("下载：" + parts[0] + "%, " + parts[1] + "/s");
	}

	public void hidenDownloadStatus() {
		ViewUtil.isGONE(main_download_img, 1);
		ViewUtil.isGONE(main_download_tv, 1);
		main_download_img.clearAnimation();
		main_download_tv.setText("");
	}

	public abstract void setVideoSkip(String currentName, String combinTitle,
			boolean publicAudio);// 切歌

	public void setVideoProgressEnabled(boolean enabled) {
		mAwFloatingWindow.setVideoProgressEnabled(enabled);
	}

	public abstract void setWifiImg(boolean isEthernet, int wifistate);

	/**
	 * Throttles seeking during a drag. The first move seeks at once. Later moves within 400 ms of
	 * the last real seek only move the bars and schedule run 400 ms later, so the video seeks once
	 * dragging pauses or stops.
	 */
	class VideoSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Time of the last real seek. It is 0 after touch start or stop.
		 */
		private long time;
		/**
		 * Latest requested position; -1 means no move yet in this drag.
		 */
		private int currentPos = -1;
		/**
		 * Last position actually sought; a seek is skipped when currentPos equals it.
		 */
		private int setPos = -1;
		private Runnable run = new Runnable() {
			@Override
			public void run() {
				// Restarts the 400 ms window from the time of this deferred seek.
				time = System.currentTimeMillis();
				if (currentPos >= 0 && setPos != currentPos) {
					mVideoView.seekTo(currentPos);
					setVideoSeekBarPos(currentPos);
					setPos = currentPos;
				}
			}
		};

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				// Cancels any pending deferred seek, so only the newest position is applied.
				mNetworkHandler.removeCallbacks(run);
				// 400毫秒内的拖动延迟跳转到最后的位置
				if (currentPos != -1
						&& System.currentTimeMillis() - time <= 400) {
					currentPos = progress;
					setVideoSeekBarPos(progress);
					mNetworkHandler.postDelayed(run, 400);
				} else {
					time = System.currentTimeMillis();
					mVideoView.seekTo(progress);
					setPos = progress;
					currentPos = progress;
					setVideoSeekBarPos(progress);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			// Resetting here makes the first move of every new drag take the immediate-seek
			// branch.
			currentPos = -1;
			setPos = -1;
			time = 0;
			mAwFloatingWindow.vidoeRemoveHandler();// 移除关闭全屏广播message
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// A deferred position not yet applied by run is sought now, and currentPos is cleared,
			// so a still-pending run sees -1 and does not seek again.
			if (currentPos != -1 && currentPos != setPos) {
				mVideoView.seekTo(currentPos);
				setVideoSeekBarPos(currentPos);
				currentPos = -1;
			}
			mAwFloatingWindow.vidoeHandlerSendMessageDelayed();// 发送关闭全屏广播message
			time = 0;
			setPos = -1;
		}
	}

	/**
	 * Registers itself for connectivity changes as soon as it is constructed; unregisterReceiver
	 * detaches it through the same context.
	 */
	public class NetBroadcastReceiver extends BroadcastReceiver {

		private static final String TAG = "NetBroadcastReceiver";
		private Context execactivity;

		public NetBroadcastReceiver(Context context, Handler handler) {
			execactivity = context;
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			execactivity.registerReceiver(this, filter);
		}

		public void unregisterReceiver() {
			execactivity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("NetBroadcastReceiver main网络监听 action="
					+ intent.getAction());
			// Queries through the outer context, not the one passed in. Only TYPE_ETHERNET sets the
			// ethernet flag; every other state clears it.
			int netWorkState = NetworkUtil.getActiveNetworkState(mContext);
			LogUtil.i("NetBroadcastReceiver main网络监听 netWorkState:"
					+ netWorkState);
			if (netWorkState == ConnectivityManager.TYPE_ETHERNET) {
				isEthernet = true;
			} else if (netWorkState == ConnectivityManager.TYPE_WIFI) {
				isEthernet = false;
			} else {
				isEthernet = false;
			}
			// The icon refresh goes through MyNetworkHandler, so it is ignored while paused.
			mNetworkHandler.sendEmptyMessage(0);
		}
	}

	public class MyNetworkHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// A paused screen drops the message instead of deferring it; onResume posts a fresh
			// one.
			if (isOnPause) {
				return;
			}
			switch (msg.what) {
			case 0:
				WifiManager wifi_service = (WifiManager) mContext
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifi_service.getConnectionInfo();
				// Stays 0 when there is no connection info. calculateSignalLevel maps the RSSI
				// onto 5 levels, 0 to 4.
				int wifistate = 0;
				if (wifiInfo != null) {
					wifistate = WifiManager.calculateSignalLevel(
							wifiInfo.getRssi(), 5);
				}
				setWifiImg(isEthernet, wifistate);
				break;
			default:
				break;
			}
		}
	}

	public void scrollViewRelease() {
		// The field is nulled after release, so setScrollViewText does nothing from then on.
		if (mScrollView != null) {
			mScrollView.release();
			mScrollView.setVisibilityInternal(View.GONE);
			mScrollView = null;
		}
	}

	/** 设置跑马灯 */
	public void setScrollViewText(String currentName, String combinTitle) {
		// Joins the names with five tabs; for example, "A" and "B" become "A\t\t\t\t\tB".
		String pmd = currentName + "\t\t\t\t\t" + combinTitle;
		if (mScrollView != null) {
			mScrollView.startScroll(pmd);
			LogUtil.e("跑马灯 ==== " + pmd);
		}
	}
}
