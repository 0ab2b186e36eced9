/*
 * Singleton that owns at most one Bluetooth broadcast receiver at a time. registerBltReceiver
 * listens for device-found and bond-state-change broadcasts and passes each event to the caller's
 * listener. unregisterBltReceiver removes the receiver. createBond starts pairing through ClsUtils
 * reflection. mReceiver and mContext are shared state: registering again first unregisters the
 * previous receiver from the context it was registered on.
 */
package com.zalrolio.vod.util;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 蓝牙: 监听发现设备和配对状态的广播, 发起配对
 */
public class BltManager {
	private static final String TAG = "BltManager";

	private static BltManager mInstance;

	private BroadcastReceiver mReceiver;

	private Context mContext;

	public interface OnRegisterBltReceiver {
		/** 发现一个设备 */
		void onBluetoothDevice(BluetoothDevice device);

		/** 正在配对 */
		void onBltIng(BluetoothDevice device);

		/** 配对完成 */
		void onBltEnd(BluetoothDevice device);

		/** 取消配对或配对失败 */
		void onBltNone(BluetoothDevice device);
	}

	/**
	 * Creates the single instance on first use; the method is synchronized so two threads racing
	 * on the first call cannot create two instances.
	 */
	public static synchronized BltManager getInstance() {
		if (mInstance == null) {
			mInstance = new BltManager();
		}
		return mInstance;
	}

	private BltManager() {
	}

	/**
	 * 注册蓝牙广播, 结果通过 listener 回调
	 */
	public void registerBltReceiver(Context context, final OnRegisterBltReceiver listener) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// The old receiver has to be unregistered before mReceiver is overwritten, because once
		// its reference is gone it can no longer be removed from its context.
		unregisterBltReceiver();
		mContext = context;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// With a null listener, every event is received and then dropped.
				if (device == null || listener == null) {
					return;
				}
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					listener.onBluetoothDevice(device);
				} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
					// Bond states other than these three produce no callback.
					switch (device.getBondState()) {
					case BluetoothDevice.BOND_BONDING:
						listener.onBltIng(device);
						break;
					case BluetoothDevice.BOND_BONDED:
						listener.onBltEnd(device);
						break;
					case BluetoothDevice.BOND_NONE:
						listener.onBltNone(device);
						break;
					}
				}
			}
		};
		context.registerReceiver(mReceiver, filter);
	}

	/**
	 * 注销蓝牙广播
	 */
	public void unregisterBltReceiver() {
		if (mReceiver != null && mContext != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered on that context. Catching it means a repeated call only logs a warning,
			// and both fields are still cleared below.
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "unregisterBltReceiver " + e);
			}
		}
		mReceiver = null;
		mContext = null;
	}

	/**
	 * 与设备配对
	 */
	public boolean createBond(BluetoothDevice device) {
		// Any reflection failure, such as a missing method or an exception inside the call, is
		// logged and turned into false.
		try {
			return ClsUtils.createBond(device.getClass(), device);
		} catch (Exception e) {
			Log.e(TAG, "createBond " + e);
			return false;
		}
	}
}
