/*
 * Shows the software version, serial number, machine code, wired and wireless IP addresses and the
 * counts of updated songs and singers. Fixed texts are filled in onCreate. The IPs and counts are
 * filled by a delayed SHOW_DATA message after show. A connectivity receiver, registered in show
 * and removed in onStop, refreshes only the IPs on each network change.
 */
package com.zalrolio.vod.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.mysharedPreUtil.MySharedPreUtil;
import com.sc.tv.vod.R;

/**
 * 版本号
 * 
 */
public class DialogVersion extends BaseDialog {

	private static final int SHOW_DATA = 1;
	private static final int CHANGE_NEWESTIP = 2;

	private Context mContext;
	private TextView version_wiredIP, version_wirelessIP;
	private TextView version_songCount, version_singerCount;

	private String wifiIP;
	private String wiredIP;

	// 监听网络变化的广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// The refresh is queued with a delay of 100 instead of running inside onReceive,
				// and only the IPs are re-read, not the counts.
				HandlerUtil.sendEmptyMessageDelayed(mHandler, CHANGE_NEWESTIP,
						100);
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATA:
				changeData();
				break;
			case CHANGE_NEWESTIP:
				getNewestIP();
				break;
			default:
				break;
			}
		};
	};

	public DialogVersion(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_version);
		this.setCancelable(true);
		View layout = findViewById(R.id.dialog_version);
		initView(layout);
	}

	private void initView(View view) {
		TextView version_software = (TextView) view
				.findViewById(R.id.version_software);
		TextView version_sn = (TextView) view.findViewById(R.id.version_sn);
		TextView version_machine = (TextView) view
				.findViewById(R.id.version_machine);
		version_software.setText("软件版本：" + PhoneInfo.getVersionName(mContext));
		version_sn.setText("SN号：" + MyApplication.getSn());
		version_machine.setText("机器编号：" + PhoneInfo.getAccreditCode());

		version_wiredIP = (TextView) view.findViewById(R.id.version_wiredIP);
		version_wirelessIP = (TextView) view
				.findViewById(R.id.version_wirelessIP);
		version_songCount = (TextView) view
				.findViewById(R.id.version_newSongCount);
		version_singerCount = (TextView) view
				.findViewById(R.id.version_newSingerCount);
	}

	private void changeData() {
		getNewestIP();

		// 升级歌曲数或歌手数
		showUpgradeCount();
	}

	/**
	 * 获取最新ip地址
	 */
	private void getNewestIP() {

		// 获取ip地址
		String[] ips = PhoneInfo.getLocalIpAddress();

		// 获取wifi的ip地址
		if (null != ips[1]) {
			// Index 1 holds the wireless address and index 0 the wired one; the array must have at
			// least two entries, and a null entry shows as 0.0.0.0.
			wifiIP = ips[1];
		} else {
			wifiIP = "0.0.0.0";
		}

		// 获取有线的ip地址
		if (null != ips[0]) {
			wiredIP = ips[0];
		} else {
			wiredIP = "0.0.0.0";
		}

		version_wiredIP.setText("有线IP：" + wiredIP);
		version_wirelessIP.setText("无线IP：" + wifiIP);
	}

	private void showUpgradeCount() {
		// Both counts are read from shared preferences, so they show whatever was last stored
		// there.
		int songNumber = MySharedPreUtil.getUpgradeSongNumber(mContext);
		version_songCount.setText("更新歌曲数量：" + songNumber);
		int singerNumber = MySharedPreUtil.getUpgradeSingerNumber(mContext);
		version_singerCount.setText("更新歌手数量：" + singerNumber);
	}

	@Override
	public void show() {
		super.show();
		// Queued so the texts are set after the window is shown. The receiver is registered on
		// every show, so onStop must unregister it each time.
		HandlerUtil.sendEmptyMessageDelayed(mHandler, SHOW_DATA, 100);

		// 注册广播以监听网络变化
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 监听网络变化
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver the current state
		// at once and queue an extra IP refresh.
		mContext.registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void finalize() throws Throwable {
		KtvLog.d(getClass().getSimpleName() + " finalize");
		super.finalize();
	}

}
