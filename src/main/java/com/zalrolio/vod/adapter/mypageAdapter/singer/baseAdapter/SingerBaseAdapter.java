/*
 * Fills a fixed page of ten singer slots from a list of Ksinger and loads a picture into each
 * slot. updateData stops the previous LoadTask and drops any pending visibility message, binds
 * name, data and focusability per slot, then starts a new LoadTask. That task resolves local
 * picture files on a background thread and queues downloads for missing ones. It publishes each
 * slot index, so the UI thread can load the image with Picasso, using a fallback chosen by
 * nationality code. Subclasses must fill mPageItems before updateData or any click. Clicks and
 * focus gains on slot backgrounds go to the OnClickItemListener.
 */
package com.zalrolio.vod.adapter.mypageAdapter.singer.baseAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.view.RoundAngleImageView;
import com.zalrolio.vod.webservice.download.SingerPicDLManager;
import com.sc.tv.vod.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public abstract class SingerBaseAdapter implements View.OnClickListener,
		View.OnFocusChangeListener {
	private static final String TAG = "SingerMusicBase";
	private static final boolean DBG = false;
	/**
	 * Filled by the subclass constructor; the array index equals the slot position and the tag set
	 * on its views.
	 */
	ViewHold[] mPageItems = null;
	/**
	 * Slots per page; updateData, LoadTask and the HIDE_PIC handler all loop this many times.
	 */
	final int show_limit = 10;
	/**
	 * Task loading pictures for the most recent list; replaced on every updateData.
	 */
	private LoadTask mLoadTask;
	private final int HIDE_PIC = 2;
	private Context mContext;

	public SingerBaseAdapter(Context context, View viewpage_item) {
		mContext = context;
	}

	/**
	 * Slots past the list size are cleared, made unfocusable and lose their image, so nothing from
	 * the previous page stays visible or clickable; for a list of 3, slots 0-2 are bound and 3-9
	 * cleared.
	 */
	public void updateData(List<Ksinger> oneKsingers) {
		// Sets the flag the old task checks before each slot, so it stops resolving paths for the
		// old list.
		if (mLoadTask != null) {
			mLoadTask.cancel();
		}

		// A delayed show or hide still queued by showSingerPic is dropped, so it cannot act on the
		// new page's pictures.
		if (mHandler.hasMessages(HIDE_PIC)) {
			loge("updateData");
			mHandler.removeMessages(HIDE_PIC);
		}
		boolean is_TaiWan = false;

		for (int i = 0; i < show_limit; i++) {
			if (i < oneKsingers.size()) {
				ViewHold hold = mPageItems[i];

				Ksinger singer = oneKsingers.get(i);
				hold.data = singer;
				hold.singerBg.setFocusable(true);

				if (!is_TaiWan) {
					mPageItems[i].name.setText(singer.getName());
				}
			} else {
				mPageItems[i].name.setText("");
				mPageItems[i].data = null;
				mPageItems[i].singerBg.setFocusable(false);
				mPageItems[i].img.setImageDrawable(null);
			}
		}

		// Picture loading starts only when there is at least one singer.
		if (oneKsingers != null && oneKsingers.size() > 0) {
			mLoadTask = new LoadTask(oneKsingers);
			mLoadTask.execute("");
		}
	}

	/**
	 * doInBackground resolves one path per slot and publishes its index; onProgressUpdate then
	 * sets that slot's image on the UI thread.
	 */
	private class LoadTask extends AsyncTask<String, Integer, Boolean> {
		private final List<Ksinger> mList;
		private String[] mPicPath;
		boolean isCancel = false;
		public LoadTask(List<Ksinger> list) {
			mList = list;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// An entry stays null when the singer has no picture name or the file is absent;
			// onProgressUpdate treats null as "fallback drawable only".
			mPicPath = new String[show_limit];
			for (int i = 0; i < show_limit; i++) {
				if (i < mList.size()&& !isCancel) {

					String name = mList.get(i).getPicture();
					if (name != null) {
						String path = MyApplication.SINGER_PICTURE_PATH + name;
						mPicPath[i] = path;
					}

					// When the file is missing the path is cleared and, if downloads are enabled,
					// the singer ID is queued with SingerPicDLManager while the fallback is shown.
					if (mPicPath[i] == null || !new File(mPicPath[i]).exists()) {
						mPicPath[i] = null;
						if (MyApplication.isDownloadRes) {
							SingerPicDLManager.getInstance().addDownloadTask(
									mList.get(i).getID() + "");
						}
					}
					// Publishing per slot lets each image appear as soon as its path is known,
					// rather than after all ten.
					publishProgress(i);
				} else {
					break;
				}
			}

			return true;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			ViewHold hold = mPageItems[values[0]];
			ImageView img = hold.img;

			// HIDE_PIC may have hidden the picture, so loading a new one shows it again.
			if (img.getVisibility() != View.VISIBLE) {
				img.setVisibility(View.VISIBLE);
			}

			// Codes 1, 3 and 5 pick the man drawable, 2, 4 and 6 the woman drawable, 7 the group
			// drawable, anything else the other drawable; for example "4" gives
			// singer_photo_woman.
			String nationality = mList.get(values[0]).getNationality();
			if ((nationality.equals("1") || nationality.equals("3") || nationality.equals("5"))) {
				drawableId = R.drawable.singer_photo_man;
			} else if ((nationality.equals("2") || nationality.equals("4") || nationality.equals("6"))) {
				drawableId = R.drawable.singer_photo_woman;
			} else if(nationality.equals("7")){
				drawableId = R.drawable.singer_photo_group;
			} else {
				drawableId =R.drawable.singer_photo_other;
			}
			// Without a local file only the fallback is loaded; otherwise the file is loaded with
			// the fallback as placeholder and error image.
			if (mPicPath[values[0]] == null) {
				Picasso.with(mContext).load(drawableId)
						.into(img);
			} else {
				Picasso.with(mContext).load(new File(mPicPath[values[0]]))
						.placeholder(drawableId).error(drawableId)
						.into(img);
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mPicPath = null;
		}

		/**
		 * Only sets the flag that doInBackground reads, so onPostExecute still runs.
		 */
		public void cancel() {
			isCancel = true;
		}
	};

	@Override
	public void onClick(View v) {
		// Presses that OnclickUtil reports as a fast double click are ignored.
		if (OnclickUtil.isFastDoubleClick()) {
			return;
		} else {
			// The tag is the slot index set by the subclass; only slots holding a singer report a
			// click.
			int tag = (Integer) v.getTag();
			ViewHold viewHold = mPageItems[tag];
			if (tag >= 0 && tag < show_limit && viewHold.data != null) {
				onClickItemListener.onItemClick(viewHold.data);
			}
		}

	}

	/**
	 * Called directly by onClick and onFocusChange, so it must be set before the views can be
	 * clicked or focused.
	 */
	public OnClickItemListener onClickItemListener;

	public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
		this.onClickItemListener = onClickItemListener;
	}

	/**
	 * Drawable chosen in onProgressUpdate for the slot being loaded.
	 */
	int drawableId;

	/**
	 * Handles HIDE_PIC, whose obj is the Boolean given to showSingerPic.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PIC: {
				loge("HIDE_PIC");
				boolean show = (Boolean) msg.obj;

				// Hiding uses INVISIBLE, so the pictures keep their space in the layout.
				int visible = show ? View.VISIBLE : View.INVISIBLE;
				for (int i = 0; i < show_limit; i++) {
					mPageItems[i].img.setVisibility(visible);
				}
			}
				break;
			}
		}

	};

	/**
	 * The change is applied 600 ms later through HandlerUtil; an updateData before then removes
	 * it.
	 */
	public void showSingerPic(boolean show) {
		loge("showSingerPic show=" + show);
		Message msg = mHandler.obtainMessage(HIDE_PIC, show);
		HandlerUtil.sendMessageDelayed(mHandler, msg, 600);
	}

	public interface OnClickItemListener {
		public void onItemFocus(View v);

		public void onItemClick(Ksinger singerData);
	}

	abstract void setTextSingerName(TextView tv, String name);

	/**
	 * Views and bound singer of one slot; a null data marks an empty slot.
	 */
	class ViewHold {
		public TextView name;
		public RoundAngleImageView img;
		public View singerBg;
		public Ksinger data;
	}

	/**
	 * Only gaining focus is reported; losing focus is ignored.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			onClickItemListener.onItemFocus(view);
		}
	}

	private void log(String str) {
		if (DBG) {
			LogUtil.d(TAG + " " + str);
		}
	}

	/**
	 * Logs whatever DBG is, unlike log.
	 */
	private void loge(String str) {
		LogUtil.d(TAG + " " + str);
	}
}
