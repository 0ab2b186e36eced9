/*
 * Shows up to ten songs in a fixed set of ten row views and handles clicks to play, prioritize or
 * collect a song. The constructor finds each slot's views by indexed resource names and tags them
 * with the slot index. updateSongData binds a list to the slots, and onClick reads a tag back to
 * find the slot. Play and priority clicks go through addNativeSongMethod, which resolves the file
 * on a background SelectTask, or addCloudSongMethod, which adds the song at once. updateSongData
 * must run before onClick, setLastItemFocus or setRightFocus, because those read mSongs, which is
 * null until then.
 */
package com.zalrolio.vod.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.member.MemberManager;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.QuerySongUtil;
import com.sc.tv.vod.R;

import java.util.List;

public class SongMusicAdapter implements View.OnClickListener {

	/**
	 * Marks a slot whose song KtvAddPlay reports as collected; COLLECT_UNFORCED marks every other
	 * slot.
	 */
	public static final int COLLECT_FORCED = 1;

	public static final int COLLECT_UNFORCED = 2;

	private List<Ksong> mSongs;

	/**
	 * Number of slots; all three arrays are sized by it, and the view ids are looked up with
	 * suffixes 0 to 9.
	 */
	private int show_limit = 10;

	private ViewHold[] mPageListItems;

	/**
	 * Text color last applied to each slot, either WHITE or GREEN.
	 */
	private int[] mColorArray;

	private int[] mCollectArray;

	/**
	 * Song code of the last add accepted by addNativeSongMethod; together with clickTime it drops
	 * a repeat of the same song within 1500 ms.
	 */
	private String lodSONGBM = null;

	private long clickTime = 0;

	private Context mContext;

	/**
	 * The content view must hold page_song_item, song_name, song_singer, song_lan, song_cloud,
	 * song_priority and song_collect views for each suffix 0 to 9, or the setTag calls fail on
	 * null. Only the row and the two buttons get this listener; the text views and the cloud icon
	 * are made non-clickable.
	 */
	public SongMusicAdapter(Context context, View localtContentView) {

		mContext = context;

		mPageListItems = new ViewHold[show_limit];

		mColorArray = new int[show_limit];

		mCollectArray = new int[show_limit];

		for (int i = 0; i < show_limit; i++) {
			mColorArray[i] = Color.WHITE;

			mCollectArray[i] = COLLECT_UNFORCED;

			mPageListItems[i] = new ViewHold();

			mPageListItems[i].page_list_item = localtContentView.findViewById(ResManager.id("page_song_item" + i));
			// The slot index stored here is what onClick casts back to find the ViewHold.
			mPageListItems[i].page_list_item.setTag(i);
			mPageListItems[i].page_list_item.setOnClickListener(this);

			mPageListItems[i].songName = (TextView) localtContentView.findViewById(ResManager.id("song_name" + i));
			mPageListItems[i].songName.setClickable(false);
			mPageListItems[i].songName.setTag(i);

			mPageListItems[i].singerName = (TextView) localtContentView.findViewById(ResManager.id("song_singer" + i));
			mPageListItems[i].singerName.setClickable(false);
			mPageListItems[i].singerName.setTag(i);

			mPageListItems[i].language = (TextView) localtContentView.findViewById(ResManager.id("song_lan" + i));
			mPageListItems[i].language.setClickable(false);
			mPageListItems[i].language.setTag(i);

			mPageListItems[i].colud_img = (ImageView) localtContentView.findViewById(ResManager.id("song_cloud" + i));
			mPageListItems[i].colud_img.setClickable(false);
			mPageListItems[i].colud_img.setTag(i);

			mPageListItems[i].songPriority = (ImageView) localtContentView.findViewById(ResManager.id("song_priority" + i));
			mPageListItems[i].songPriority.setTag(i);
			mPageListItems[i].songPriority.setOnClickListener(this);

			mPageListItems[i].songCollect = (ImageView) localtContentView.findViewById(ResManager.id("song_collect" + i));
			mPageListItems[i].songCollect.setTag(i);
			mPageListItems[i].songCollect.setOnClickListener(this);
		}
	}

	/**
	 * songs must be non-null, and entries past the tenth are ignored. Example: with three songs,
	 * slots 0 to 2 are bound and shown, and slots 3 to 9 are cleared and hidden.
	 */
	public void updateSongData(List<Ksong> songs) {
		mSongs = songs;
		Ksong data;
		for (int i = 0; i < show_limit; i++) {
			if (i < songs.size()) {
				data = songs.get(i);
				mPageListItems[i].data = data;

				// The icon is set only for CLOUD or NATIVE songs, so any other value keeps the
				// image from the slot's previous song.
				if (data.getCLOUD() == KtvAddPlay.CLOUD) {
					mPageListItems[i].colud_img.setImageResource(R.drawable.song_cloud);
				} else if (data.getCLOUD() == KtvAddPlay.NATIVE) {
					mPageListItems[i].colud_img.setImageResource(R.drawable.song_local);
				}

				mPageListItems[i].songName.setText(data.getSONGNAME());
				mPageListItems[i].singerName.setText(data.getSINGER());
				String lan = QuerySongUtil.getLangText(null, data.getLANG());
				mPageListItems[i].language.setText(lan);

				// Text turns green if the song is already in the selected list or, failing that,
				// in the download manager's cloud list; otherwise it is white.
				if (SelectedDao.getInstance().getBySongbmSelectedSong(data.getSONGBM())) {
					mColorArray[i] = Color.GREEN;
					mPageListItems[i].songName.setTextColor(Color.GREEN);
					mPageListItems[i].singerName.setTextColor(Color.GREEN);
					mPageListItems[i].language.setTextColor(Color.GREEN);
				} else {
					if (DLManager.getInstance().getBySongBMCloudSong(data.getSONGBM())) {
						mPageListItems[i].songName.setTextColor(Color.GREEN);
						mPageListItems[i].singerName.setTextColor(Color.GREEN);
						mPageListItems[i].language.setTextColor(Color.GREEN);
						mColorArray[i] = Color.GREEN;
					} else {
						mPageListItems[i].songName.setTextColor(Color.WHITE);
						mPageListItems[i].singerName.setTextColor(Color.WHITE);
						mPageListItems[i].language.setTextColor(Color.WHITE);
						mColorArray[i] = Color.WHITE;
					}
				}

				// The collect button background follows KtvAddPlay.isCollectSong on every rebind,
				// so changes made elsewhere show up here.
				if (mPageListItems[i].songCollect != null) {
					if (KtvAddPlay.isCollectSong(mContext, data.getSONGBM())) {
						mCollectArray[i] = COLLECT_FORCED;
						mPageListItems[i].songCollect.setBackgroundResource(R.drawable.selected_song_collect2);
					} else if (mCollectArray[i] != COLLECT_UNFORCED) {
						mCollectArray[i] = COLLECT_UNFORCED;
						mPageListItems[i].songCollect.setBackgroundResource(R.drawable.selected_song_collect);
					} else {
						mPageListItems[i].songCollect.setBackgroundResource(R.drawable.selected_song_collect);
					}
				}

				mPageListItems[i].songPriority.setBackgroundResource(R.drawable.selected_song_priority);
				// Filled slots pass 0 to ViewUtil.isGONE for the row and both buttons, and empty
				// slots pass 1.
				ViewUtil.isGONE(mPageListItems[i].page_list_item, 0);
				ViewUtil.isGONE(mPageListItems[i].songCollect, 0);
				ViewUtil.isGONE(mPageListItems[i].songPriority, 0);
			} else {

				// A cleared slot keeps no song, so a stale Ksong cannot be reached through its
				// views.
				mPageListItems[i].data = null;

				ResManager.setTextClear(mPageListItems[i].songName);

				mPageListItems[i].data = null;

				if (mColorArray[i] != Color.WHITE)
					mColorArray[i] = Color.WHITE;

				ResManager.setTextClear(mPageListItems[i].singerName);
				ResManager.setTextClear(mPageListItems[i].language);

				if (mPageListItems[i].songCollect != null) {
					if (mCollectArray[i] == COLLECT_FORCED)
						mCollectArray[i] = COLLECT_UNFORCED;
				}

				ViewUtil.isGONE(mPageListItems[i].page_list_item, 1);
				ViewUtil.isGONE(mPageListItems[i].songCollect, 1);
				ViewUtil.isGONE(mPageListItems[i].songPriority, 1);
			}
		}
	}

	/**
	 * Focuses the priority button of the last filled slot, capped at slot 9. Example: 14 songs
	 * gives slot 9; 3 songs gives slot 2; an empty list returns false.
	 */
	public boolean setLastItemFocus() {
		boolean result = false;
		if (mSongs.size()>0) {
			mPageListItems[Math.min(mSongs.size(), show_limit)-1].songPriority.requestFocus();
			result = true;
		}
		return result;
	}

	/**
	 * Handles a right move from the buttons of slots 0 to 4 and returns true when it consumed the
	 * move. With fewer than six songs, the move is swallowed without changing focus. For slot k
	 * from 1 to 4, a size from 6 up to 5+k focuses the row of the last song. Example: slot 3 with
	 * 8 songs focuses row 7; with 9 songs it returns false.
	 */
	public boolean setRightFocus(View v) {
		if (mSongs.size()>0) {
			int size = mSongs.size();
			// 右移时若右侧无对应条目，则转到最后一条
			if(v.getId() == R.id.song_collect0 || v.getId() == R.id.song_priority0) {
				if(size < 6) {
					return true;
				}
			}else if(v.getId() == R.id.song_collect1 || v.getId() == R.id.song_priority1) {
				if(size < 6) {
					return true;
				}else if(size < 7){
					mPageListItems[size-1].page_list_item.requestFocus();
					return true;
				}
			}else if(v.getId() == R.id.song_collect2 || v.getId() == R.id.song_priority2) {
				if(size < 6) {
					return true;
				}else if(size < 8){
					mPageListItems[size-1].page_list_item.requestFocus();
					return true;
				}
			}else if(v.getId() == R.id.song_collect3 || v.getId() == R.id.song_priority3) {
				if(size < 6) {
					return true;
				}else if(size < 9){
					mPageListItems[size-1].page_list_item.requestFocus();
					return true;
				}
			}else if(v.getId() == R.id.song_collect4 || v.getId() == R.id.song_priority4) {
				if(size < 6) {
					return true;
				}else if(size < 10){
					mPageListItems[size-1].page_list_item.requestFocus();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Clicks that OnclickUtil treats as a fast double click are dropped entirely.
		if (!OnclickUtil.isFastDoubleClick()) {
			int i = (Integer) v.getTag();

			int songCount;
			List<Ksong> songs = mSongs;
			songCount = songs.size();

			if (i >= 0 && i < show_limit) {
				// Taps on slots beyond the current list are ignored.
				if (i >= songCount) {
					return;
				}

				ViewHold viewHold = mPageListItems[i];

				// The row passes SONG_PLAY and the priority button passes SONG_PRIORITY; both pass table 0.
				if (v == viewHold.page_list_item) {

					// 歌曲播放
					if (viewHold.data.getCLOUD() == KtvAddPlay.NATIVE) {

						// 点歌播歌(本地歌曲)
						if (addNativeSongMethod(viewHold, KtvAddPlay.SONG_PLAY, 0)) {
							// The stored color turns green only when the add was accepted.
							mColorArray[i] = Color.GREEN;
						}

					} else if (viewHold.data.getCLOUD() == KtvAddPlay.CLOUD) {

						// 点歌播歌(云端歌曲)
						if (addCloudSongMethod(viewHold, KtvAddPlay.SONG_PLAY, 0)) {
							mColorArray[i] = Color.GREEN;
						}
					}

				} else if (v == viewHold.songPriority) {

					// 歌曲置顶
					LogUtil.Toast(mContext,MyApplication.getInstance().getString(R.string.Topping));
					if (viewHold.data.getCLOUD() == KtvAddPlay.NATIVE) {
						// 点歌播歌(本地歌曲)
						if (addNativeSongMethod(viewHold, KtvAddPlay.SONG_PRIORITY, 0)) {
							mColorArray[i] = Color.GREEN;
						}

					} else if (viewHold.data.getCLOUD() == KtvAddPlay.CLOUD) {

						// 点歌播歌(云端歌曲)
						if (addCloudSongMethod(viewHold, KtvAddPlay.SONG_PRIORITY, 0)) {
							mColorArray[i] = Color.GREEN;
						}
					}
				} else if (v == viewHold.songCollect) {

					// 收藏歌曲
					if (CollectSongDao.getInstance(mContext)
							.isCollectSong(MyApplication.userNo,
									viewHold.data.getSONGBM())) {

						CollectSongDao.getInstance(mContext).deleteCollectSong(
								MyApplication.userNo, viewHold.data.getSONGBM());

						LogUtil.Toast( mContext,MyApplication.getInstance().getString(R.string.CancelCollect));

						viewHold.songCollect.setBackgroundResource(R.drawable.selected_song_collect);
					} else {

						if (CollectSongDao.getInstance(mContext).exceedThousand()) {

							LogUtil.Toast( mContext,MyApplication.getInstance().getResources().getString(R.string.TheNumberOfMoreThanCollections));
						} else {

							if (viewHold.data.getCLOUD() == KtvAddPlay.CLOUD) {

								LogUtil.Toast(mContext, mContext.getString(R.string.PleaseDownloadSong));
							} else {
								KtvAddPlay.addCollectSong( mContext,
										MyApplication.userNo, viewHold.data);
								LogUtil.Toast( mContext,MyApplication.getInstance().getString(R.string.Collected));

								viewHold.songCollect.setBackgroundResource(R.drawable.selected_song_collect2);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the song's local path off the UI thread. If there is no path, it reverts the row to
	 * white through onProgressUpdate and returns true; otherwise it calls KtvAddPlay.addSong with
	 * that path and returns false.
	 */
	private class SelectTask extends AsyncTask<String, Integer, Boolean> {

		private Ksong mSong;

		private int mType;

		private ViewHold mViewHold;

		public SelectTask(ViewHold viewHold, Ksong song, int type) {
			mSong = song;
			mType = type;
			mViewHold = viewHold;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String path = KtvAddPlay.songPathExists(mSong);
			if (path == null) {
				publishProgress(0);
				return true;
			} else {
				KtvAddPlay.addSong(mContext, mType, mSong, path);
			}

			mSong = null;
			return false;
		}

		@Override
		protected void onProgressUpdate(java.lang.Integer... values) {
			super.onProgressUpdate(values);
			// The slot is reverted only if it still holds this same Ksong instance, since
			// updateSongData may have rebound the slot while the task ran.
			if (mViewHold != null && mViewHold.data == mSong) {
				mViewHold.songName.setTextColor(Color.WHITE);
				mViewHold.singerName.setTextColor(Color.WHITE);
				mViewHold.language.setTextColor(Color.WHITE);
			}
			mSong = null;
			mViewHold = null;
		}

	}

	/**
	 * Checks in order: the member restriction, then the selected-list cap, then the repeat filter.
	 * When the cap is exceeded, it trims once with deleteMoreThanLimitSong and checks again. It
	 * returns true once the task is started, with the row already green; SelectTask may turn it
	 * back to white.
	 */
	public boolean addNativeSongMethod(ViewHold viewHold, int type, int table) {
		boolean result = false;
		MemberManager memberManager = MemberManager.getInstance();
		// 检查是否可以点歌
		if (memberManager.isNotUseAddPlay()) {
			LogUtil.Toast( mContext,mContext.getResources().getString(R.string.OpenMemberMsg));
			return result;
		}
		// 检查是否超过点歌总表的保存条目
		if (SelectedDao.getInstance().exceedThousand()) {
			SelectedDao.getInstance().deleteMoreThanLimitSong();
			if (SelectedDao.getInstance().exceedThousand()) {
				LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThan));
				return result;
			}
		}
		// Example: the same song accepted 800 ms ago is skipped and returns false, while a
		// different song or a gap of 1500 ms or more is accepted. clickTime changes only on
		// acceptance, so the window counts from the last accepted add.
		boolean repeat = (System.currentTimeMillis() - clickTime) < 1500;
		if ((lodSONGBM == null) || (!lodSONGBM.equals(viewHold.data.getSONGBM())) || (!repeat)) {
			clickTime = System.currentTimeMillis();
			lodSONGBM = viewHold.data.getSONGBM();
			// The table number is written into the bound Ksong itself before it is queued.
			viewHold.data.setTableNumber(table);
			getListItem(viewHold.page_list_item);

			viewHold.songName.setTextColor(Color.GREEN);
			viewHold.singerName.setTextColor(Color.GREEN);
			viewHold.language.setTextColor(Color.GREEN);
			SelectTask task = new SelectTask(viewHold, viewHold.data, type);
			task.execute("");

			result = true;
		}
		return result;
	}

	/**
	 * Checks external storage, the member restriction, the network, then the download cap. Unlike
	 * the native path it has no timer; the song is added only when it is in neither the download
	 * list nor the download cache. addSong runs on the caller's thread with a path built from the
	 * file name.
	 */
	public boolean addCloudSongMethod(ViewHold viewHold, int type, int table) {
		boolean result = false;
		if (!MyApplication.isExternalExist) {
			LogUtil.Toast(mContext,mContext.getResources().getString(R.string.NotFoundSata));
			return result;
		}

		MemberManager memberManager = MemberManager.getInstance();
		// 检查是否可以点歌
		if (memberManager.isNotUseAddPlay()) {
			LogUtil.Toast(mContext,mContext.getResources().getString(R.string.OpenMemberMsg));
			return result;
		}

		if (!PhoneInfo.isOnline(mContext)) {
			LogUtil.Toast(mContext,mContext.getResources().getString(R.string.noAvailableNetwork));
			return result;
		}

		if (DLManager.getInstance().exceedThousand()) {
			LogUtil.Toast(mContext,mContext.getResources().getString(R.string.TheNumberOfMoreThan));
			return result;
		}
		// 云端点歌：仅当该歌曲不在下载列表和下载缓存中时才添加
		if (DLManager.getInstance().getSongBySongBM(viewHold.data.getSONGBM()) == null && !DLManager.getInstance().existDownloadCache(viewHold.data.getSONGBM())) {
			viewHold.data.setTableNumber(table);
			getListItem(viewHold.page_list_item);

			String path = KtvAddPlay.getSongPath(viewHold.data.getFILENAME());

			viewHold.songName.setTextColor(Color.GREEN);
			viewHold.singerName.setTextColor(Color.GREEN);
			viewHold.language.setTextColor(Color.GREEN);
			KtvAddPlay.addSong(mContext, type, viewHold.data, path);
			result = true;
		} else {
			LogUtil.Toast(mContext,"正在下载中，请您耐心等待!");
		}
		return result;
	}

	public void getListItem(View page_list_item) {
	}

	/**
	 * Holds the views of one slot and the Ksong bound to it; data is null while the slot is empty.
	 */
	class ViewHold {
		public View page_list_item = null;

		public TextView songName;
		public TextView singerName;
		public TextView language;
		public ImageView songPriority;
		public ImageView songCollect;
		public Ksong data;
		public ImageView colud_img;

	}

	public interface SongHolderClickListener {
		public void onHolderClick(Drawable drawable, int[] vector, int color,int color2);
	}

	public interface OnHoldClickListener {
		public void onHoldClick();
	}

	private OnHoldClickListener holdClickListener;

	/**
	 * Stores the listener in holdClickListener; this replaces any listener set earlier.
	 */
	public void setOnHoldClickListener(OnHoldClickListener holdClickListener) {
		this.holdClickListener = holdClickListener;
	}
}
