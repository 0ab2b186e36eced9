/*
 * Binds up to eight singers onto a fixed grid of eight cells and forwards clicks and focus changes
 * on those cells to a listener. updateData fills in the names and clears unused cells. It then
 * starts a background task that resolves each singer's local picture, queues a download when the
 * file is missing and downloads are enabled, and loads each image on the UI thread as its slot is
 * checked. When the download manager reports a finished download, the matching slot reloads its
 * image from disk. showSingerPic shows or hides all images after a delay, through a handler.
 */
package com.zalrolio.vod.adapter.mypageAdapter.singer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ZHConverter;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.webservice.download.FileDLBase;
import com.zalrolio.vod.webservice.download.SingerPicDLManager;
import com.sc.tv.vod.R;

import java.io.File;
import java.util.List;

public class FragSingerAdapter implements View.OnClickListener ,View.OnFocusChangeListener{
    private static final String TAG = "FragSingerAdapter";
	public interface OnClickItemListener {
		public void onItemClick(Ksinger singer);
		public void onItemFocus(View v);
	}

	private Context mContext;
	private List<Ksinger> mSingers;

	ViewHold[] mPageItems = null;
	// 每页几项
	final int show_limit = 8;
	int drawableId;

	public OnClickItemListener onClickItemListener;
	
	/**
	 * Registered with the download manager in the constructor. It rebuilds each current singer's
	 * id-based URL and compares it with the finished one, so list position i maps to slot i. For
	 * example, a singer at position 3 with id 120 matches ".../KTV/singer/120.jpg" and reloads
	 * slot 3. Only state 4 triggers a reload, and the first match ends the scan.
	 */
	FileDLBase.DownloadStateListener downloadStateListener = new FileDLBase.DownloadStateListener() {
		@Override
		public void onState(int state, String url) {
			// state 4: download finished
			if(state == 4 && mSingers != null && mSingers.size() > 0) {
				for (int i = 0; i < mSingers.size(); i++) {
					Ksinger singer = mSingers.get(i);
					String srcUrl = MyApplication.DATA_URL + "/KTV/singer/" + singer.getID() + ".jpg";
					if(url.equals(srcUrl)){
						String desPath = MyApplication.SINGER_PICTURE_PATH
								+ singer.getPicture();
						Glide.with(mContext).load(new File(desPath)).placeholder(R.drawable.singer_photo).into(mPageItems[i].img);
						return;
					}
				}
			}
		}
	};

	/**
	 * contentView must hold views named singer_layoutN, singer_nameN, singer_bgN and singer_imgN
	 * for N from 0 to 7. The tags store each slot index, which onClick reads back. Only singerBg
	 * gets the click and focus listeners. The Handler is created here, so the constructor must run
	 * on a thread that has a Looper.
	 */
	public FragSingerAdapter(Context context, View contentView) {
		mContext = context;
		mPageItems = new ViewHold[show_limit];
		for (int index = 0; index < show_limit; index++) {
			mPageItems[index] = new ViewHold();

			mPageItems[index].singerLayout = contentView
					.findViewById(ResManager.id("singer_layout" + index));
			mPageItems[index].singerLayout.setTag(index);
			mPageItems[index].name = (TextView) contentView
					.findViewById(ResManager.id("singer_name" + index));
			mPageItems[index].name.setTag(index);
			mPageItems[index].singerBg = contentView
					.findViewById(ResManager.id("singer_bg" + index));
			mPageItems[index].singerBg.setTag(index);
			mPageItems[index].singerBg.setOnClickListener(this);
			mPageItems[index].singerBg.setOnFocusChangeListener(this);
			mPageItems[index].img = (ImageView) contentView
					.findViewById(ResManager.id("singer_img" + index));
			
			
		}
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case HIDE_PIC:
						LogUtil.d("FragSingerAdapter HIDE_PIC");
						boolean show = ((Boolean)msg.obj).booleanValue();
						for (int i = 0; i < show_limit; i++) {
							mPageItems[i].img.setVisibility(show?View.VISIBLE:View.INVISIBLE);
						}
						break;
				}
			}
		};
		SingerPicDLManager.getInstance().setDownloadListener(downloadStateListener);
	}
	
	/**
	 * Cancelling first keeps a task from the previous page from publishing images into slots that
	 * now show other singers. Cancelling only sets a flag, which the task checks once per slot.
	 */
	public synchronized void updateData(List<Ksinger> oneKsingers) {
		if (mLoadTask != null) {
			mLoadTask.cancel();
		}

		mSingers = oneKsingers;


		boolean isTaiWan = false;

		for (int i = 0; i < show_limit; i++) {
			if (i < oneKsingers.size()) {
				ViewHold hold = mPageItems[i];
				Ksinger singer = oneKsingers.get(i);
				hold.data = singer;
				String singerName;
				if (isTaiWan) {
					singerName =ZHConverter.convert(singer.getName(),0);
				} else {
					singerName = singer.getName();
				}
				ResManager.setTextStrNotAddCache(mPageItems[i].name,singerName);
				ViewUtil.isGONE(mPageItems[i].singerLayout, 0);
			} else {
				// data is set to null so that onClick ignores this empty slot, and the image goes
				// back to the default photo.
				ViewUtil.isGONE(mPageItems[i].singerLayout, 1);
				mPageItems[i].name.setText("");
				mPageItems[i].data = null;
				mPageItems[i].img.setImageResource(R.drawable.singer_photo);
			}
		}
		
		if (oneKsingers != null && oneKsingers.size() > 0) {
			mLoadTask = new LoadTask(oneKsingers);
			mLoadTask.execute("");
		}
	}

	private LoadTask mLoadTask;

	/**
	 * mPicPath is indexed by slot, and a null entry means the default drawable is shown.
	 */
	private class LoadTask extends AsyncTask<String, Integer, Boolean> {
		private final List<Ksinger> mList;
		private String[] mPicPath;
		boolean isCancel = false;

		public LoadTask(List<Ksinger> list) {
			super();
			mList = list;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			mPicPath = new String[show_limit];
			// Stops at eight slots, at the end of the list, or once cancel() has run. With five
			// singers only slots 0 to 4 are published, because updateData has already reset slots
			// 5 to 7.
			for (int i = 0; i < show_limit && i < mList.size()
					&& isCancel == false; i++) {
				String picName = mList.get(i).getPicture();
				boolean isExit = false;
				if (picName != null) {
					String path = KtvAddPlay.getSingerPicPath(picName);
					LogUtil.d("FragSingerAdapter LoadTask path = "+path);
					mPicPath[i] = path;
					isExit = true;
				}
				
				if(isExit){
					File f = new File(mPicPath[i]);
					if(!f.exists()){
						isExit = false;
						mPicPath[i] = null;
					}
				}
				
				// The file is only queued by singer id here. downloadStateListener loads it into
				// the slot once the download finishes.
				if(!isExit && MyApplication.isDownloadRes){
					SingerPicDLManager.getInstance().addDownloadTask(mList.get(i).getID() + "");
				}
				
				// Published after mPicPath[i] is settled, so onProgressUpdate reads the final path
				// or null for this slot.
				publishProgress(i);
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			ImageView img = mPageItems[values[0]].img;
			// Makes the image visible again, since showSingerPic may have hidden it.
			if(img.getVisibility()!=View.VISIBLE){
				img.setVisibility(View.VISIBLE);
			}
			if(mPicPath[values[0]] == null){
				Glide.with(mContext).load(R.drawable.singer_photo).into(img);
			}else{
				Glide.with(mContext).load(new File(mPicPath[values[0]])).placeholder(R.drawable.singer_photo).into(img);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			mPicPath = null;
		}

		public void cancel() {
			isCancel = true;
		}
	}

	class ViewHold {
		public View singerLayout;
		public TextView name;
		public ImageView img;
		public View singerBg;
		public Ksinger data;
	}

	@Override
	public void onClick(View v) {
		if (OnclickUtil.isFastDoubleClick()) {
			return; // 过滤快速连续的点击事件
		}
		
		// The tag holds the slot index that the constructor stored on singerBg.
		int index = Integer.valueOf(v.getTag().toString());
		ViewHold viewHold = mPageItems[index];
		if (index < 0 || index >= show_limit || viewHold.data == null) {
			return;
		}
		this.onClickItemListener.onItemClick(viewHold.data);
	}

	public void setFirstItemFocus() {
		List<Ksinger> mSingerList = mSingers;
		if (mSingerList.size() > 0) {
			ViewHold viewHold = mPageItems[0];
			viewHold.singerBg.requestFocus();
		}
	}

	public void setLastItemFocus() {
		List<Ksinger> mSingerList = mSingers;
		if (mSingerList.size() > 0) {
			// Focuses the last filled slot; with five singers, that is slot 4.
			ViewHold viewHold = mPageItems[mSingerList.size() - 1];
			viewHold.singerBg.requestFocus();
		}
	}

	public void setOnClickItemListener(
			OnClickItemListener onClickItemListener) {
		this.onClickItemListener = onClickItemListener;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// onClickItemListener is called without a null check, so it must be set before any
			// cell is clicked or gains focus.
			this.onClickItemListener.onItemFocus(v);
		}
	}

	private static final int HIDE_PIC = 2;
	private Handler mHandler;
	/**
	 * The flag is boxed into the message. After 600 ms the handler sets all eight images to
	 * VISIBLE or INVISIBLE, and INVISIBLE keeps their layout space.
	 */
	public void showSingerPic(final boolean show){
		LogUtil.d("FragSingerAdapter showSingerPic show="+show);
		Message msg = mHandler.obtainMessage(HIDE_PIC,show);
		HandlerUtil.sendMessageDelayed(mHandler, msg, 600L);
	}
}
