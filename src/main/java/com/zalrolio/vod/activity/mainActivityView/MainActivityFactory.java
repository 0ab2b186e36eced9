/*
 * Keeps the context, root view and play-control listener given to init, and lazily builds one
 * shared MainActivityView_SK from them.
 */
package com.zalrolio.vod.activity.mainActivityView;

import android.content.Context;
import android.view.View;

import com.zalrolio.vod.dialog.DialogFloatControl;

public class MainActivityFactory {

	private static Context mContext;
	private static View mRootView;
	private static DialogFloatControl.OnPlayControlListener mOnPlayControlListener;

	public static void init(Context context, View view,
			DialogFloatControl.OnPlayControlListener listener) {

		mContext = context;
		mRootView = view;
		mOnPlayControlListener = listener;
	}

	public static volatile MainActivityViewBase singleton = null;

	/**
	 * Uses double-checked locking on the volatile field. init must run before the first call, and
	 * a later init does not rebuild an instance that already exists.
	 */
	public static MainActivityViewBase getInstance() {
		if (singleton == null) {
			synchronized (MainActivityViewBase.class) {
				if (singleton == null) {
					singleton = new MainActivityView_SK(mContext, mRootView,
							mOnPlayControlListener);
				}
			}
		}
		return singleton;
	}

}
