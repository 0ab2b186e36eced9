/*
 * Builds the six slot holders for one rank-song layout, finds each slot's views by resource names
 * suffixed with the slot index, and tags every view with that index. The four clickable views of
 * each slot report to the base class onClick, which reads the tag back to find the slot.
 */
package com.zalrolio.vod.adapter.mypageAdapter.rank.baseAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;

public class RankSongBaseAdapterClock extends RankSongBaseAdapter {

	public RankSongBaseAdapterClock(Context context, View viewpage_item, boolean isCollect) {
		super(context, viewpage_item, isCollect);

		// Arrays are sized only after super returns, because show_limit is set there; every colour
		// starts WHITE, matching what updateData assumes for an untouched slot.
		mPageItems = new ViewHold[show_limit];
		mColorArray = new int[show_limit];
		for (int index = 0; index < show_limit; index++) {
			mColorArray[index] = Color.WHITE;

			mPageItems[index] = new ViewHold();
			// Slot 3 looks up "song_name3", "song_status3" and so on, with ResManager.id resolving
			// each name to a view id.
			mPageItems[index].songName = (TextView) viewpage_item
					.findViewById(ResManager.id("song_name" + index));
			mPageItems[index].songName.setTag(index);

			mPageItems[index].songStatus = (TextView) viewpage_item
					.findViewById(ResManager.id("song_status" + index));
			mPageItems[index].songStatus.setTag(index);

			mPageItems[index].songLan = (TextView) viewpage_item
					.findViewById(ResManager.id("song_lan" + index));
			mPageItems[index].songLan.setTag(index);

			mPageItems[index].songCloud = viewpage_item
					.findViewById(ResManager.id("song_cloud" + index));
			mPageItems[index].songCloud.setTag(index);

			mPageItems[index].page_song_item = viewpage_item
					.findViewById(ResManager.id("page_song_item" + index));
			mPageItems[index].page_song_item.setTag(index);

			// song_item requests the song, song_priority requests it ahead of others, song_collect
			// toggles collection and song_del asks to delete; all four share this adapter as
			// listener.
			mPageItems[index].song_item = viewpage_item
					.findViewById(ResManager.id("song_item" + index));
			mPageItems[index].song_item.setTag(index);
			mPageItems[index].song_item.setOnClickListener(this);

			mPageItems[index].songPriority = viewpage_item
					.findViewById(ResManager.id("song_priority" + index));
			mPageItems[index].songPriority.setTag(index);
			mPageItems[index].songPriority.setOnClickListener(this);

			mPageItems[index].songCollect = viewpage_item
					.findViewById(ResManager.id("song_collect" + index));
			mPageItems[index].songCollect.setTag(index);
			mPageItems[index].songCollect.setOnClickListener(this);
			
			mPageItems[index].songDel = viewpage_item
					.findViewById(ResManager.id("song_del" + index));
			mPageItems[index].songDel.setTag(index);
			mPageItems[index].songDel.setOnClickListener(this);
		}
	}
}
