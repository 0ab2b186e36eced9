/*
 * Fills a page of up to twelve singer tiles from a list. Names are bound at once, and portraits
 * load through a background task. updateData flags the previous LoadTask to stop, drops pending
 * visibility messages, writes names and blanks unused tiles. LoadTask then checks each singer's
 * picture file on disk, queues a download for missing ones when downloads are enabled, and
 * publishes each index. On the UI thread, each published index gets a default drawable chosen from
 * the nationality code, then the file or that default is loaded with Picasso. showSingerPic posts
 * a delayed message that shows or hides every tile's image. Subclasses must fill mPageItems with
 * show_limit holders, because the base constructor leaves it null.
 */
package com.zalrolio.vod.ktvControl;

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
import com.zalrolio.vod.view.CircleImageView;
import com.zalrolio.vod.webservice.download.SingerPicDLManager;
import com.sc.tv.vod.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public abstract class KtvSingerBaseAdapter implements View.OnClickListener {
    private static final String TAG = "SingerMusicBase";
    private static final boolean DBG = false;

    private Context mContext;
    ViewHold[] mPageItems = null;
    /**
     * Tiles per page. mPageItems, LoadTask's path array and the handler loop all assume exactly
     * this many holders.
     */
    final int show_limit = 12;
    /**
     * Requires updateData to have run first, since mKsingers is null until then. Focus goes to the
     * background view because it is the view carrying the click listener.
     */
    public void setFirstItemFocus() {
        if (mKsingers.size() > 0) {
            mPageItems[0].singerBg.requestFocus();
        }
    }

    /**
     * Default portrait for the tile currently being bound. It is overwritten on each progress
     * update, on the UI thread.
     */
    int drawableId;
    abstract void setTextSingerName(TextView tv, String text);

    /**
     * One tile. data is null for an empty tile, and onClick uses that to ignore clicks on it.
     */
    class ViewHold {
        public Ksinger data;
        public TextView name;
        public View singerBg;
        public CircleImageView img;
    }

    /**
     * The view argument is not read here. The subclass uses it to find the tile views.
     */
    public KtvSingerBaseAdapter(Context context, View viewpage_item) {
        mContext = context;
    }

    private List<Ksinger> mKsingers;
    private LoadTask mLoadTask;
    /**
     * oneKsingers must not be null, because its size is read inside the loop before any null
     * check. Entries past show_limit are ignored.
     */
    public void updateData(List<Ksinger> oneKsingers) {
        // Stopping the old task keeps its remaining progress updates from drawing old portraits
        // into tiles that now belong to new singers.
        if (mLoadTask != null) {
            mLoadTask.cancel();
        }
        if (mHandler.hasMessages(HIDE_PIC)) {
            loge("updateData");
            mHandler.removeMessages(HIDE_PIC);
        }
        mKsingers = oneKsingers;
        boolean isTaiWan = false;
        // Example: with 5 singers, tiles 0 to 4 get names and data, and tiles 5 to 11 are blanked.
        for (int i = 0; i < show_limit; i++) {
            if (i < oneKsingers.size()) {
                ViewHold hold = mPageItems[i];
                Ksinger singer = oneKsingers.get(i);
                hold.data = singer;

                if (!isTaiWan) {
                    mPageItems[i].name.setText(singer.getName());
                }

            } else {
                mPageItems[i].name.setText("");
                mPageItems[i].data = null;
                // Cancelling the pending Picasso request keeps a late load from filling a tile
                // that is now empty.
                Picasso.with(mContext).cancelRequest(mPageItems[i].img);
                mPageItems[i].img.setImageDrawable(null);
            }
        }

        // A task starts only for a non-empty list. An empty list leaves every tile blank.
        if (oneKsingers != null && oneKsingers.size() > 0) {
            mLoadTask = new LoadTask(oneKsingers);
            mLoadTask.execute("");
        }
    }

    @Override
    public void onClick(View v) {
        if (!OnclickUtil.isFastDoubleClick()) {
            // The tag is the tile index the subclass set on the view.
            int position = (Integer) v.getTag();
            ViewHold viewHold = mPageItems[position];
            if (position < 0 || position >= show_limit) {
                return;
            }
            // Empty tiles are ignored. A listener must be set before a tile with data is clicked.
            if (viewHold.data != null) {
                onClickItemListener.OnItemClick(viewHold.data);
            }
        }
    }

    public OnClickItemListener onClickItemListener;

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void OnItemClick(Ksinger ksinger);
    }


    private class LoadTask extends AsyncTask<String, Integer, Boolean> {
        private String[] mPicPath;
        boolean isCancel = false;
        private final List<Ksinger> mList;

        public LoadTask(List<Ksinger> list) {
            mList = list;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Sized to show_limit so that index i matches the tile index published for it.
            mPicPath = new String[KtvSingerBaseAdapter.this.show_limit];
            for (int i = 0; i < KtvSingerBaseAdapter.this.show_limit; i++) {
                if (i >= mList.size() || isCancel) {
                    break;
                }
                String path = null;
                String fileName = mList.get(i).getPicture();
                if (fileName != null) {
                    path = MyApplication.SINGER_PICTURE_PATH + fileName;
                    mPicPath[i] = path;
                }
                // A missing file name or missing file leaves the path null, so the tile gets the
                // default drawable. A download is requested by singer ID, but this task does not
                // reload the picture afterwards.
                if (mPicPath[i] == null || !new File(mPicPath[i]).exists()) {
                    mPicPath[i] = null;
                    if (MyApplication.isDownloadRes) {
                        SingerPicDLManager.getInstance().addDownloadTask(mList.get(i).getID() + "");
                    }
                }
                publishProgress(i);
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (isCancel) {
                return;
            }
            // The image is made visible again in case showSingerPic hid it earlier.
            ImageView imageView = mPageItems[values[0]].img;
            if (imageView.getVisibility() != View.VISIBLE)
                imageView.setVisibility(View.VISIBLE);


            // getNationality must not return null, since equals is called on it.
            String genders = mList.get(values[0]).getNationality();
            //1.3.5.男 2.4.6.女 7.組合 其他
            if (genders.equals("1") || genders.equals("3") || genders.equals("5")) {
                drawableId = R.drawable.singer_photo_man;
            } else if (genders.equals("2") || genders.equals("4") || genders.equals("6")) {
                drawableId = R.drawable.singer_photo_woman;
            } else if(genders.equals("7")) {
                drawableId = R.drawable.singer_photo_group;
            }else {
                drawableId = R.drawable.singer_photo_other;
            }
            // With no file, the default is loaded directly. Otherwise the same default serves as
            // placeholder and error image.
            if (mPicPath[values[0]] == null) {
                Picasso.with(mContext).load(drawableId).into(imageView);
            } else {
                Picasso.with(mContext).load(new File(mPicPath[values[0]]))
                        .placeholder(drawableId)
                        .error(drawableId)
                        .into(imageView);
            }
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mPicPath = null;
        }

        /**
         * This is only a flag checked between tiles. AsyncTask.cancel is not called, so progress
         * updates already posted still arrive, but onProgressUpdate skips them.
         */
        public void cancel() {
            isCancel = true;

        }
    }

    private final int HIDE_PIC = 2;

    /**
     * A Handler built with no arguments binds to the constructing thread's Looper. So the adapter
     * must be created on a thread that has one, such as the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PIC:
                    loge("HIDE_PIC");
                    // obj carries the flag from showSingerPic. false makes images INVISIBLE rather
                    // than GONE, so the tiles keep their layout space.
                    boolean show = (boolean) msg.obj;
                    for (int i = 0; i < KtvSingerBaseAdapter.this.show_limit; i++) {
                        mPageItems[i].img.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The change applies after 600 ms. If it is still queued on mHandler when updateData runs, it
     * is discarded.
     */
    public void showSingerPic(boolean show) {
        loge("showSingerPic show=" + show);
        HandlerUtil.sendMessageDelayed(mHandler, mHandler.obtainMessage(HIDE_PIC, show), 600L);
    }

    /**
     * Writes only when DBG is true, whereas loge always writes.
     */
    private void log(String text) {
        if (DBG) {
            LogUtil.d(TAG + " " + text);
        }
    }

    private void loge(String text) {
        LogUtil.d(TAG + " " + text);
    }

}
