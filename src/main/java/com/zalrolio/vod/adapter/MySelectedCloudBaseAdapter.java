/*
 * Binds a list of Kselected songs into rows that show a rank label, the song name, the singer and
 * a hint line, where the hint text depends on the download state stored in the song's PLYFLG. For
 * rows in the DLManager.DOWNLOADING state that have a download info at the song's path, getView
 * registers one MyDownloadListener per path and points its user tag at the row's ViewHolder.
 * Progress callbacks then refresh that holder and call notifyDataSetChanged, while finish and
 * error callbacks ask the owner to reload through MySelectedDataChangeListener. Those callbacks,
 * like DATA_CHANGE, use the listener without a null check. The delete button removes either the
 * selected record or the download task, at most once per second.
 */
package com.zalrolio.vod.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.fragmentframe.select.FragSelect;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.pop.popCloud.download.DownloadInfo;
import com.zalrolio.vod.pop.popCloud.download.DownloadListener;
import com.zalrolio.vod.tvwidget.view.ReflectItemView;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.webservice.entity.SK_Result;
import com.sc.tv.vod.R;

import java.math.BigDecimal;
import java.util.List;

public class MySelectedCloudBaseAdapter extends BaseAdapter implements View.OnClickListener {
    private static final int TAG_NAME = R.id.tag_select;
    private List<Kselected> mDatas;
    private Context mContext;
    private SelectedDao mSelectedDao;
    /**
     * Times in milliseconds of the last accepted priority click and delete click, used by onClick
     * to drop repeat clicks within 1000 ms.
     */
    private long priTime, delTime;
    protected String lodSONGBM = null;
    private static final int DATA_CHANGE = 1;//刷新列表
    /**
     * Message codes for mHandler: DATA_CHANGE is 1, so DISMISS_TOOLTIP is 2 and the two stay
     * distinct.
     */
    private static final int DISMISS_TOOLTIP = DATA_CHANGE + 1;
    private Dialog_confirmation mTooltipDialog;


    /**
     * The list is kept by reference. Neither this constructor nor setData calls
     * notifyDataSetChanged, so the caller must notify after changing or replacing the list.
     */
    public MySelectedCloudBaseAdapter(List<Kselected> ksongs, Context mContext) {
        mDatas = ksongs;
        this.mContext = mContext;
        mSelectedDao = SelectedDao.getInstance();
    }

    public void setData(List<Kselected> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view shows an empty list instead of failing in
        // getView.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem returns null and getItemId returns 0 for every row; rows are read from mDatas
        // directly by position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHoder;
        if (convertView == null) {
            viewHoder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.page_myselect_cloud_item, arg2, false);

            viewHoder.songDel = (ReflectItemView) convertView.findViewById(R.id.song_del);
            viewHoder.selectSerial = (TextView) convertView.findViewById(R.id.select_serial);
            viewHoder.songName = (TextView) convertView.findViewById(R.id.song_name);
            viewHoder.songSinger = (TextView) convertView.findViewById(R.id.song_singer);
            viewHoder.hints = (TextView) convertView.findViewById(R.id.song_hint);

            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHolder) convertView.getTag();
        }

        // A recycled holder may still hold another song, so data is replaced on every bind before
        // any text is set.
        viewHoder.data = mDatas.get(position);
        viewHoder.songName.setText(viewHoder.data.getSONGNAME());
        viewHoder.songSinger.setText(viewHoder.data.getSINGER());

        // Ranks 1 to 9 are zero-padded, so position 4 shows "05" and position 9 shows "10". The
        // first three positions get their own backgrounds.
        if ((position + 1) < 10) {
            viewHoder.selectSerial.setText("0" + (position + 1));
            if (position == 0) {
                viewHoder.selectSerial.setBackgroundResource(R.drawable.rank_top1);
            } else if (position == 1) {
                viewHoder.selectSerial.setBackgroundResource(R.drawable.rank_top2);
            } else if (position == 2) {
                viewHoder.selectSerial.setBackgroundResource(R.drawable.rank_top3);
            } else {
                viewHoder.selectSerial.setBackgroundResource(R.drawable.rank_top);
            }
        } else {
            viewHoder.selectSerial.setText("" + (position + 1));
            viewHoder.selectSerial.setBackgroundResource(R.drawable.rank_top);
        }

        // The hint is reset on each bind so a recycled row does not keep the previous song's
        // status. States not matched below leave it empty.
        ViewUtil.isGONE(viewHoder.hints, 0);
        viewHoder.hints.setText("");

        Kselected song = viewHoder.data;
        int state = song.getPLYFLG();

        if (state == DLManager.ERROR) {
            viewHoder.hints.setText(mContext.getString(R.string.downloadDefeat));
        } else if (state == DLManager.NOT_AVAILABLE) {
            viewHoder.hints.setText(mContext.getString(R.string.noAvailableNetwork));
        } else if (state == DLManager.NOT_EXIST) {
            viewHoder.hints.setText(mContext.getString(R.string.DidntCloudMvResources));
        } else if (state == DLManager.NOT_STARAT) {
            viewHoder.hints.setText(mContext.getString(R.string.waiting_download));
        } else if (state == DLManager.DOWNLOADING) {
            // A DOWNLOADING song without a begin-download result shows "connecting" instead. A
            // DATA_CHANGE message is sent 1000 ms later, so the owner reloads and this check runs
            // again on the next bind.
            SK_Result mResult = song.getBegindownload();
            if (mResult != null) {
                String path = song.getPATH();
                // If DLManager has no info for this path, the hint stays empty and no listener is
                // attached.
                DownloadInfo downloadInfo = DLManager.getInstance().getHttpDownloadInfo(path);
                if (downloadInfo != null) {
                    String url = mResult.getUrl();
                    KtvLog.d("name=" + song.getSONGNAME() + " refresh UI url=" + url + " path=" + path);
                    // The row is refreshed right away so it shows current progress before the next
                    // listener callback arrives.
                    viewHoder.refresh(song, downloadInfo);

                    // DLManager keeps one listener per download path. On rebind only its user tag
                    // is repointed to the current holder, so progress reaches whichever view now
                    // shows this song and no second listener is added. A listener left by another
                    // adapter instance is replaced with one from this adapter.
                    DownloadListener listener = DLManager.getInstance().getDownloadListener(path);

                    if (!(listener instanceof MyDownloadListener) || ((MyDownloadListener) listener).owner() != this) {
                        if (listener != null) DLManager.getInstance().removeDownloadListener(path);
                        listener = new MyDownloadListener();
                        listener.setUserTag(viewHoder);
                        DLManager.getInstance().addDownloadListener(path, listener);
                    } else
                        listener.setUserTag(viewHoder);
                }
            } else {
                KtvLog.d("mResult=" + mResult);
                viewHoder.hints.setText(mContext.getString(R.string.connecting));

                HandlerUtil.sendEmptyMessageDelayed(mHandler, DATA_CHANGE, 1000);
            }
        }

        // The holder is stored on the button so onClick can find which song the click belongs to.
        viewHoder.songDel.setTag(viewHoder);
        viewHoder.songDel.setOnClickListener(this);

        return convertView;
    }

    /**
     * DISMISS_TOOLTIP closes the tooltip dialog, and DATA_CHANGE asks the owner to reload. The change
     * listener is called without a null check, so it must be set before any DATA_CHANGE is
     * delivered.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_TOOLTIP:
                    if (mTooltipDialog != null && mTooltipDialog.isShowing()) {
                        mTooltipDialog.dismiss();
                    }
                    break;
                case DATA_CHANGE:
                    mMySelectedDataChangeListener.onDataChange();
                    break;
            }
        }
    };

    /**
     * Implemented by the owner to reload the list. It is called from DATA_CHANGE messages and from
     * download finish and error callbacks.
     */
    public interface MySelectedDataChangeListener {
        void onDataChange();
    }

    private MySelectedDataChangeListener mMySelectedDataChangeListener;

    public void setMySelectedDataChangeListener(MySelectedDataChangeListener l) {
        mMySelectedDataChangeListener = l;
    }

    /**
     * Each call creates a new dialog and replaces the stored reference. The positive button
     * dismisses it. After 5000 ms a DATA_CHANGE message asks the owner to reload, while the dialog
     * itself closes only from its button or a DISMISS_TOOLTIP message.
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

        HandlerUtil.sendEmptyMessageDelayed(mHandler, DATA_CHANGE, 5000);
    }

    /**
     * Caches one row's views and the song bound to it. MyDownloadListener reaches the row through
     * its user tag, which points at this holder.
     */
    private class ViewHolder {
        public Kselected data;
        public TextView songName, songSinger, selectSerial, hints;
        public ReflectItemView songDel;

        public void refresh(Kselected kselected, DownloadInfo downloadInfo) {
            this.data = kselected;
            refresh(downloadInfo);
        }

        /**
         * The holder is skipped when its song has no begin-download result, or when the info's
         * target path differs from the song's PATH. The path check stops progress for one song
         * from being written into a recycled row that now shows another.
         */
        private void refresh(DownloadInfo downloadInfo) {
            if (data == null || data.getBegindownload() == null) return;
            String savePath = downloadInfo.getTargetPath();
            LogUtil.e("refresh savePath=" + savePath + "  PATH=" + data.getPATH());
            if (savePath == null || !savePath.equals(data.getPATH())) return;

            // The state codes map to hint text as follows: 0 shows stop, 3 shows paused, 5 shows
            // the error string, 2 shows speed and percent, and 1 and 4 leave the hint unchanged.
            int state = downloadInfo.getState();
            // State 2 is skipped in the log because it arrives on every progress tick.
            if (state != 2) {
                LogUtil.i("refresh name=" + data.getSONGNAME() + "  state=" + state);
            }

            if (state == 0) {
                hints.setText(mContext.getString(R.string.stop));
            } else if (state == 3) {
                hints.setText(mContext.getString(R.string.pauseIng));
            } else if (state == 5) {
                hints.setText(mContext.getString(R.string.DownloadError));
            } else if (state == 1) {
            } else if (state == 4) {
            } else if (state == 2) {  // 下载中
                String netWorkState;
                // Speeds below 0.01 are shown as "0:00" instead of a formatted size.
                if (downloadInfo.getNetworkSpeed() < 0.01f) {
                    netWorkState = "0:00";
                } else {
                    netWorkState = Formatter.formatFileSize(mContext, downloadInfo.getNetworkSpeed());
                }
                // The percent is progress*100/total rounded half-up to two places. For example,
                // progress 1,234,567 of 10,000,000 gives 12.34567, shown as 12.35. A total of 0 or
                // less shows 0%, which avoids dividing by zero.
                if (downloadInfo.getTotalLength() > 0) {
                    double finished = new BigDecimal(downloadInfo.getProgress() * 100.0f / (downloadInfo.getTotalLength())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    hints.setText(mContext.getString(R.string.download_speed_text, " " + netWorkState + "/s ", " " + finished + "%"));
                } else {
                    hints.setText(mContext.getString(R.string.download_speed_text, " 0:00/s ", " 0%"));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        switch (v.getId()) {
            case R.id.song_del:
                long nowdelTime = System.currentTimeMillis();
                // Delete clicks less than 1000 ms after the last accepted one are dropped, so a
                // double press cannot delete two rows.
                if (nowdelTime - delTime < 1000)
                    return;
                delTime = nowdelTime;
                Kselected mySelected = viewHolder.data;
                // When FragSelect.plyflg is 1 or 3, the selected record is deleted by XH.
                // Otherwise the download task is removed. MainActivity gets QUERY_SELECT_SONG_COUNT in every
                // branch.
                if (FragSelect.plyflg == 1) {
                    mSelectedDao.deleteByIdSelected(mySelected.getXH());
                    MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);//删除已点中的一首歌
                } else if (FragSelect.plyflg == 3) {
                    mSelectedDao.deleteByIdSelected(mySelected.getXH());
                    MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);//删除已点中的一首歌
                } else {
                    DLManager.getInstance().removeDownloadTask(mySelected, true);
                    MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);//删除已点中的一首歌
                }
                break;
            case R.id.song_priority:
                // Passes the song to DLManager.setDownloadFirst under the same 1000 ms rule as
                // delete, but tracked in its own timestamp.
                long nowprTime = System.currentTimeMillis();
                if (nowprTime - priTime < 1000)
                    return;
                priTime = nowprTime;
                Kselected songPrioritySelected = viewHolder.data;
                Toast.makeText(mContext, "置顶", Toast.LENGTH_SHORT).show();
                DLManager.getInstance().setDownloadFirst(songPrioritySelected);
                break;
        }
    }

    /**
     * owner() lets getView tell whether the listener registered for a path came from this adapter
     * instance.
     */
    private class MyDownloadListener extends DownloadListener {
        private MySelectedCloudBaseAdapter owner() {
            return MySelectedCloudBaseAdapter.this;
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Without a user tag there is no row to update, so the progress is ignored.
            if (getUserTag() == null) return;
            ViewHolder viewHolder = (ViewHolder) getUserTag();
            LogUtil.i("MyDownloadListener-onProgress:" + downloadInfo.getProgress() + " obj=" + viewHolder.data.toString());
            viewHolder.refresh(downloadInfo);
            // Rebinding every row reruns getView, which points the user tag at whichever holder
            // now shows this song.
            notifyDataSetChanged();
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // The listener removes itself when the download finishes, so a finished path keeps no
            // listener, and then the owner reloads.
            DLManager.getInstance().removeDownloadListener(downloadInfo.getTargetPath());
            LogUtil.i("MyDownloadListener-下载完成:" + downloadInfo.getTargetPath());
            mMySelectedDataChangeListener.onDataChange();
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            LogUtil.i("MyDownloadListener-下载错误:" + errorMsg);
            // On error the listener stays registered, and the owner reloads so PLYFLG-based hints
            // can change.
            mMySelectedDataChangeListener.onDataChange();
        }
    }
}
