/*
 * Pages up to ten sung or queued songs onto fixed indexed rows, each with a raise button and a
 * delete button that send clicks to this adapter. updateSelectData binds a list together with a
 * mode flag, where 1 marks the queued list and 3 re-adds a song. It also marks the currently
 * playing song with its own artwork. onClick changes the queue through SelectedDao or KtvAddPlay,
 * calls the hold listener and posts count or next-song messages to MainActivity's handler. The
 * focus helpers then use the last bound list and the remembered click row to place key focus after
 * the owner rebinds.
 */
package com.zalrolio.vod.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dialog.DialogSelected;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.sc.tv.vod.R;

import java.util.List;

/**
 * 已唱、已点歌曲
 */
public class SelectedMusicAdapter implements View.OnClickListener {

	class ViewHold {
		public View page_list_item = null;
		public TextView songSerial;
		public TextView songName;
		public TextView singerName;
		public ImageView songPriority;
		public ImageView songDelete;
		public Kselected data;
	}

	private ViewHold[] mPageListItems;

	private int show_limit = 10;
	/**
	 * Row of the last delete click, or -1 before any delete click; setDeleteFocus reads this value
	 * and may lower it.
	 */
	private int clickPos = -1;
	private List<Kselected> mSelects;

	private OnHoldClickListener holdClickListener;
	private Context mContext;
	/**
	 * Mode flag taken from updateSelectData; onClick acts on a raise only when it is 1 or 3.
	 */
	private int plyflg;

	public SelectedMusicAdapter(Context context, View root) {
		this.mContext = context;
		mPageListItems = new ViewHold[show_limit];
		for (int i = 0; i < show_limit; ++i) {
			mPageListItems[i] = new ViewHold();
			// 歌曲条目
			mPageListItems[i].page_list_item = root.findViewById(ResManager
					.id("page_song_item" + i));
			mPageListItems[i].page_list_item.setTag(i);
			// 歌曲序号
			mPageListItems[i].songSerial = (TextView) root.findViewById(ResManager.id("song_serial" + i));
			mPageListItems[i].songSerial.setClickable(false);
			mPageListItems[i].songSerial.setTag(i);
			// 歌曲名称
			mPageListItems[i].songName = (TextView) root.findViewById(ResManager.id("song_name" + i));
			mPageListItems[i].songName.setClickable(false);
			mPageListItems[i].songName.setTag(i);
			// 歌手
			mPageListItems[i].singerName = (TextView) root.findViewById(ResManager.id("song_singer" + i));
			mPageListItems[i].singerName.setClickable(false);
			mPageListItems[i].singerName.setTag(i);
			// 提升
			mPageListItems[i].songPriority = (ImageView) root.findViewById(ResManager.id("song_priority" + i));
			mPageListItems[i].songPriority.setTag(i);
			mPageListItems[i].songPriority.setOnClickListener(this);
			// 删除
			mPageListItems[i].songDelete = (ImageView) root.findViewById(ResManager.id("song_delete" + i));
			mPageListItems[i].songDelete.setTag(i);
			mPageListItems[i].songDelete.setOnClickListener(this);
		}
	}

	public void updateSelectData(List<Kselected> mSelectList, int flag) {
		this.mSelects = mSelectList;
		this.plyflg = flag;
		for (int i = 0; i < show_limit; ++i) {
			if (i < mSelectList.size()) {
				Kselected selected = mSelectList.get(i);
				mPageListItems[i].data = selected;
				// The playing song is fetched again for each filled row; a row whose XH matches it
				// swaps its raise and delete artwork for the playing and next icons.
				Kselected playing = SelectedDao.getInstance().getSelectedPlayingSong();
				if (playing != null && playing.getXH() == selected.getXH()) {
					mPageListItems[i].songPriority.setBackgroundResource(R.drawable.selected_song_playing);
					mPageListItems[i].songDelete.setBackgroundResource(R.drawable.selected_song_next);
				} else {
					mPageListItems[i].songPriority.setBackgroundResource(R.drawable.selected_song_priority);
					mPageListItems[i].songDelete.setBackgroundResource(R.drawable.selected_song_delete);
				}
				mPageListItems[i].songName.setText(selected.getSONGNAME());
				mPageListItems[i].singerName.setText(selected.getSINGER());
				ViewUtil.isGONE(mPageListItems[i].page_list_item, 0);
				ViewUtil.isGONE(mPageListItems[i].songPriority, 0);
				ViewUtil.isGONE(mPageListItems[i].songDelete, 0);
			} else {
				// Null data is what makes onClick ignore this row.
				mPageListItems[i].data = null;
				ViewUtil.isGONE(mPageListItems[i].page_list_item, 1);
				ViewUtil.isGONE(mPageListItems[i].songPriority, 1);
				ViewUtil.isGONE(mPageListItems[i].songDelete, 1);
			}
		}
	}

	/**
	 * 删除之后删除按钮获取焦点
	 */
	public void setDeleteFocus() {
		// After the owner rebinds, focus returns to the clicked row's delete button if it is still
		// visible, and otherwise to the row above, which then becomes clickPos. For example,
		// deleting the song in row 3 of four leaves row 3 hidden, so focus moves to row 2.
		if (clickPos != -1) {
			if (mPageListItems[clickPos].songDelete.getVisibility() == View.VISIBLE) {
				mPageListItems[clickPos].songDelete.requestFocus();

			} else if (clickPos > 0 && mPageListItems[clickPos - 1].songDelete.getVisibility() == View.VISIBLE) {
				mPageListItems[clickPos - 1].songDelete.requestFocus();
				--clickPos;
			}
		}
	}

	/**
	 * 提升之后提升按钮获取焦点
	 */
	public boolean setPriorityFocus() {
		boolean flag = false;
		if (mSelects.size() > 0) {
			// With a single song only row 0 is filled; otherwise row 1's raise button takes focus.
			if (mSelects.size() == 1) {
				mPageListItems[0].songPriority.requestFocus();
			} else {
				mPageListItems[1].songPriority.requestFocus();
			}
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	// 尾部获取焦点
	public boolean setLastItemFocus() {
		boolean flag;
		if (mSelects.size() > 0) {
			// For example, five songs put focus on row 4's delete button.
			mPageListItems[mSelects.size() - 1].songDelete.requestFocus();
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Follows the same right-key rule as the public list. Any button in rows 0 to 4 consumes the
	 * key when fewer than six songs are shown. A button in row k, from 1 to 4, sends focus to the
	 * last filled row's delete button while the size is below 6+k. Everything else returns false.
	 */
	public boolean setRightFocus(View v) {
		int size;
		if (mSelects.size() > 0) {
			size = mSelects.size();
			if (v.getId() == R.id.song_priority0 || v.getId() == R.id.song_delete0) {
				if (size < 6) {
					return true;
				}
			} else if (v.getId() == R.id.song_priority1 || v.getId() == R.id.song_delete1) {
				if (size < 6) {
					return true;
				}
				if (size < 7) {
					mPageListItems[size - 1].songDelete.requestFocus();
					return true;
				}
			} else if (v.getId() == R.id.song_priority2 || v.getId() == R.id.song_delete2) {
				if (size < 6) {
					return true;
				}
				if (size < 8) {
					mPageListItems[size - 1].songDelete.requestFocus();
					return true;
				}
			} else if (v.getId() == R.id.song_priority3 || v.getId() == R.id.song_delete3) {
				if (size < 6) {
					return true;
				}
				if (size < 9) {
					mPageListItems[size - 1].songDelete.requestFocus();
					return true;
				}
			} else if (v.getId() == R.id.song_priority4 || v.getId() == R.id.song_delete4) {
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
		ViewHold mHolder = mPageListItems[position];
		if (position < 0 || position >= show_limit || mHolder.data == null)
			return;
		Kselected selected = mHolder.data;
		if (v == mHolder.songPriority) {
			// In queued mode only songs whose PLYFLG is 1 are raised, by giving them an XH one
			// less than the current minimum; other songs are left alone and the listener is not
			// called.
			if (plyflg == 1) { // 已点歌曲
				if (selected.getPLYFLG() == 1) {
					SelectedDao.getInstance().updateXH(SelectedDao.getInstance().getMinXH() - 1, selected.getXH());
					holdClickListener.onHoldPriority();
					MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
				}
			} else if (plyflg == 3) {
				// 重唱
				KtvAddPlay.selectReplayAdd(mContext, selected, KtvAddPlay.SONG_PRIORITY);
				// After the re-add, the dialog's shared static mode is set to 1.
				DialogSelected.plyflg = 1;
				holdClickListener.onHoldPriority();
			}
		} else if (v == mHolder.songDelete) {
			// The row is remembered before either branch runs, so setDeleteFocus can restore focus
			// after the rebind.
			clickPos = position;
			// A song with PLYFLG 2 is not removed from the queue. The handler is asked to play the
			// next song instead, and no count message is sent.
			if (selected.getPLYFLG() == 2) {
				// 提示不可删除
				MainActivity.handler.sendEmptyMessage(MainActivity.PALY_NEXT_SONG);
				holdClickListener.onHoldDelete();
			} else {
				SelectedDao.getInstance().deleteByIdSelected(selected.getXH());
				holdClickListener.onHoldDelete();
				MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
			}
		}
	}

	public void setOnHoldClickListener(OnHoldClickListener holdClickListener) {
		this.holdClickListener = holdClickListener;
	}

	public interface OnHoldClickListener {
		void onHoldDelete();

		void onHoldPriority();
	}
}
