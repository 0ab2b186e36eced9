/*
 * Binds a ranking list of Ksong entries into rows with a rank label, name, singer, a cloud marker
 * and two click targets. Songs already in SelectedDao or known to DLManager are drawn with the
 * selected text color. A row click adds the song for play, and the priority button adds it with
 * priority. Native songs go through addNativeSongMethod, which looks up the file on a SelectTask
 * background thread before calling KtvAddPlay.addSong. Cloud songs go through addCloudSongMethod,
 * which checks storage and network first and then calls addSong directly. Both methods refuse once
 * selected plus downloading songs reach 100, and both recolor the row immediately.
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

public class RankBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<Ksong> mDatas;
    private SelectedDao mSelectedDao;
    /**
     * lodSONGBM and clickTime hold the song code and time of the last accepted native add, used
     * for the 1.5 s repeat guard.
     */
    protected String lodSONGBM = null;
    private long clickTime = 0;

    public class ViewHolder {
        public ReflectItemView pageItem, songPriority;
        public Ksong data;
        public TextView rankTop, songName, songSinger;
        public View songCloudIv;
    }

    public RankBaseAdapter(List<Ksong> datas, Context context) {
        mDatas = datas;
        mContext = context;
        mSelectedDao = SelectedDao.getInstance();
    }

    /**
     * The list is replaced without calling notifyDataSetChanged; the caller must notify.
     */
    public void setData(List<Ksong> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.page_rank_item, arg2, false);
            viewHolder.pageItem = (ReflectItemView) convertView.findViewById(R.id.song_Name_rl);
            viewHolder.songPriority = (ReflectItemView) convertView.findViewById(R.id.song_priority);

            viewHolder.rankTop = (TextView) convertView.findViewById(R.id.rank_top);
            viewHolder.songName = (TextView) convertView.findViewById(R.id.song_name);
            viewHolder.songCloudIv = convertView.findViewById(R.id.song_cloud_iv);
            viewHolder.songSinger = (TextView) convertView.findViewById(R.id.song_singer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.data = mDatas.get(position);
        // The cloud marker's visibility is chosen from the song's CLOUD flag on every bind, so
        // recycled rows match their current song.
        if (viewHolder.data.getCLOUD() == KtvAddPlay.CLOUD) {
            ViewUtil.isGONE(viewHolder.songCloudIv, 0);
        } else {
            ViewUtil.isGONE(viewHolder.songCloudIv, 1);
        }
        viewHolder.songName.setText(mDatas.get(position).getSONGNAME());
        viewHolder.songSinger.setText(mDatas.get(position).getSINGER());

        // A song counts as selected if either the selected table or the download manager knows its
        // SONGBM. Otherwise the text is set back to white explicitly, because a recycled row may
        // carry the highlight.
        if (mSelectedDao.getBySongbmSelectedSong(viewHolder.data.getSONGBM())
                || DLManager.getInstance().getBySongBMCloudSong(viewHolder.data.getSONGBM())) {
            ColorStateList colorStateList = mContext.getResources().getColorStateList(R.drawable.pressed_song_select_txt);
            viewHolder.songName.setTextColor(colorStateList);
            viewHolder.songSinger.setTextColor(colorStateList);
        } else {
            viewHolder.songName.setTextColor(Color.WHITE);
            viewHolder.songSinger.setTextColor(Color.WHITE);
        }

        // Positions 0 to 8 give "01" to "09", and position 9 gives "10". The first three positions
        // get distinct backgrounds.
        if (position < 9) {
            viewHolder.rankTop.setText("0" + (position + 1));
            if (position == 0)
                viewHolder.rankTop.setBackgroundResource(R.drawable.rank_top1);
            else if (position == 1)
                viewHolder.rankTop.setBackgroundResource(R.drawable.rank_top2);
            else if (position == 2)
                viewHolder.rankTop.setBackgroundResource(R.drawable.rank_top3);
            else
                viewHolder.rankTop.setBackgroundResource(R.drawable.rank_top);
        } else {
            viewHolder.rankTop.setText("" + (position + 1));
            viewHolder.rankTop.setBackgroundResource(R.drawable.rank_top);
        }

        // New listeners are set on every bind and capture this bind's position and holder. Songs
        // that are neither NATIVE nor CLOUD do nothing on click.
        viewHolder.pageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas.get(position).getCLOUD() == KtvAddPlay.NATIVE) {
                    if (addNativeSongMethod(viewHolder, KtvAddPlay.SONG_PLAY, 0))
                        Toast.makeText(mContext, "已点", Toast.LENGTH_SHORT).show();
                } else if (mDatas.get(position).getCLOUD() == KtvAddPlay.CLOUD) {
                    if (addCloudSongMethod(viewHolder, KtvAddPlay.SONG_PLAY, 0))
                        Toast.makeText(mContext, "下载", Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewHolder.songPriority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas.get(position).getCLOUD() == KtvAddPlay.NATIVE) {
                    if (addNativeSongMethod(viewHolder, KtvAddPlay.SONG_PRIORITY, 0))
                        Toast.makeText(mContext, "已点优先", Toast.LENGTH_SHORT).show();
                } else if (mDatas.get(position).getCLOUD() == KtvAddPlay.CLOUD) {
                    if (addCloudSongMethod(viewHolder, KtvAddPlay.SONG_PRIORITY, 0))
                        Toast.makeText(mContext, "下载", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Returns true only when a SelectTask was started, and the caller shows its toast only then.
     * For example, 60 selected plus 40 downloading reaches the 100 cap, so the add is refused with
     * a message.
     */
    public boolean addNativeSongMethod(final ViewHolder viewHold, final int type, final int tableNum) {
        boolean ret = false;
        int nativecount = mSelectedDao.getSelectedCount(4);
        int downCount = DLManager.getInstance().getCount(DLManager.ALL);
        if (nativecount + downCount >= 100) {
            LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThan));
        } else {
            // Only the same song code clicked again within 1500 ms is ignored; a different song in
            // that window is accepted.
            boolean tappedRecently = (System.currentTimeMillis() - clickTime < 1500);
            if (lodSONGBM != null && lodSONGBM.equals(viewHold.data.getSONGBM()) && tappedRecently) {
                // the same song clicked again within 1.5s is ignored
            } else {
                clickTime = System.currentTimeMillis();
                lodSONGBM = viewHold.data.getSONGBM();
                // The row is recolored before the file check runs; SelectTask turns it back to
                // white if no file is found.
                ColorStateList colorStateList = mContext.getResources().getColorStateList(R.drawable.pressed_song_select_txt);
                viewHold.songName.setTextColor(colorStateList);
                viewHold.songSinger.setTextColor(colorStateList);
                new SelectTask(viewHold, viewHold.data, type).execute("");
                ret = true;
            }
        }
        return ret;
    }

    public boolean addCloudSongMethod(final ViewHolder viewHold, final int type, final int tableNum) {
        boolean ret = false;
        // The checks run in order: the memory warning only when external storage exists, then the
        // network, then the 100-song cap, then duplicates. Each failure returns false.
        if (MyApplication.isExternalExist && !KtvDeleteSongAndFile.isEnoughMemoryWarn()) {
            LogUtil.Toast(mContext, mContext.getString(R.string.record_not_memory_warn));
            return ret;
        }
        if (!PhoneInfo.isOnline(mContext)) {
            LogUtil.Toast(mContext, mContext.getString(R.string.upgrade_err_not_network));
            return ret;
        }

        int nativecount = mSelectedDao.getSelectedCount(4);
        int downCount = DLManager.getInstance().getCount(DLManager.ALL);
        if (nativecount + downCount >= 100) {
            LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThan));
        } else {
            // A song already queued in DLManager or present in its cache is not added again, and
            // false means no toast is shown.
            if (DLManager.getInstance().getSongBySongBM(viewHold.data.getSONGBM()) != null ||
                    DLManager.getInstance().existDownloadCache(viewHold.data.getSONGBM())) {
                // already queued or cached
            } else {
                // tableNum is stored on the song before the add; both click handlers pass 0.
                viewHold.data.setTableNumber(tableNum);
                String path = KtvAddPlay.getSongPath(viewHold.data.getFILENAME());
                ColorStateList colorStateList = mContext.getResources().getColorStateList(R.drawable.pressed_song_select_txt);
                viewHold.songName.setTextColor(colorStateList);
                viewHold.songSinger.setTextColor(colorStateList);
                KtvAddPlay.addSong(mContext, type, viewHold.data, path);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Looks up the native song's file off the main thread. If a path is found, addSong runs in the
     * background. If none is found, publishProgress moves the reset and toast onto the main
     * thread.
     */
    private class SelectTask extends AsyncTask<String, Integer, Boolean> {
        private int mType;
        private ViewHolder mViewHold;
        private Ksong mSong;

        public SelectTask(ViewHolder viewHold, Ksong song, int type) {
            mSong = song;
            mType = type;
            mViewHold = viewHold;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String path = KtvAddPlay.songPathExists(mSong);
            LogUtil.e("path === " + path);
            if (path == null) {
                publishProgress(0);
                return true;
            }
            KtvAddPlay.addSong(mContext, mType, mSong, path);
            mSong = null;
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The color is reverted only if the holder still shows the same song object. A holder
            // recycled for another song keeps its own color.
            if (mViewHold != null && mViewHold.data == mSong) {
                mViewHold.songName.setTextColor(Color.WHITE);
                mViewHold.songSinger.setTextColor(Color.WHITE);
            }
            LogUtil.Toast(mContext, MyApplication.getInstance().getApplicationContext().getString(R.string.NoMvResources));
            // References are dropped so the finished task holds no row or song.
            mSong = null;
            mViewHold = null;
        }
    }


    /**
     * Every message closes the dialog if it is showing; showTooltipDialog posts code 1 after 5000
     * ms.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mTooltipDialog != null && mTooltipDialog.isShowing()) {
                mTooltipDialog.dismiss();
            }
        }
    };

    private Dialog_confirmation mTooltipDialog;

    /**
     * Each call creates a new dialog, whose positive button dismisses it. The delayed message
     * closes it after five seconds if it is still showing.
     */
    private void showTooltipDialog(String message) {
        mTooltipDialog = new Dialog_confirmation(mContext, R.style.Dialog);
        mTooltipDialog.setMessage(message);
        mTooltipDialog.setPositiveButton(null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        mTooltipDialog.dismissCancelBtn();
        mTooltipDialog.show();

        HandlerUtil.sendEmptyMessageDelayed(mHandler, 1, 5000);
    }
}
