/*
 * Caches a pressed-state selector built from two MyDrawables of the same class, and rebuilds it
 * when it is missing or when either part has no drawable.
 */
package com.zalrolio.vod.util.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ViewUtil;

public class MySelectDrawable {
	private MyDrawable normalDrawable;
	private MyDrawable pressDrawable;
	private StateListDrawable selector;

	public MySelectDrawable(Class<?> clz, String normal, String press) {
		this.normalDrawable = new MyDrawable(clz, normal);
		this.pressDrawable = new MyDrawable(clz, press);
	}

	public Drawable getDrawable() {
		if (selector != null && !normalDrawable.isRecycled() && !pressDrawable.isRecycled()) {
			return selector;
		}
		// Building calls getDrawable on both parts, which first reloads any part that is null.
		selector = ViewUtil.newSelector(MyApplication.getInstance().getApplicationContext(),
				normalDrawable.getDrawable(), pressDrawable.getDrawable());
		return selector;
	}
}
