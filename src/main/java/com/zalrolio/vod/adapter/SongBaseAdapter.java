/*
 * Lists Ksong rows with name, singer and a cloud marker, and adds a song when the row view (play)
 * or priority view is clicked. Native songs go through addNativeSongMethod, which enforces a
 * combined cap of 100 selected plus queued downloads and ignores a repeat click on the same song
 * within 1500 ms. It then highlights the row and starts a SelectTask, which finds the file off the
 * main thread and either adds it or reverts the highlight. Cloud songs go through
 * addCloudSongMethod, which checks storage, network, the same cap, and whether the song is already
 * queued or cached, then adds it directly. Rows are highlighted when SelectedDao or DLManager
 * already knows the song's SONGBM, and focus gains are reported to OnViewFocusListener.
 */
package com.zalrolio.vod.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.tvwidget.view.ReflectItemView;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.KtvDeleteSongAndFile;
import com.sc.tv.vod.R;

import java.util.List;

/** 歌曲Adapter */
public class SongBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<Ksong> mDatas;
	private SelectedDao mSelectedDao;// 点歌
    /**
     * Called on every focus gain with no check, so it must be set before rows can take focus.
     */
    public OnViewFocusListener onViewFocusListener;
    /**
     * Together with clickTime this holds debounce state shared by all rows: the code and time of
     * the last accepted native add.
     */
    protected String lodSONGBM = null;
    private long clickTime = 0;
    private Dialog_confirmation mTooltipDialog;//子线程提示
	
	public SongBaseAdapter(List<Ksong> datas, Context context) {
		super();
		this.mDatas = datas;
		this.mContext = context;
		this.mSelectedDao = SelectedDao.getInstance();
	}
	
	// 设置数据
	public void setData(List<Ksong> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (mDatas == null) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate only without a recycled view; the tag keeps the holder.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.page_song_item, parent, false);
			viewHolder.pageItem = (ReflectItemView) contentView.findViewById(R.id.song_Name_rl);
			viewHolder.songPriority = (ReflectItemView) contentView.findViewById(R.id.song_priority);
			viewHolder.songName = (TextView) contentView.findViewById(R.id.song_name);
			viewHolder.songCloudIv = contentView.findViewById(R.id.song_cloud_iv);
			viewHolder.songSinger = (TextView) contentView.findViewById(R.id.song_singer);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		// The bound song is kept in the holder, and the add methods read it from there.
		viewHolder.data = mDatas.get(position);
		if (viewHolder.data.getCLOUD() == KtvAddPlay.CLOUD) {
			ViewUtil.isGONE(viewHolder.songCloudIv,View.VISIBLE);
		} else {
			ViewUtil.isGONE(viewHolder.songCloudIv,1);
		}
		
		viewHolder.songName.setText(mDatas.get(position).getSONGNAME());
		viewHolder.songSinger.setText(mDatas.get(position).getSINGER());
		// 判断是否已点
		if (mSelectedDao.getBySongbmSelectedSong(viewHolder.data.getSONGBM())
				|| DLManager.getInstance().getBySongBMCloudSong(viewHolder.data.getSONGBM())) {
			ColorStateList colorSelect = mContext.getResources().getColorStateList( R.drawable.pressed_song_select_txt);
			viewHolder.songName.setTextColor(colorSelect);
			viewHolder.songSinger.setTextColor(colorSelect);
		} else {
			viewHolder.songName.setTextColor(Color.WHITE);
			viewHolder.songSinger.setTextColor(Color.WHITE);
		}
		
		
		final ReflectItemView pageItem = viewHolder.pageItem;
		// Only gaining focus is reported, together with the row's position.
		viewHolder.pageItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					onViewFocusListener.setFocusView(pageItem, position);
				}
			}
		});
		
		final ReflectItemView songPriority = viewHolder.songPriority;
		viewHolder.songPriority.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					onViewFocusListener.setFocusView(songPriority, position);
				}
			}
		});
		
		final ViewHolder viewHoldert = viewHolder;
		// The click reads the CLOUD flag from mDatas at click time; a value that is neither NATIVE
		// nor CLOUD does nothing, and the toast appears only when the add method returns true.
		viewHolder.pageItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点歌逻辑
				if (mDatas.get(position).getCLOUD() == KtvAddPlay.NATIVE) {
					if (addNativeSongMethod(viewHoldert, KtvAddPlay.SONG_PLAY, 0))
						Toast.makeText(mContext, "已点", Toast.LENGTH_SHORT).show();
				} else if (mDatas.get(position).getCLOUD() == KtvAddPlay.CLOUD) {
					if (addCloudSongMethod(viewHoldert, KtvAddPlay.SONG_PLAY, 0))
						Toast.makeText(mContext, "下载", Toast.LENGTH_SHORT).show();
				}
			}
		});

		viewHolder.songPriority.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 优先逻辑
				if (mDatas.get(position).getCLOUD() == KtvAddPlay.NATIVE) {
					if (addNativeSongMethod(viewHoldert, KtvAddPlay.SONG_PRIORITY, 0))
						Toast.makeText(mContext, "已点优先", Toast.LENGTH_SHORT).show();
				} else if (mDatas.get(position).getCLOUD() == KtvAddPlay.CLOUD) {
					if (addCloudSongMethod(viewHoldert, KtvAddPlay.SONG_PRIORITY, 0))
						Toast.makeText(mContext, "下载", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return contentView;
	}

	/** 本地歌曲已点/优先方法 */
	public boolean addNativeSongMethod(final ViewHolder viewHolder, int type, final int tableNumber) {
		boolean isAdd = false;
		int allStates = 4;
		
		int selectedCount = mSelectedDao.getSelectedCount(allStates);// 已点歌曲个数
		int cloudSize = DLManager.getInstance().getCount(DLManager.ALL);// 下载歌曲个数
		
		// 判断已点及下载歌曲总和大于100提示
		if (selectedCount + cloudSize >= 100) {
			LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThan));
		} else {

			// 防止连续点击多次
			boolean isQuickClick = false;
			if (System.currentTimeMillis() - clickTime < 1500) {
				isQuickClick = true;
			}
			
			// A click is accepted if no song was added before, the song differs from the last one,
			// or at least 1500 ms have passed. For the same song clicked at 0 and 1000 ms, the
			// second click is ignored; a third at 1600 ms is accepted. clickTime moves only on
			// accepted clicks.
			if (lodSONGBM == null || 
					!lodSONGBM.equals(viewHolder.data.getSONGBM()) 
					|| !isQuickClick) {
				clickTime = System.currentTimeMillis();
				lodSONGBM = viewHolder.data.getSONGBM();

				// The row is tinted before the file is checked; SelectTask reverts it when no file
				// is found.
				ColorStateList colorSelect = mContext.getResources().getColorStateList(R.drawable.pressed_song_select_txt);
				viewHolder.songName.setTextColor(colorSelect);
				viewHolder.songSinger.setTextColor(colorSelect);

				// The string argument is not read by doInBackground.
				new SelectTask(viewHolder, viewHolder.data, type).execute("");
				isAdd = true;
			}
		}
		return isAdd;
	}

	/** 云歌曲已点/优先方法 */
	public boolean addCloudSongMethod(final ViewHolder viewHolder, int type, final int tableNumber) {
		boolean isAdd = false;
		int allStates = 4;
		
		// 判断内存卡是否有剩余空间以及网络是否连接
		if (MyApplication.isExternalExist && !KtvDeleteSongAndFile.isEnoughMemoryWarn()) {
			LogUtil.Toast(mContext, mContext.getString(R.string.record_not_memory_warn));
		} 
		else if (!PhoneInfo.isOnline(mContext)) {// 判断网络
			LogUtil.Toast(mContext, mContext.getString(R.string.upgrade_err_not_network));
		} else {
			int selectedCount = mSelectedDao.getSelectedCount(allStates);// 已点歌曲个数
			int cloudSize = DLManager.getInstance().getCount(DLManager.ALL);// 下载歌曲个数

			// 判断已点及下载歌曲总和大于100提示
			if (selectedCount + cloudSize >= 100) {
				LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThan));
			} else {

				// 未在下载队列及下载缓存中才添加
				if (DLManager.getInstance().getSongBySongBM(viewHolder.data.getSONGBM()) == null
						&& !DLManager.getInstance().existDownloadCache(viewHolder.data.getSONGBM())) {

					// The table number is stored on the song before it is handed to addSong.
					viewHolder.data.setTableNumber(tableNumber);
					String songPath = KtvAddPlay.getSongPath(viewHolder.data.getFILENAME());

					ColorStateList colorSelect = mContext.getResources()
							.getColorStateList(R.drawable.pressed_song_select_txt);
					viewHolder.songName.setTextColor(colorSelect);
					viewHolder.songSinger.setTextColor(colorSelect);

					// Unlike the native path, addSong runs here on the calling thread.
					KtvAddPlay.addSong(mContext, type, viewHolder.data, songPath);
					isAdd = true;
				}
			}
		}
		return isAdd;
	}

	public void setFocusListener(OnViewFocusListener onViewFocusListener){
		this.onViewFocusListener = onViewFocusListener;
	}

	/**
	 * Public fields let the add methods reach both the bound song and the text views they tint.
	 */
	public class ViewHolder {
		public ReflectItemView pageItem;
		public ReflectItemView songPriority;
		public View songCloudIv;
		public Ksong data;
		public TextView songName;
		public TextView songSinger;
	}

	public interface OnViewFocusListener{
		void setFocusView(View view, int position);
	}
	
	/**
	 * 显示子线程提示消息
	 */
	private void showTooltipDialog(String mes) {
		// Each call builds a new dialog and replaces the reference, so the delayed dismiss affects
		// whichever dialog is referenced when it fires.
		mTooltipDialog = new Dialog_confirmation(mContext, R.style.Dialog);
		mTooltipDialog.setMessage(mes);
		mTooltipDialog.setPositiveButton(null, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mTooltipDialog.dismissCancelBtn();// 隐藏取消按钮
		mTooltipDialog.show();// 显示对话框

		// 提示5秒后自动退出
		HandlerUtil.sendEmptyMessageDelayed(mHandler, 1, 5000);
	}

	/**
	 * 主线程Handler
	 */
	private Handler mHandler = new Handler() {
		// Any message dismisses the referenced dialog if it is still showing; the message's
		// content is ignored.
		public void handleMessage(android.os.Message msg) {
			if (mTooltipDialog != null && mTooltipDialog.isShowing()) {
				mTooltipDialog.dismiss();
			}
		}
	};
	
	
	/**
	 * Checks the song's file off the main thread; it holds the holder so it can undo the
	 * optimistic tint.
	 */
	private class SelectTask extends AsyncTask<String, Integer, Boolean> {
		private Ksong mSong;
		private int mType;
		private ViewHolder mViewHold;

		public SelectTask(ViewHolder viewHold, Ksong song, int type) {
			this.mSong = song;
			this.mType = type;
			this.mViewHold = viewHold;
		}

		@Override
		protected Boolean doInBackground(String... param) {
			// A null path means no playable file; publishProgress makes onProgressUpdate run on
			// the main thread.
			String path = KtvAddPlay.songPathExists(mSong);
			if (path == null) {
				this.publishProgress(0);

				return true;
			}

			// When the file exists, addSong runs on the background thread.
			KtvAddPlay.addSong(mContext, mType, mSong, path);
			mSong = null;
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			// The tint is reverted only if the holder still shows this same song object, since a
			// recycled row may now show another song.
			if (mViewHold != null && mViewHold.data == mSong) {
				mViewHold.songName.setTextColor(Color.WHITE);
				mViewHold.songSinger.setTextColor(Color.WHITE);
			}

			// The string is read through the application context, while the toast uses the
			// adapter's context.
			Context context = MyApplication.getInstance().getApplicationContext();
			LogUtil.Toast(mContext, context.getString(R.string.NoMvResources));

			// Both references are cleared once the failure has been handled.
			mSong = null;
			mViewHold = null;
		}
	}
}
