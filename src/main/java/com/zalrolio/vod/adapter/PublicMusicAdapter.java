/*
 * Shows up to ten public-playback songs on a fixed page of indexed rows, each with a raise button
 * and a delete button that send clicks to this adapter. updatePublicData binds a list and clears
 * the data of unused rows. onClick edits the song through PublicSongDao and then calls the hold
 * listener so the owner can reload. setLastItemFocus and setRightFocus move key focus among the
 * delete buttons based on the size of the last bound list, so updatePublicData must have run
 * before either is called.
 */
package com.zalrolio.vod.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.dao.PublicSongDao;
import com.zalrolio.vod.entity.KpublicSong;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.sc.tv.vod.R;

import java.util.List;

/**
 * 公播
 */
public class PublicMusicAdapter implements View.OnClickListener {

	class ViewHold {
		public View page_list_item = null;
		public TextView songSerial;
		public TextView songName;
		public TextView singerName;
		public ImageView songPriority;
		public ImageView songDelete;
		public KpublicSong data;
	}

	private ViewHold[] mPageListItems;

	/**
	 * Page size; the layout needs page_song_item, song_serial, song_name, song_singer,
	 * song_priority and song_delete ids suffixed 0 through 9.
	 */
	private int show_limit = 10;
	private List<KpublicSong> mPublics;

	private Context mContext;
	private OnHoldClickListener holdClickListener;

	public PublicMusicAdapter(Context context, View root) {
		this.mContext = context;
		mPageListItems = new ViewHold[show_limit];
		for (int i = 0; i < show_limit; ++i) {
			mPageListItems[i] = new ViewHold();
			// 歌曲条目
			mPageListItems[i].page_list_item = root
					.findViewById(ResManager.id("page_song_item" + i));
			mPageListItems[i].page_list_item.setTag(i);
			// 歌曲序号
			mPageListItems[i].songSerial = (TextView) root
					.findViewById(ResManager.id("song_serial" + i));
			// Text cells are made non-clickable; only the two buttons get this adapter as their
			// click listener.
			mPageListItems[i].songSerial.setClickable(false);
			mPageListItems[i].songSerial.setTag(i);
			// 歌曲名称
			mPageListItems[i].songName = (TextView) root
					.findViewById(ResManager.id("song_name" + i));
			mPageListItems[i].songName.setClickable(false);
			mPageListItems[i].songName.setTag(i);
			// 歌手
			mPageListItems[i].singerName = (TextView) root
					.findViewById(ResManager.id("song_singer" + i));
			mPageListItems[i].singerName.setClickable(false);
			mPageListItems[i].singerName.setTag(i);
			// 提升
			mPageListItems[i].songPriority = (ImageView) root
					.findViewById(ResManager.id("song_priority" + i));
			mPageListItems[i].songPriority.setTag(i);
			mPageListItems[i].songPriority.setOnClickListener(this);
			// 删除
			mPageListItems[i].songDelete = (ImageView) root
					.findViewById(ResManager.id("song_delete" + i));
			mPageListItems[i].songDelete.setTag(i);
			mPageListItems[i].songDelete.setOnClickListener(this);
		}
	}

	public void updatePublicData(List<KpublicSong> mSongList) {
		this.mPublics = mSongList;
		for (int i = 0; i < show_limit; ++i) {
			// Filled rows show the row and both buttons with flag 0; rows at or past the list size
			// get flag 1 for all three.
			if (i < mSongList.size()) {
				KpublicSong song = mSongList.get(i);
				mPageListItems[i].data = song;
				mPageListItems[i].songName.setText(song.getSONGNAME());
				mPageListItems[i].singerName.setText(song.getSINGER());
				ViewUtil.isGONE(mPageListItems[i].page_list_item, 0);
				ViewUtil.isGONE(mPageListItems[i].songPriority, 0);
				ViewUtil.isGONE(mPageListItems[i].songDelete, 0);
			} else {
				// Clearing data here is what lets onClick ignore clicks on empty rows.
				mPageListItems[i].data = null;
				ViewUtil.isGONE(mPageListItems[i].page_list_item, 1);
				ViewUtil.isGONE(mPageListItems[i].songPriority, 1);
				ViewUtil.isGONE(mPageListItems[i].songDelete, 1);
			}
		}
	}

	// 尾部获取焦点
	public boolean setLastItemFocus() {
		boolean flag;
		if (mPublics.size() > 0) {
			// Focuses the delete button of the last filled row, for example row 3 for a list of
			// four; an empty list returns false with no focus change.
			mPageListItems[mPublics.size() - 1].songDelete.requestFocus();
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Handles a rightward key move from a button in rows 0 to 4 and returns true when it has dealt
	 * with it. For any of these rows it returns true with no focus change if fewer than six songs
	 * are shown. For row k from 1 to 4 it moves focus to the last filled row's delete button while
	 * the size is below 6+k, so row 2 with seven songs focuses row 6. Other rows, larger sizes and
	 * an empty list return false.
	 */
	public boolean setRightFocus(View v) {
		int size;
		if (mPublics.size() > 0) {
			size = mPublics.size();
			if (v.getId() == R.id.song_priority0
					|| v.getId() == R.id.song_delete0) {
				if (size < 6) {
					return true;
				}
			} else if (v.getId() == R.id.song_priority1
					|| v.getId() == R.id.song_delete1) {
				if (size < 6) {
					return true;
				}
				if (size < 7) {
					mPageListItems[size - 1].songDelete.requestFocus();
					return true;
				}
			} else if (v.getId() == R.id.song_priority2
					|| v.getId() == R.id.song_delete2) {
				if (size < 6) {
					return true;
				}
				if (size < 8) {
					mPageListItems[size - 1].songDelete.requestFocus();
					return true;
				}
			} else if (v.getId() == R.id.song_priority3
					|| v.getId() == R.id.song_delete3) {
				if (size < 6) {
					return true;
				}
				if (size < 9) {
					mPageListItems[size - 1].songDelete.requestFocus();
					return true;
				}
			} else if (v.getId() == R.id.song_priority4
					|| v.getId() == R.id.song_delete4) {
				if (size < 6) {
					return true;
				}
				if (size < 10) {
					mPageListItems[size - 1].songDelete.requestFocus();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if(OnclickUtil.isFastDoubleClick()){
			return;
		}
		int position = (Integer) v.getTag();
		ViewHold item = mPageListItems[position];
		// Stops on rows that have no bound song.
		if (position < 0 || position >= show_limit || item.data == null)
			return;
		KpublicSong song = item.data;
		if (v == item.songPriority) {
			// Raising gives the song an XH one less than the current smallest; for example, it
			// gets 4 when the minimum is 5.
			PublicSongDao.getInstance().updatePublicSongsXH(
					PublicSongDao.getInstance().getPublicSongMinXH() - 1,
					song.getXH());
		} else if (v == item.songDelete) {
			PublicSongDao.getInstance().deletePublicSongById(song.getXH());
		}
		// Runs after either action so the owner can reload the list and rebind the page.
		holdClickListener.onHoldClick();
	}

	public void setOnHoldClickListener(OnHoldClickListener holdClickListener) {
		this.holdClickListener = holdClickListener;
	}

	public interface OnHoldClickListener {
		void onHoldClick();
	}
}
