/*
 * Binds eight fixed row views in a page layout to a song list and sends their taps to the base
 * class's add and collect logic. The constructor finds each row's views by an id prefix plus the
 * row index, tags each view with that index and registers this object for clicks. updateSongData
 * fills or clears rows and must run before any click, since only it sets the mSongList read by
 * onClick and by the collect listener. The per-row arrays record the last applied name color and
 * collect state, so views are touched only when that state changes.
 */
package com.zalrolio.vod.adapter.mypageAdapter.song.baseAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvCollect;
import com.zalrolio.vod.util.ktv.QuerySongUtil;
import com.sc.tv.vod.R;

import java.util.List;

public class SongMusicBaseAdapterClock extends SongMusicBaseAdapter implements
		View.OnClickListener {
	/**
	 * Runs after KtvCollect collects or cancels a song, and re-reads the collect status of each
	 * bound row, up to the smaller of show_limit and the list size. A collected row is only marked
	 * COLLECT_FORCED, and its image is left as KtvCollect set it. An uncollected row that was
	 * forced gets the default image back.
	 */
	KtvCollect.CollectListener collectListener = new KtvCollect.CollectListener() {

		@Override
		public void onRefreshData() {
			List<Ksong> songList = mSongList;
			for (int i = 0; i < show_limit; i++) {
				if (i >= songList.size())
					break;
				Ksong song = songList.get(i);
				if (mPageListItems[i].songCollect != null) {
					if (KtvAddPlay.isCollectSong(mContext, song.getSONGBM())) {
						mCollectArray[i] = COLLECT_FORCED;
					} else {
						if (mCollectArray[i] == COLLECT_UNFORCED) {
							continue;
						} else {
							mPageListItems[i].songCollect
									.setImageResource(R.drawable.song_collect);
							mCollectArray[i] = COLLECT_UNFORCED;
						}
					}
				}
			}
		}
	};

	public SongMusicBaseAdapterClock(Context context,
			View viewpage_item) {
		super(context, viewpage_item);
		// Row i uses ids such as "page_list_item3" for i = 3. The row, name and language views are
		// used without null checks, so they must exist for rows 0 to 7; the cloud, play, priority
		// and collect views are optional.
		for (int i = 0; i < show_limit; i++) {
			mColorArray[i] = Color.WHITE;
			mCollectArray[i] = COLLECT_UNFORCED;
			mLanguageArray[i] = "";
			mPageListItems[i] = new ViewHold();
			mPageListItems[i].page_list_item = viewpage_item
					.findViewById(ResManager.id("page_list_item" + i));
			// onClick casts this tag back to Integer to find the row, so every view with this
			// listener must carry its index.
			mPageListItems[i].page_list_item.setTag(i);
			mPageListItems[i].page_list_item.setOnClickListener(this);
			mPageListItems[i].songName = (TextView) viewpage_item
					.findViewById(ResManager.id("item_songName" + i));
			// Without clicks of their own, the name and language views let taps fall through to
			// the row view.
			mPageListItems[i].songName.setClickable(false);
			mPageListItems[i].songName.setTag(i);
			mPageListItems[i].colud_img = (ImageView) viewpage_item
					.findViewById(ResManager.id("item_cloud_img" + i));
			if (mPageListItems[i].colud_img != null) {
				mPageListItems[i].colud_img.setTag(i);
			}
			mPageListItems[i].songPlay = (ImageView) viewpage_item
					.findViewById(ResManager.id("item_songPlay" + i));
			if (mPageListItems[i].songPlay != null) {
				mPageListItems[i].songPlay.setTag(i);
				mPageListItems[i].songPlay.setOnClickListener(this);
			}
			mPageListItems[i].songPriority = (ImageView) viewpage_item
					.findViewById(ResManager.id("item_songPriority" + i));
			if (mPageListItems[i].songPriority != null) {
				mPageListItems[i].songPriority.setTag(i);
				mPageListItems[i].songPriority.setOnClickListener(this);
			}
			mPageListItems[i].language = (TextView) viewpage_item
					.findViewById(ResManager.id("item_language" + i));
			mPageListItems[i].language.setClickable(false);
			mPageListItems[i].language.setTag(i);
			mPageListItems[i].songCollect = (ImageView) viewpage_item
					.findViewById(ResManager.id("item_songCollect" + i));
			if (mPageListItems[i].songCollect != null) {
				mPageListItems[i].songCollect.setTag(i);
				mPageListItems[i].songCollect.setOnClickListener(this);
			}

		}
	}

	// ///////////////////////UPDATE///////////////////////////
	@Override
	public void updateSongData(List<Ksong> songList) {
		Ksong song;
		loge("updateSongData start songList.size="+songList.size());
		String language;
		this.mSongList = songList;
		String singer = "";
		int len = songList.size();
		// Rows below the list size are filled and the rest are cleared; with a list of 5, rows 0
		// to 4 show songs and rows 5 to 7 are emptied.
		for (int i = 0; i < show_limit; i++) {
			// isTaiWan starts false and never changes, so the name branch always runs and singer
			// always belongs to the current song.
			boolean isTaiWan = false;
			if (i < len) {
				song = songList.get(i);
				mPageListItems[i].data = song;
				// cloud
				if (song.getCLOUD() == KtvAddPlay.CLOUD) {
					// 只有当前为GONE时才需要设置为可见
					if (mPageListItems[i].colud_img != null
							&& mPageListItems[i].colud_img.getVisibility() == View.GONE) {
						log("updateSongData 1");
						ViewUtil.isGONE(mPageListItems[i].colud_img,
								View.VISIBLE);
					}
				} else if (song.getCLOUD() == KtvAddPlay.NATIVE) {
					// 只有当前为VISIBLE时才需要隐藏
					if (mPageListItems[i].colud_img != null
							&& mPageListItems[i].colud_img.getVisibility() == View.VISIBLE) {
						log("updateSongData 2");
						ViewUtil.isGONE(mPageListItems[i].colud_img,
								1);
					}
				}

				// songName
				if (!isTaiWan) { // normal
					mPageListItems[i].songName.setText(song.getSONGNAME());
					singer = song.getSINGER();
				}

				language = QuerySongUtil.getLangText(null, song.getLANG());
				// The raw LANG code is cached, while the shown text is rebuilt every time as
				// "language | singer".
				if (!song.getLANG().equals(mLanguageArray[i])) {
					mLanguageArray[i] = song.getLANG();
				}
				mPageListItems[i].language
						.setText(language + " | " + singer);

				// Membership in the selected list is checked before the download queue, so a song
				// in both gets the selected marker. A row in neither is repainted white only if
				// its cached color is not already white.
				if (SelectedDao.getInstance().getBySongbmSelectedSong(
						song.getSONGBM())) {
					log("updateSongData 5");
					mPageListItems[i].songName.setTextColor(Color.GREEN);
					mPageListItems[i].songName.setText(song.getSONGNAME()
							+ "(已点)");
					mColorArray[i] = Color.RED;
				} else if (DLManager.getInstance().getBySongBMCloudSong(
						song.getSONGBM())) {
					log("updateSongData 5");
					mPageListItems[i].songName.setTextColor(Color.GREEN);
					mPageListItems[i].songName.setText(song.getSONGNAME()
							+ "(正在下载)");
					mColorArray[i] = Color.RED;
				} else if (mColorArray[i] != Color.WHITE) {
					log("updateSongData 6");
					mPageListItems[i].songName.setTextColor(Color.WHITE);
					mColorArray[i] = Color.WHITE;
				}

				// Same collect-state rule as collectListener: a collected song is marked forced
				// and a formerly forced one gets the default image.
				if (mPageListItems[i].songCollect != null) {
					if (KtvAddPlay.isCollectSong(mContext, song.getSONGBM())) {
						mCollectArray[i] = COLLECT_FORCED;
					} else {
						if (mCollectArray[i] == COLLECT_UNFORCED) {
							continue;
						} else {
							mPageListItems[i].songCollect
									.setImageResource(R.drawable.song_collect);
							mCollectArray[i] = COLLECT_UNFORCED;
						}
					}
				}

			} else {
				// /////////////DO NULL///////////////
				ResManager.setTextClear(mPageListItems[i].songName);
				mPageListItems[i].data = null;
				if (mPageListItems[i].colud_img != null
						&& mPageListItems[i].colud_img.getVisibility() == View.VISIBLE)
					ViewUtil.isGONE(mPageListItems[i].colud_img, 1);
				if (mColorArray[i] != Color.WHITE) {
					mPageListItems[i].songName.setTextColor(Color.WHITE);
					mColorArray[i] = Color.WHITE;
				}
				ResManager.setTextClear(mPageListItems[i].language);
				mLanguageArray[i] = "";
				if (mPageListItems[i].songCollect != null) {
					// A cleared row resets its collect image only if it was forced, which avoids
					// redundant image loads.
					if (mCollectArray[i] == COLLECT_FORCED) {
						mPageListItems[i].songCollect
								.setImageResource(R.drawable.song_collect);
						mCollectArray[i] = COLLECT_UNFORCED;
					}
				}
			}

		}
		loge("updateSongData end");
	}

	@Override
	public void onClick(View view) {
		// Taps within 100 ms of the previous one are dropped. A tag outside 0 to show_limit-1, or
		// past the end of the list, is ignored; with 3 songs, a tap on row 5 returns here.
		if (!OnclickUtil.isFastDoubleClickDelay(100)) {
			int tag = (Integer) view.getTag();
			List<Ksong> songList = mSongList;
			if (tag >= show_limit || tag < 0 || tag >= songList.size()) {
				return;
			}
			ViewHold holder = mPageListItems[tag];
			if (view == holder.page_list_item) {
				// Row taps and priority taps both add with tableType 0 and differ only in
				// menuType; the cached color turns red only when the add method reports success.
				if (holder.data.getCLOUD() == KtvAddPlay.NATIVE) {
					// Tapping the row adds with menuType SONG_PLAY. The priority icon uses SONG_PRIORITY. tableType is
					// 0 for both.
					if (addNativeSongMethod(holder, SONG_PLAY, 0))
						mColorArray[tag] = Color.RED;
				} else if (holder.data.getCLOUD() == KtvAddPlay.CLOUD) {
					if (addCloudSongMethod(holder, SONG_PLAY, 0))
						mColorArray[tag] = Color.RED;
				}
			} else if (view == holder.songPriority) {
				if (holder.data.getCLOUD() == KtvAddPlay.NATIVE) {
					if (addNativeSongMethod(holder, SONG_PRIORITY, 0))
						mColorArray[tag] = Color.RED;
				} else if (holder.data.getCLOUD() == KtvAddPlay.CLOUD) {
					if (addCloudSongMethod(holder, SONG_PRIORITY, 0))
						mColorArray[tag] = Color.RED;
				}
			} else if (view == holder.songPlay) {
				// The play icon only checks whether the file exists and adds nothing.
				String songPath = KtvAddPlay.songPathExists(holder.data);
				if (songPath == null) {
					showVodDbScanDialog();
				}
			} else if (view == holder.songCollect) {
				// When MyApplication.getStack() equals "o", the collect icon deletes the stored
				// collect record by user and SONGBM, with no image or array update here.
				if (MyApplication.getStack().equals("o")) {
					CollectSongDao.getInstance(mContext).deleteCollectSong(
							holder.data.getUSER(), holder.data.getSONGBM());
				} else {
					String songPath = KtvAddPlay.songPathExists(holder.data);
					if (songPath == null) {
						showVodDbScanDialog();
					} else {
						// Toggles the collect state, and KtvCollect gets the icon, row index and
						// mCollectArray to update. The listener is registered after each call so
						// that onRefreshData can resync the other rows.
						if (KtvAddPlay.isCollectSong(mContext,
								holder.data.getSONGBM())) {
							ktvCollect
									.CancelCollectSong(mContext,
											holder.data.getSONGBM(),
											holder.songCollect, tag,
											mCollectArray);
							ktvCollect.setMyCollectListener(collectListener);
						} else {
							ktvCollect.CollectSong(mContext, holder.data,
									holder.songCollect, tag, mCollectArray);
							ktvCollect.setMyCollectListener(collectListener);
						}
					}
				}
			}
		}
	}
}
