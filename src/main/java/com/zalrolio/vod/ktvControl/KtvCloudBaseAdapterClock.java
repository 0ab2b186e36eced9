/*
 * Builds the six row holders for KtvCloudBaseAdapter by finding views named page_song_item0..5,
 * song_serial0..5 and so on inside the given page view. Each view is tagged with its row index,
 * which the base onClick reads to find the holder. The priority and delete buttons get this
 * adapter as their click listener. The holders exist only once this constructor finishes, so
 * updateData must not run before that.
 */
package com.zalrolio.vod.ktvControl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;

/**
 * my ktv 前段显示
 * 实现点击事件
 * 
 */
public class KtvCloudBaseAdapterClock extends KtvCloudBaseAdapter{

	public KtvCloudBaseAdapterClock(Context context, View viewpage_item) {
		super(context, viewpage_item);

		for(int i=0;i<show_limit;i++){
			mPageItems[i] = new ViewHold();
			// The layout must provide each of these ids for suffixes 0 to 5, since every view
			// found is used at once.
			mPageItems[i].page_song_item = viewpage_item.findViewById(ResManager.id("page_song_item" + i));
			mPageItems[i].page_song_item.setTag(i);
			mPageItems[i].songSerial = (TextView) viewpage_item.findViewById(ResManager.id("song_serial" + i));
			mPageItems[i].songSerial.setTag(i);
			mPageItems[i].name = (TextView) viewpage_item.findViewById(ResManager.id("song_name" + i));
			mPageItems[i].name.setTag(i);
			mPageItems[i].songStatus = (TextView) viewpage_item.findViewById(ResManager.id("song_status" + i));
			mPageItems[i].songStatus.setTag(i);
			mPageItems[i].priority = viewpage_item.findViewById(ResManager.id("song_priority" + i));
			mPageItems[i].priority.setTag(i);
			mPageItems[i].priority.setOnClickListener(this);
			mPageItems[i].del = viewpage_item.findViewById(ResManager.id("song_del" + i));
			mPageItems[i].del.setTag(i);
			mPageItems[i].del.setOnClickListener(this);
			mPageItems[i].singerName = (TextView) viewpage_item.findViewById(ResManager.id("song_singer" + i));
			mPageItems[i].singerName.setTag(i);
		}	
	}

}
