/*
 * Holds eight row holders for one page of songs, each paired by index with slots in the color,
 * collect and language arrays, and decides whether a tapped song may be queued. Click handlers
 * pass a row holder to one of the add methods. A successful add turns that row's name and language
 * text red and hands the song to KtvAddPlay.addSong. Local songs are checked against the
 * selected-list limit, with one trim attempt, and need an existing file path. Cloud songs are
 * checked against DLManager's limit, its queue and its download cache. The context must be an
 * Activity, because the constructor casts it.
 */
package com.zalrolio.vod.adapter.mypageAdapter.song.baseAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvCollect;
import com.sc.tv.vod.R;

import java.util.List;

public abstract class SongMusicBaseAdapter {
	private static final String TAG = "SongMusicBase";
	private static final boolean DBG = false;

	/**
	 * Each array has show_limit entries, and index i belongs to mPageListItems[i]; the subclass
	 * keeps the last applied name color and collect state here so it repaints only on change.
	 */
	final protected int[] mColorArray;
	final protected int[] mCollectArray;
	final protected String mLanguageArray[];
	final protected ViewHold[] mPageListItems;

	final protected KtvCollect ktvCollect;
	public final static int SONG_PLAY = 0;
	public final static int SONG_PRIORITY = 1;
	public final static int SONG_COLLECT = 2;
	public final static int SONG_IMAGE = 3;
	protected List<Ksong> mSongList;
	private Bitmap defaultBitmap;
	protected final Context mContext;
	protected final Activity mActivity;
	/**
	 * The fixed row count: every per-row array is sized from this value in the constructor.
	 */
	protected final int show_limit = 8;
	/**
	 * Together with clickTime, this holds the SONGBM and time of the last accepted local add,
	 * which addNativeSongMethod uses to drop quick repeat taps.
	 */
	protected String lodSONGBM = null;
	private long clickTime = 0;
	// 单曲点击接口
	SongHolderClickListener mHolderClickListener;

	public static final int COLLECT_FORCED = 1;
	public static final int COLLECT_UNFORCED = 2;

	public SongMusicBaseAdapter(Context context, View viewpage_item) {
		mContext = context;
		// A context that is not an Activity fails here with a ClassCastException.
		mActivity = (Activity) context;
		ktvCollect = new KtvCollect();
		mColorArray = new int[show_limit];
		mCollectArray = new int[show_limit];
		mLanguageArray = new String[show_limit];
		mPageListItems = new ViewHold[show_limit];

		// The skin resource "song_photo" must be a BitmapDrawable, or this cast fails.
		BitmapDrawable drawable = (BitmapDrawable) ResManager
				.getDrawable("song_photo");

		defaultBitmap = drawable.getBitmap();
	}

	public abstract void updateSongData(List<Ksong> songList);

	class ViewHold {
		public View page_list_item;
		public TextView songName;
		public ImageView colud_img;
		public ImageView songPlay;
		public ImageView songPriority;
		public ImageView songCollect;
		public TextView language;
		public Ksong data;

		public ViewHold() {
			page_list_item = null;
		}
	}

	// 添加歌曲（本地或云端）
	public boolean addSongMethod(ViewHold holder, int menuType, int tableType) {
		// Returns true only when the song reached KtvAddPlay.addSong; a null holder or null data
		// returns false with no message.
		boolean isSong = false;
		if (holder != null && holder.data != null) {

			// The path is looked up once, before the branch, and is also the path passed to
			// addSong for cloud songs.
			String songPath = KtvAddPlay.songPathExists(holder.data);

			if (holder.data.getCLOUD() == KtvAddPlay.NATIVE) {
				// 判断已点列表是否超出上限
				if (SelectedDao.getInstance().exceedThousand()) {

					// 删除超出上限的最早点歌记录
					SelectedDao.getInstance().deleteMoreThanLimitSong();
					// 删除完成，再次判断是否仍超出上限
					if (SelectedDao.getInstance().exceedThousand()) {

						LogUtil.Toast(mContext,mContext.getResources().getString(R.string.TheNumberOfMoreThan));
						return isSong;
					}
				}
				if (songPath == null) {
					showVodDbScanDialog();
					return isSong;
				}
			} else if (holder.data.getCLOUD() == KtvAddPlay.CLOUD) {
				if (DLManager.getInstance().exceedThousand()) {
					LogUtil.Toast(mContext,
							mContext.getResources().getString(
									R.string.TheNumberOfMoreThan));
					return isSong;
				} else {
					// 已在下载列表或下载缓存中则不再添加

					Kselected ksong = DLManager.getInstance().getSongBySongBM(
							holder.data.getSONGBM());
					// A song already in the download queue or in the download cache is rejected
					// without a message.
					if (ksong == null) {
						if (DLManager.getInstance().existDownloadCache(
								holder.data.getSONGBM())) {
							return isSong;
						}
					} else {
						return isSong;
					}
				}
			}
			// A CLOUD value that is neither NATIVE nor CLOUD skips every check above and reaches
			// this point directly.
			holder.data.setTableNumber(tableType);
			holder.songName.setTextColor(Color.RED);
			holder.language.setTextColor(Color.RED);
			KtvAddPlay.addSong(mContext, menuType, holder.data, songPath);
			isSong = true;
		}

		return isSong;
	}

	// 添加原生歌曲
	public boolean addNativeSongMethod(ViewHold holder, int menuType,
			int tableType) {
		boolean isSong = false;

		if (SelectedDao.getInstance().exceedThousand()) {

			// 删除超出上限的最早点歌记录
			SelectedDao.getInstance().deleteMoreThanLimitSong();
			// 删除完成，再次判断是否仍超出上限
			if (SelectedDao.getInstance().exceedThousand()) {
				LogUtil.Toast(mContext,mContext.getResources().getString(R.string.TheNumberOfMoreThan));
				return isSong;
			}
		}

		// A tap counts as a repeat only within 1500 ms of the last accepted tap and only on the
		// same SONGBM. clickTime moves only on accepted taps, so taps at 0, 1000 and 2000 ms on
		// one song give: accepted, ignored (1000 < 1500), accepted.
		boolean isRepeatClick = (System.currentTimeMillis() - clickTime < 1500);
		if (lodSONGBM == null || !lodSONGBM.equals(holder.data.getSONGBM())) {
			isRepeatClick = false;
		}
		if (!isRepeatClick) {
			clickTime = System.currentTimeMillis();
			lodSONGBM = holder.data.getSONGBM();
			holder.data.setTableNumber(tableType);
			// Hook for subclasses, called before the colors change.
			getListItem(holder.page_list_item);
			holder.songName.setTextColor(Color.RED);
			holder.language.setTextColor(Color.RED);

			// The path check and addSong run in SelectTask, so true here means the task was
			// started, not that the song was added.
			new SelectTask(holder, holder.data, menuType).execute("");
			isSong = true;
		}

		return isSong;

	}

	// 添加云歌曲
	public boolean addCloudSongMethod(ViewHold holder, int menuType,
			int tableType) {
		boolean isSong = false;

		// --网络断开时点歌提示
		if (!PhoneInfo.isOnline(mContext)) {
			// Offline, over the limit, already queued or already cached all return false; only the
			// first two show a toast.
			LogUtil.Toast(mContext, mContext.getResources().getString(
					R.string.noAvailableNetwork));
		} else if (DLManager.getInstance().exceedThousand()) {
			LogUtil.Toast(mContext,
					mContext.getResources().getString(
							R.string.TheNumberOfMoreThan));
		} else {
			// 加入下载队列

			Kselected ksong = DLManager.getInstance().getSongBySongBM(
					holder.data.getSONGBM());
			if (ksong != null) {
				return isSong;
			}
			if (!DLManager.getInstance().existDownloadCache(
					holder.data.getSONGBM())) {
				holder.data.setTableNumber(tableType);
				getListItem(holder.page_list_item);

				// Unlike the local path, this path comes from the file name through getSongPath,
				// with no existence check.
				String songPath = KtvAddPlay.getSongPath(holder.data
						.getFILENAME());
				holder.songName.setTextColor(Color.RED);
				holder.language.setTextColor(Color.RED);
				KtvAddPlay.addSong(mContext, menuType, holder.data, songPath);
				isSong = true;
			} else {
				return isSong;
			}

		}

		return isSong;
	}

	/**
	 * No-op hook that receives the row's view just before an add.
	 */
	public void getListItem(View item) {
		return;
	}

	void loge(String msg) {
		LogUtil.d(TAG + " " + msg);
	}

	void log(String msg) {
		// Because DBG is fixed at false, log calls produce no output; loge always writes.
		if (DBG)
			loge(msg);
	}

	public interface SongHolderClickListener {
		void onHolderClick(Drawable drawable, int[] pos, int holdType, int id);
	}

	public void SetOnSetHolderClickListener(
			SongHolderClickListener onHolderClickListener) {
		mHolderClickListener = onHolderClickListener;
	}

	/**
	 * Empty here; it is called wherever a local song's file path cannot be found.
	 */
	void showVodDbScanDialog() {
	}

	/*** 异步加载歌曲前，先判断歌曲是否存在，不存在再弹框扫描并入库 */
	private class SelectTask extends AsyncTask<String, Integer, Boolean> {
		private Ksong mSong;
		private int mType;
		private ViewHold mViewHold;

		public SelectTask(ViewHold holder, Ksong song, int songType) {
			mSong = song;
			mType = songType;
			mViewHold = holder;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A missing file triggers publishProgress so that the UI thread restores the colors
			// and shows the dialog. A found file is added on this background thread, and the
			// result value is not read anywhere.
			String songPath = KtvAddPlay.songPathExists(mSong);
			if (songPath == null) {
				publishProgress(0);
				return true;
			} else {
				KtvAddPlay.addSong(mContext, mType, mSong, songPath);
				mSong = null;
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The identity check leaves the row alone if the holder was meanwhile rebound to a
			// different song by a data update.
			if (mViewHold != null && mViewHold.data == mSong) {
				mViewHold.songName.setTextColor(Color.WHITE);
				mViewHold.language.setTextColor(Color.WHITE);
			}
			showVodDbScanDialog();
			mSong = null;
			mViewHold = null;
		}
	}
}
