/*
 * Fills six fixed row views with one page of cloud songs that are downloading or waiting, and
 * handles each row's priority and delete buttons. updateData shows each Kselected with a serial
 * offset by page, its singer, and a status. The status is "downloading" when its SONGBM matches
 * DLManager's current download and "waiting" otherwise, and unused rows are cleared and hidden.
 * Clicks map a button back to its row through its Integer tag, ask DLManager to remove or
 * prioritise that song and notify the listener so the owner can reload. The row holders are built
 * by a subclass; this class only allocates the array.
 */
package com.zalrolio.vod.ktvControl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.sc.tv.vod.R;

import java.util.List;

/**
 * my ktv前段显示样式
 * 包含下载中和等待下载的点歌
 */
public class KtvCloudBaseAdapter implements View.OnClickListener{

	/**
	 * Called after a delete or priority change so the owner can requery and call updateData again.
	 */
	public interface OnCloudHolderClickListener{
		
		/** 下载歌曲列表 点击后回调 可以更新*/
		public void onHolderClick();
		
		/** 删除列表中仅剩的一首下载歌曲时回调 */
		public void onDelete();
	}
	
	class ViewHold{
		public View page_song_item;
		public TextView songSerial;
		public TextView singerName;  // 歌手名称
		public TextView name;
		public TextView songStatus; // 显示歌曲的状态
		public View priority;
		public View del;

		/**
		 * Song shown in this row, or null while the row is empty; onClick ignores rows with no
		 * data.
		 */
		public Kselected data;
	}
	
	/** 保存所有item的view 队列view有几个就有几个 */
	ViewHold[] mPageItems = null;
	/** 整页显示最大条数 固定的 */
	int show_limit = 6;
	private int mPage = 0; // 当前是第几页
	// 数据源
	private List<Kselected> mSelecteds;	
	private Context context;
	/**
	 * Times of the last accepted priority click and delete click, each used by its own one-second
	 * guard.
	 */
	private long priTime;
	private long delTime;
	OnCloudHolderClickListener mHolderClickListener;

	public KtvCloudBaseAdapter(Context context, View viewpage_item) {
		this.context = context;
		mPageItems = new ViewHold[show_limit];
	}
	
	/**
	 * selecteds must be non-null, and entries past the sixth are not shown. page is added to every
	 * serial: with page 6, row 0 shows 7 and row 5 shows 12.
	 */
	public void updateData(List<Kselected> selecteds, int page) {
		this.mPage = page;
		int serial = page;
		this.mSelecteds = selecteds;

		for (int i = 0; i < show_limit; i++) {
			if(i <  selecteds.size()){
				// 显示整个item
				ViewUtil.isGONE(mPageItems[i].page_song_item, View.VISIBLE);
				// 显示置顶
				ViewUtil.isGONE(mPageItems[i].priority, View.VISIBLE);
				// 显示删除
				ViewUtil.isGONE(mPageItems[i].del, View.VISIBLE);
				// 可以选择置顶
				mPageItems[i].priority.setFocusable(true);
				mPageItems[i].del.setFocusable(true);
				Kselected kSong = selecteds.get(i);
				mPageItems[i].data = kSong;
				
				String tableNumberSuffix = "";
				String pubname = "";
				if (kSong.getTableNumber() > 0) {
					tableNumberSuffix = "  (No." + kSong.getTableNumber() + ")";
				}
				
				// 歌曲序号
				mPageItems[i].songSerial.setText(((i+1) + serial) + "");
				// 歌手名字
				mPageItems[i].singerName.setText(kSong.getSINGER());
				// 隐藏歌曲状态
				ViewUtil.isGONE(mPageItems[i].songStatus, 1);
				
				Kselected downKSong = DLManager.getInstance()
						.getDownloadIngSong();
				// Only the song whose SONGBM matches DLManager's current download gets the
				// downloading label; every other song is marked as waiting.
				if (downKSong != null
						&& kSong.getSONGBM().equals(downKSong.getSONGBM())) {
					// 当前歌曲正在下载
					mPageItems[i].name.setText(kSong.getSONGNAME() + pubname + tableNumberSuffix);
					mPageItems[i].songStatus.setText("(下载中)");
				} else {
					mPageItems[i].name.setText(kSong.getSONGNAME() + pubname + tableNumberSuffix);
					mPageItems[i].songStatus.setText("(待下载)");
				}
                // 显示歌曲状态
				ViewUtil.isGONE(mPageItems[i].songStatus, View.VISIBLE);
			}else {
				// 数据和显示为空
				mPageItems[i].data = null;
				mPageItems[i].songSerial.setBackgroundResource(R.color.tm);
				mPageItems[i].songSerial.setText("");
				mPageItems[i].name.setText("");
				mPageItems[i].singerName.setText("");
				ViewUtil.isGONE(mPageItems[i].page_song_item, 1);
			}
		}
	}
	/**
	 * 设置第一个item的焦点
	 */
	public void setFirstItemFocus(){
		if(this.mSelecteds.size() >= 0){
			mPageItems[0].priority.requestFocus();
		}
		
	}

	@Override
	public void onClick(View v) {
		if (OnclickUtil.isFastDoubleClick())// 防止快速重复点击
			return;
		
		// Each button's tag is its row index from 0 to 5, set when the holders were built.
		int pos = (Integer) v.getTag();
		ViewHold holder = mPageItems[pos];
		if (pos < 0 || pos >= show_limit) {
			// 位置越界
			return;
		}
		if (holder.data == null) {
			return;
		}
		Kselected select = holder.data;
		if (v == holder.del) {
			long nowTime = System.currentTimeMillis();
			// A second delete within 1000 ms of the last accepted one is dropped, in addition to
			// the OnclickUtil check.
			if (nowTime - delTime < 1000) {
				return;
			}
			delTime = nowTime;
			int count = this.mSelecteds.size();
			// When the whole list fits on one page and its last row is deleted, focus moves to the
			// delete button one row up; for example, with 4 songs, deleting row 3 focuses row 2.
			if (count <= show_limit && count > 1) {
				if (pos == (this.mSelecteds.size() - 1)) {
					mPageItems[pos - 1].del.requestFocus();
				}
			} else if (count == 1) {
				// 下载歌曲列表删除后
				mHolderClickListener.onDelete();
			}
			DLManager.getInstance().removeDownloadTask(select,true);
			mHolderClickListener.onHolderClick();
			// Asks the main activity to recount the selected songs.
			MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
			return;
		}
		if (v == holder.priority) {
			// Priority clicks have their own one-second guard, then pass the song to DLManager and
			// ask the owner to reload.
			long nowTime = System.currentTimeMillis();
			if (nowTime - priTime < 1000) {
				return;
			}
			priTime = nowTime;
			DLManager.getInstance().setDownloadFirst(select);
			mHolderClickListener.onHolderClick();
			return;
		}
	}
	/**
	 * 设置下载歌曲列表的点击监听
	 * @param holderClickListener
	 */
	public void setOnCloudHolderClickListener(OnCloudHolderClickListener holderClickListener) {
		this.mHolderClickListener = holderClickListener;
	}

}
