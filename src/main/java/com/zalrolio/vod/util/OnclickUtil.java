/*
 * Throttles clicks with one static timestamp shared by all callers, and installs one listener on
 * every clickable view in a tree.
 */
package com.zalrolio.vod.util;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

/**
 * 防止连续点击, 以及给整棵 View 树注册点击事件
 */
public class OnclickUtil {

	/** 默认的连续点击间隔 */
	private static final long DEFAULT_DELAY = 500;

	/**
	 * Shared by every view: an accepted click anywhere starts a new window for all of them.
	 */
	private static long lastClickTime;

	/**
	 * 距上次点击不到 500 毫秒时为 true (本次不处理)
	 */
	public static boolean isFastDoubleClick() {
		return isFastDoubleClickDelay(DEFAULT_DELAY);
	}

	/**
	 * 距上次点击不到 delay 毫秒时为 true (本次不处理), 否则记下本次点击时间
	 */
	public static synchronized boolean isFastDoubleClickDelay(long delay) {
		// elapsedRealtime does not jump when the wall clock is changed.
		long time = SystemClock.elapsedRealtime();
		// The very first call is never blocked. Blocked clicks do not update the time, so the
		// window counts from the last accepted click: with a delay of 500, clicks at 0, 300 and
		// 600 ms are accepted, blocked, accepted.
		if (lastClickTime != 0 && time - lastClickTime < delay) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 给 view 及其所有可点击的子 View 设置同一个点击监听
	 */
	public static void registerOnClickListener(View view, View.OnClickListener listener) {
		if (view == null) {
			return;
		}
		// A view that is not clickable gets no listener, but its children are still walked.
		if (view.isClickable()) {
			view.setOnClickListener(listener);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				registerOnClickListener(group.getChildAt(i), listener);
			}
		}
	}
}
