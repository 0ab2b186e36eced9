/*
 * Repeats render requests at a fixed delay so that scrolling text keeps moving. startScroll posts
 * a delayed SCROLL message, and while the manager is not stopped each message renders the main
 * view, plus the second view if one is set, and then schedules the next message. stopScroll sets
 * the flag and removes any pending message.
 */
package com.zalrolio.vod.opengl.uiobject;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;

public class StringScrollManager {

	private static final int SCROLL = 1;

	private boolean isStop = true;

	private GLSurfaceView mView;
	private GLSurfaceView mView2;

	/**
	 * The default gap between renders is 300 ms; a new value takes effect from the next message
	 * scheduled.
	 */
	private long delay = 300;

	public StringScrollManager(GLSurfaceView mView) {
		super();
		this.mView = mView;
	}

	public void setDelay(long delay) {
		LogUtil.d("peter3 setDelay=" + delay);
		this.delay = delay;
	}

	public void setSecondView(GLSurfaceView mView) {
		this.mView2 = mView;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLL:
				// Checking the flag ends the loop even if a message was already being handled when
				// stopScroll ran.
				if (!isStop) {
					mView.requestRender();
					if (mView2 != null) {
						mView2.requestRender();
					}
					HandlerUtil.sendEmptyMessageDelayed(mHandler, SCROLL, delay);
				}
				break;

			default:
				break;
			}
		}

	};

	public void startScroll() {
		isStop = false;
		HandlerUtil.sendEmptyMessageDelayed(mHandler, SCROLL, delay);
	}

	public void stopScroll() {
		isStop = true;
		if (mHandler.hasMessages(SCROLL)) {
			mHandler.removeMessages(SCROLL);
		}
	}

	public boolean isScrolling() {
		return !isStop;
	}
}
