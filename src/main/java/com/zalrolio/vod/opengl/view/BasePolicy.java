/*
 * Abstract touch policy that a BaseRenderer asks about scroll support and scroll state and hands
 * events to; it reports clicks through mCallback.
 */
package com.zalrolio.vod.opengl.view;

import android.view.MotionEvent;

public abstract class BasePolicy {
	
	protected OnClickCallback mCallback;
	public abstract boolean supportScroll();
	public abstract boolean handlerEvent(MotionEvent event);
	public abstract boolean isScroling();
	
	public void setOnClickListener(OnClickCallback callback) {
		mCallback = callback;
	}
}
