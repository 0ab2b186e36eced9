/*
 * Drives one page of six song slots: updateData copies a list of Ksong into the slot views, and
 * onClick turns clicks on a slot into song requests, collection toggles or deletion. Slots live in
 * mPageItems and mColorArray, which a subclass must build with show_limit entries before any
 * update; each view's tag carries its slot index. Local songs are marked as requested at once and
 * checked for a file on a background task, which undoes the mark and offers a library scan when
 * the file is missing. Cloud songs go to the download queue after network and count checks.
 */
package com.zalrolio.vod.adapter.mypageAdapter.rank.baseAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.PublicSongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.fragmentframe.song.FragSongOther;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvVodDbScan;
import com.zalrolio.vod.util.ktv.QuerySongUtil;
import com.sc.tv.vod.R;

import java.util.List;

public abstract class RankSongBaseAdapter implements View.OnClickListener {

	private static final boolean DBG = false;
	private static final String TAG = "RankSongBaseAdapter";

	private Activity mActivity;
	private List<Ksong> mKsongs;
	private Context mContext;
	/**
	 * One holder per slot, indexed 0 to show_limit - 1, built by the subclass.
	 */
	ViewHold[] mPageItems = null;
	int show_limit = 0;
	/**
	 * Last text colour recorded for each slot's name, so unchanged slots skip setTextColor; RED
	 * marks a slot drawn as requested or downloading (its text is green), WHITE a plain slot.
	 */
	protected int[] mColorArray;
	Bitmap defaultBitmap;
	/**
	 * Song code of the last accepted local request, used with clickTime to drop repeats.
	 */
	protected String lodSONGBM = null;

	// 防止 歌曲重复点歌
	private long clickTime = 0;
	private boolean isCollect;

	public RankSongBaseAdapter(Context context, View viewpage_item, boolean isCollect) {
		mContext = context;
		mActivity = (Activity) mContext;
		// Fixed at six slots per page; the subclass sizes its arrays from this after super
		// returns.
		show_limit = 6;
		
		this.isCollect = isCollect;
	}
	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * Marks only the first song with the given code as local, then redraws the page so its cloud
	 * icon hides.
	 */
	public void updateCurrent(int position, String songBM) {
		for (int i = 0; i < mKsongs.size(); i++) {
			Ksong ksong = mKsongs.get(i);
			if (ksong.getSONGBM().equals(songBM)) {
				ksong.setCLOUD(KtvAddPlay.NATIVE);
				break;
			}
		}
		updateData(mKsongs, position);
	}

	/**
	 * Slots past the list size are cleared and hidden; with four songs, slots 4 and 5 go blank.
	 * Songs beyond the sixth stay in mKsongs but are not shown.
	 */
	public void updateData(List<Ksong> oneKsongs, int pagePosition) {
		this.mKsongs = oneKsongs;
		int size = oneKsongs.size();
		for (int index = 0; index < show_limit; index++) {
			boolean isTaiWan = false;
			if (index < size) { // 显示view
				ViewUtil.isGONE(mPageItems[index].page_song_item, View.VISIBLE);

				Ksong song = oneKsongs.get(index);
				mPageItems[index].data = song;
				// The cloud icon is switched only when its visibility differs; any other CLOUD
				// value leaves it as it was.
				if (song.getCLOUD() == KtvAddPlay.CLOUD) {
					if (mPageItems[index].songCloud.getVisibility() == View.GONE) {
						log("updateSongData 1");
						ViewUtil.isGONE(mPageItems[index].songCloud, View.VISIBLE);
					}
				} else if (song.getCLOUD() == KtvAddPlay.NATIVE) {
					if (mPageItems[index].songCloud.getVisibility() == View.VISIBLE) {
						log("updateSongData 2");
						ViewUtil.isGONE(mPageItems[index].songCloud, View.GONE);
					}
				}
				ViewUtil.isGONE(mPageItems[index].songStatus, View.GONE);

				String singer = "";
				if(!isTaiWan){
					mPageItems[index].songName.setText(song.getSONGNAME()); 
					singer = song.getSINGER();
				}

				String lan = QuerySongUtil.getLangText(null, song.getLANG()); 
				mPageItems[index].songLan.setText(new StringBuilder().append(lan)
						.append(" | ").append(singer).toString());

				// Already-requested wins over downloading; a slot in neither state is reset to
				// white only if it had been recoloured.
				if (SelectedDao.getInstance().getBySongbmSelectedSong(
						song.getSONGBM())) {
					log("updateSongData 5");
					mPageItems[index].songName.setTextColor(Color.GREEN);
					ViewUtil.isGONE(mPageItems[index].songStatus, View.VISIBLE);
					mPageItems[index].songStatus.setText("(已点)");
					mColorArray[index] = Color.RED;
				} else if (DLManager.getInstance().getBySongBMCloudSong(
						song.getSONGBM())) {
					log("updateSongData 5");
					mPageItems[index].songName.setTextColor(Color.GREEN);
					ViewUtil.isGONE(mPageItems[index].songStatus, View.VISIBLE);
					mPageItems[index].songStatus.setText("(下载中)");
					mColorArray[index] = Color.RED;
				} else if (mColorArray[index] != Color.WHITE) {
					log("updateSongData 6");
					mPageItems[index].songName.setTextColor(Color.WHITE);
					mColorArray[index] = Color.WHITE;
				}

				// The delete button follows a static flag of the local-song fragment, read on
				// every refresh.
				if(FragSongOther.isLocal){
					mPageItems[index].songDel.setVisibility(View.VISIBLE);
				}else{
					mPageItems[index].songDel.setVisibility(View.GONE);
				}
			} else { // 隐藏其他view
				mPageItems[index].songName.setText("");
				mPageItems[index].data = null;
				if (mPageItems[index].songCloud.getVisibility() == View.VISIBLE) {
					ViewUtil.isGONE(mPageItems[index].songCloud, View.GONE);
				}
				ViewUtil.isGONE(mPageItems[index].songStatus, View.GONE);

				if (mColorArray[index] != Color.WHITE) {
					mPageItems[index].songName.setTextColor(Color.WHITE);
					mColorArray[index] = Color.WHITE;
				}

				mPageItems[index].songLan.setText("");

				ViewUtil.isGONE(mPageItems[index].page_song_item, View.GONE);
			}
		}

		loge("updateSongData end");
	}

	@Override
	public void onClick(View v) {

		if(OnclickUtil.isFastDoubleClick()) return;

		// The tag is the slot index set by the subclass; clicks on an index outside the page or
		// beyond the loaded songs are ignored.
		int position = (Integer) v.getTag();

		List<Ksong> mSongList = mKsongs;

		if (position < 0 || position >= show_limit) {
			return;
		} else if (position >= mSongList.size()) {
			return;
		}
		ViewHold viewHold = mPageItems[position];

		if (v == viewHold.song_item) {
			// CLOUD 0 is a local song and 1 is a cloud song; other values do nothing. The type is
			// SONG_PLAY for a normal request and SONG_PRIORITY for priority.
			if (viewHold.data.getCLOUD() == KtvAddPlay.NATIVE) {
				// A started request records RED for the slot, so the next refresh knows the name
				// was recoloured.
				if (addNativeSongMethod(viewHold, KtvAddPlay.SONG_PLAY, 0)) {
					mColorArray[position] = Color.RED;
				}
			} else if (viewHold.data.getCLOUD() == KtvAddPlay.CLOUD) {
				if (addCloudSongMethod(viewHold, KtvAddPlay.SONG_PLAY, 0)) {
					mColorArray[position] = Color.RED;
				}
			}
		} else if (v == viewHold.songPriority) {
			if (viewHold.data.getCLOUD() == KtvAddPlay.NATIVE) {
				if (addNativeSongMethod(viewHold, KtvAddPlay.SONG_PRIORITY, 0)) {
					mColorArray[position] = Color.RED;
				}
			} else if (viewHold.data.getCLOUD() == KtvAddPlay.CLOUD) {
				if (addCloudSongMethod(viewHold, KtvAddPlay.SONG_PRIORITY, 0)) {
					mColorArray[position] = Color.RED;
				}
			}
		} else if (v == viewHold.songCollect) {
			// Toggles the collection entry: an existing one is removed; otherwise the add is
			// refused when the collection is full or the song is still a cloud song.
			if (CollectSongDao.getInstance(mContext).isCollectSong(
					MyApplication.userNo, viewHold.data.getSONGBM())) {
				CollectSongDao.getInstance(mContext).deleteCollectSong(
						MyApplication.userNo, viewHold.data.getSONGBM());
				LogUtil.Toast(mContext, "取消收藏");
			} else {

				if (CollectSongDao.getInstance(mContext).exceedThousand()) {
					LogUtil.Toast(
							mContext,
							mContext.getResources().getString(
									R.string.TheNumberOfMoreThanCollections));
					return;
				}

				if (viewHold.data.getCLOUD() == KtvAddPlay.CLOUD) {
					LogUtil.Toast(mContext, "不能收藏云歌曲，请先下载！");
					return;
				}

				KtvAddPlay.addCollectSong(mContext, MyApplication.userNo,
						viewHold.data);
				LogUtil.Toast(mContext, "已收藏");
			}
			
			// Only a collection page needs reloading, since adding or removing changes its
			// contents.
			if(isCollect){
				EventBusManager.notifyCollectSongDataChange();
			}

		} else if (v == viewHold.songDel) {

			final Dialog_confirmation dialog = new Dialog_confirmation(mContext,
					R.style.CustomDialog);
			dialog.setMessage("确定要删除这首歌曲吗？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogs, int which) {
					dialog.dismiss();

					// Runs once the user confirms; a missing song code, or the text "null", stops
					// before anything is touched.
					if (viewHold.data.getSONGBM() == null ||
							viewHold.data.getSONGBM().equals("null")){
						return;
					}

					Kselected mKselected = SelectedDao.getInstance().getSelectedPlayingSong();
					if (mKselected != null && mKselected.getSONGBM().equals(viewHold.data.getSONGBM())){
						LogUtil.Toast(mContext, "歌曲正在播放，不能删除！");
						return;
					}

					// The file path is read before the database changes because the cloud update
					// stores it; user-added songs are removed outright, others revert to cloud
					// songs.
					String SONGFILEPATH = KtvAddPlay.songPathExists(viewHold.data);

					if (KsongDao.getInstance().isUserSong(viewHold.data.getSONGBM())) {
						KsongDao.getInstance().deleteManagerSong(viewHold.data.getSONGBM());
					} else {
						KsongDao.getInstance().updateSongCLOUD(viewHold.data.getSONGBM(),
								KtvAddPlay.CLOUD, KtvAddPlay.NOT_NEWSONG, SONGFILEPATH);
					}

					if (SONGFILEPATH != null) {
						FileUtil.deleteSongFile(SONGFILEPATH);
					}

					// The song is then dropped from the public list, the requested list and the
					// download queue, and listeners are told to reload song data.
					long xh = PublicSongDao.getInstance()
							.getPublicSongXHBySONGBM(viewHold.data.getSONGBM());
					PublicSongDao.getInstance().deletePublicSongById(xh);

					xh = SelectedDao.getInstance().getSongXHBySongbm(
							viewHold.data.getSONGBM());
					SelectedDao.getInstance().deleteByIdSelected(xh);

					DLManager.getInstance().deleteBySongbm(viewHold.data.getSONGBM());

					LogUtil.Toast(mContext, "歌曲已删除！");

					EventBusManager.notifySongDataChange();
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogs, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Needs updateData to have run first, since mKsongs starts null; it focuses slot 0 only when
	 * the page has songs.
	 */
	public void setFirstItemFocus() {
		List<Ksong> mSongList = mKsongs;

		if (mSongList.size() > 0) {
			ViewHold viewHold = mPageItems[0];
			viewHold.song_item.requestFocus();
		}
	}

	/**
	 * Returns true only when a request was started. When the requested list is full, over-limit
	 * entries are trimmed once and the count is checked again.
	 */
	public boolean addNativeSongMethod(ViewHold viewHold, int type, int tableNum) {
		boolean result = false;

		if (SelectedDao.getInstance().exceedThousand()) {
			SelectedDao.getInstance().deleteMoreThanLimitSong();
			if (SelectedDao.getInstance().exceedThousand()) {
				LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThan));
				return result;
			}
		}

		// Example: a click on song A at 0 ms is taken; another on A at 1000 ms is dropped; one on
		// song B at 1000 ms, or on A at 2000 ms, is taken.
		boolean isRepeatClick = (System.currentTimeMillis() - clickTime) < 1500;

		if (lodSONGBM == null || !lodSONGBM.equals(viewHold.data.getSONGBM()) || !isRepeatClick) {
			// 如果 歌曲Id 发生改变，或者间距下一次点击 大于 1.5 秒

			clickTime = System.currentTimeMillis();
			lodSONGBM = viewHold.data.getSONGBM();
			viewHold.data.setTableNumber(tableNum);

			// The slot shows as requested before the file check; SelectTask reverts it if the file
			// is missing.
			viewHold.songName.setTextColor(Color.GREEN);
			ViewUtil.isGONE(viewHold.songStatus, View.VISIBLE);
			viewHold.songStatus.setText("(已点)");
			new SelectTask(viewHold, viewHold.data, type).execute("");// 后台检测文件

			result = true;
		}
		return result;
	}

	/**
	 * Returns true only when the song was handed over for download; it is skipped when offline,
	 * when the download list is full, or when the song is already queued or cached.
	 */
	public boolean addCloudSongMethod(ViewHold viewHold, int type, int tableNum) {
		boolean result = false;
		if (!PhoneInfo.isOnline(mContext)) {
			LogUtil.Toast(mContext, mContext.getResources().getString(R.string.noAvailableNetwork)); 
			return result;
		}
		if (DLManager.getInstance().exceedThousand()) {
			LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThan));
			return result;
		}
		if (DLManager.getInstance().getSongBySongBM(viewHold.data.getSONGBM()) == null
				&& !DLManager.getInstance().existDownloadCache(viewHold.data.getSONGBM())) {
			viewHold.data.setTableNumber(tableNum);
			String SONGPATH = KtvAddPlay.getSongPath(viewHold.data.getFILENAME());

			viewHold.songName.setTextColor(Color.GREEN);
			ViewUtil.isGONE(viewHold.songStatus, View.VISIBLE);
			viewHold.songStatus.setText("(下载中)");// 先显示 再添加进 云下载
			KtvAddPlay.addSong(mContext, type, viewHold.data, SONGPATH);
			result = true;
		}

		return result;

	}

	private void log(String msg) {
		if (DBG) {
			LogUtil.d(TAG + " " + msg);
		}
	}

	private void loge(String msg) {
		// Unlike log, this always writes, whatever DBG says.
		LogUtil.d(TAG + " " + msg);
	}

	/**
	 * 后台线程检测文件是否存在 并添加进 已点
	 * 
	 */
	private class SelectTask extends AsyncTask<String, Integer, Boolean> {
		private Ksong mSong;
		private ViewHold mViewHold;
		private int mType;

		// 0 点播 1 优先
		public SelectTask(ViewHold view, Ksong song, int type) {
			this.mSong = song;
			this.mType = type;
			this.mViewHold = view;
		}

		/**
		 * Runs off the UI thread: a song whose file exists is added here, while a missing file is
		 * reported through publishProgress so the view changes run on the main thread.
		 */
		protected Boolean doInBackground(String... params) {
			boolean toUpdate = false;
			String SONGPATH = null;
			SONGPATH = KtvAddPlay.songPathExists(mSong);
			if (SONGPATH == null) {
				publishProgress(0);// 文件不存在 跳到onProgressUpdate 显示信息
				toUpdate = true;
			} else {
				KtvAddPlay.addSong(mContext, mType, mSong, SONGPATH);
				mSong = null;
			}
			return toUpdate;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The identity check reverts the slot only while it still shows this same Ksong
			// object; a refresh in the meantime may have put another song there.
			if (mViewHold != null && mViewHold.data == mSong) {
				mViewHold.songName.setTextColor(Color.WHITE);
				mViewHold.songName.setText(mViewHold.data.getSONGNAME());
				ViewUtil.isGONE(mViewHold.songStatus, View.GONE);
			}
			// 显示 扫描文件dialog
			showVodDbScanDialog();
			mSong = null;
			mViewHold = null;
		}
	}

	private void showVodDbScanDialog() {
		new KtvVodDbScan(mActivity, true)
				.showConfirmDialog("歌曲文件不存在，是否扫描歌库？");
	}

	/**
	 * Views and current song of one slot; data is null while the slot is empty.
	 */
	class ViewHold {
		public Ksong data;
		public TextView songName;
		public TextView songLan;
		public TextView songStatus;
		public View songPriority;
		public View songCollect;
		public View songCloud;
		public View songDel;
		public View page_song_item = null;
		public View song_item = null;
	}

}
