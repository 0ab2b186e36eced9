/*
 * Binds the ten slot views of a singer page by looking up singer_name, singer_bg and singer_img
 * plus the slot number through ResManager. It tags each view with its index and registers this
 * adapter as click and focus listener on the backgrounds, so the base class can map a clicked view
 * back to its slot.
 */
package com.zalrolio.vod.adapter.mypageAdapter.singer.baseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.view.RoundAngleImageView;

public class SingerBaseAdapterClock extends SingerBaseAdapter {

	public SingerBaseAdapterClock(Context context, View viewpage_item) {
		super(context, viewpage_item);
		// Must be filled here, before updateData or any click reaches the base class.
		mPageItems = new ViewHold[show_limit];
		for (int i = 0; i < show_limit; i++) {
			mPageItems[i] = new ViewHold();
			mPageItems[i].name = (TextView) viewpage_item.findViewById(ResManager.id("singer_name" + i));
			mPageItems[i].name.setTag(i);
			mPageItems[i].singerBg = viewpage_item.findViewById(ResManager.id("singer_bg" + i));
			mPageItems[i].singerBg.setTag(i);
			// The background is the clickable, focusable target of a slot; the base class toggles
			// its focusability.
			mPageItems[i].singerBg.setOnClickListener(this);
			mPageItems[i].singerBg.setOnFocusChangeListener(this);
			mPageItems[i].img = (RoundAngleImageView) viewpage_item
					.findViewById(ResManager.id("singer_img" + i));
			mPageItems[i].img.setTag(i);
		}
	}
	
	@Override
	void setTextSingerName(TextView tv, String name) {
		tv.setText(name);
	}

}
