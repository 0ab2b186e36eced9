/*
 * Binds up to seven songs onto a fixed page of pre-inflated rows and lets the user tick each row's
 * checkbox. The constructor looks up every row's views by indexed resource name and registers
 * itself as the click listener for each checkbox. updateSongData fills rows from the start of a
 * list and marks the remaining rows empty. onClick flips the bound song's checked flag and reports
 * the new state and row index to the listener set through setonMyDialogListener, so that listener
 * has to be set before the first checkbox click.
 */
package com.zalrolio.vod.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.QuerySongUtil;

import java.util.List;

public class ManageSongAdapter implements View.OnClickListener {

	class ViewHold {
		TextView manage_songname;
		TextView manage_songsinger;
		TextView manage_language;
		TextView manage_type;
		CheckBox cb_cart_item;
		LinearLayout page_list_item;
		Ksong data;
	}

	private Context mContext;
	/**
	 * Page size; the layout needs every view id suffixed 0 through show_limit-1, since each view
	 * is dereferenced right after its lookup.
	 */
	private int show_limit = 7;
	private ViewHold[] mPageItems;
	private List<Ksong> mSongs;

	public interface onMyListener {
		// code 1: checked, code 2: unchecked
		void refreshData(int code, int position);
	}

	private onMyListener onMyListener;

	public ManageSongAdapter(Context context, View root) {
		this.mContext = context;
		mPageItems = new ViewHold[show_limit];
		for (int i = 0; i < show_limit; ++i) {
			mPageItems[i] = new ViewHold();
			mPageItems[i].manage_songname = ((TextView) root
					.findViewById(ResManager.id("manage_songname" + i)));
			// The row index stored as the tag is how onClick maps a clicked view back to its
			// holder.
			mPageItems[i].manage_songname.setTag(i);
			mPageItems[i].manage_songsinger = ((TextView) root
					.findViewById(ResManager.id("manage_songsinger" + i)));
			mPageItems[i].manage_songsinger.setTag(i);
			mPageItems[i].manage_language = ((TextView) root
					.findViewById(ResManager.id("manage_language" + i)));
			mPageItems[i].manage_language.setTag(i);
			mPageItems[i].manage_type = ((TextView) root
					.findViewById(ResManager.id("manage_type" + i)));
			mPageItems[i].manage_type.setTag(i);
			mPageItems[i].cb_cart_item = ((CheckBox) root
					.findViewById(ResManager.id("cb_cart_item" + i)));
			mPageItems[i].cb_cart_item.setTag(i);
			mPageItems[i].cb_cart_item.setOnClickListener(this);
			mPageItems[i].page_list_item = ((LinearLayout) root
					.findViewById(ResManager.id("page_list_item" + i)));
			mPageItems[i].page_list_item.setTag(i);
		}
	}

	public void updateSongData(List<Ksong> mSongList) {
		this.mSongs = mSongList;
		for (int i = 0; i < show_limit; ++i) {
			// Only the first show_limit songs are shown; with a list of three, rows 0-2 are filled
			// and rows 3-6 take the empty branch with flag 1.
			if (i < mSongList.size()) {
				final Ksong item = mSongList.get(i);
				mPageItems[i].data = item;
				mPageItems[i].manage_songname.setText(item.getSONGNAME());
				mPageItems[i].manage_songsinger.setText(item.getSINGER());
				String mlan = QuerySongUtil.getLanguageText(MyApplication
						.getInstance().getResources(), item.getLANG());
				mPageItems[i].manage_language.setText(mlan);

				String mtype = QuerySongUtil.getSongTypeText(MyApplication
						.getInstance().getResources(), item.getSONGTYPE());
				mPageItems[i].manage_type.setText(mtype);

				// The checkbox mirrors the song's own checked flag, so ticks survive a refresh as
				// long as the same Ksong objects are passed back in.
				mPageItems[i].cb_cart_item.setChecked(item.isChecked());
				ViewUtil.isGONE(mPageItems[i].page_list_item, 0);
			} else {
				ViewUtil.isGONE(mPageItems[i].page_list_item, 1);
				ResManager.setTextClear(mPageItems[i].manage_songname);
				ResManager.setTextClear(mPageItems[i].manage_songsinger);
				ResManager.setTextClear(mPageItems[i].manage_language);
				ResManager.setTextClear(mPageItems[i].manage_songname);
				ResManager.setTextClear(mPageItems[i].manage_type);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(OnclickUtil.isFastDoubleClick()){
			return;
		}
		int position = (Integer) v.getTag();
		List<Ksong> songs = mSongs;
		// An empty row keeps its old data, so this size check against the current list is what
		// stops a stale song from being toggled.
		if (position < 0 || position >= show_limit || position >= songs.size())
			return;

		ViewHold holder = mPageItems[position];

		// The song's flag is changed before the listener is told, so the listener sees the updated
		// state.
		if (v == holder.cb_cart_item) {
			if (holder.data.isChecked()) {
				holder.data.setChecked(false);
				onMyListener.refreshData(2, position);
			} else {
				holder.data.setChecked(true);
				onMyListener.refreshData(1, position);
			}
		}
	}

	public void setonMyDialogListener(onMyListener on) {
		this.onMyListener = on;
	}
}
