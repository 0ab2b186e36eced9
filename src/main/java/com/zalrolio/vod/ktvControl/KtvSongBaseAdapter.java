/*
 * Binds a page of six song rows and handles each row's actions: queueing local songs, starting
 * cloud downloads, toggling favorites and deleting songs. updateData writes each row's name,
 * language and singer, the cloud badge, and a status label and colour taken from the selected-song
 * table and the download manager; rows past the list end are hidden. onClick dispatches by which
 * of a row's views was clicked, found through the index tag. Local adds go through SelectTask,
 * which checks the file off the UI thread and either adds the song or offers a library scan.
 * Subclasses must create mPageItems and mColorArray with show_limit entries.
 */
package com.zalrolio.vod.ktvControl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.PublicSongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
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

public abstract class KtvSongBaseAdapter implements View.OnClickListener {
    private static final String TAG = "RankSongBaseAdapter";
    private static final boolean DBG = false;

    private Context mContext;
    private Activity mActivity;
    ViewHold[] mPageItems = null;
    /**
     * Per-row marker. WHITE means the name text is already white. RED is stored whenever the name
     * was turned green, so the next updateData knows it must reset the colour.
     */
    protected int[] mColorArray;
    int show_limit = 0;

    class ViewHold {
        public View page_song_item = null;
        public View song_item = null;
        public View songPriority;
        public View songCollect;
        public View songDel;
        public View songCloud;
        public TextView songName;
        public TextView songStatus;
        public TextView songLan;
        public Ksong data;
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. The view argument is not
     * read here.
     */
    public KtvSongBaseAdapter(Context context, View view) {
        mContext = context;
        mActivity = (Activity) context;
        show_limit = 6;
    }

    private List<Ksong> mKsongs;

    /**
     * oneKsongs must not be null. Songs past the sixth are ignored.
     */
    public void updateData(List<Ksong> oneKsongs) {
        mKsongs = oneKsongs;
        int size = oneKsongs.size();
        for (int i = 0; i < show_limit; i++) {
            if (i < size) {
                ViewUtil.isGONE(mPageItems[i].page_song_item, View.VISIBLE);
                Ksong song = oneKsongs.get(i);
                mPageItems[i].data = song;
                // CLOUD shows the cloud badge and NATIVE hides it. Any other value leaves the badge
                // as it was.
                if (song.getCLOUD() == KtvAddPlay.CLOUD) {
                    if (mPageItems[i].songCloud.getVisibility() == View.GONE) {
                        log("updateSongData 1");
                        ViewUtil.isGONE(mPageItems[i].songCloud, View.VISIBLE);
                    }
                } else if (song.getCLOUD() == KtvAddPlay.NATIVE) {
                    if (mPageItems[i].songCloud.getVisibility() == View.VISIBLE) {
                        log("updateSongData 2");
                        ViewUtil.isGONE(mPageItems[i].songCloud, View.GONE);
                    }
                }

                // The status label is hidden first and shown again below only for selected or
                // downloading songs.
                ViewUtil.isGONE(mPageItems[i].songStatus, View.GONE);

                mPageItems[i].songName.setText(song.getSONGNAME());

                String singerName = song.getSINGER();

                // The second line reads as the language text, a bar, then the singer name.
                String lan = QuerySongUtil.getLangText(null, song.getLANG());
                mPageItems[i].songLan.setText(lan + " | " + singerName);

                // The selected table is checked before the download manager. A song that is in
                // both shows the selected label.
                if(SelectedDao.getInstance().getBySongbmSelectedSong(song.getSONGBM())){
                    log("updateSongData 5");
                    mPageItems[i].songName.setTextColor(Color.GREEN);
                    ViewUtil.isGONE(mPageItems[i].songStatus, View.VISIBLE);
                    mPageItems[i].songStatus.setText("(已点)");
                    mColorArray[i] = Color.RED;
                }else if (DLManager.getInstance().getBySongBMCloudSong(song.getSONGBM())) {
                    log("updateSongData 5");
                    mPageItems[i].songName.setTextColor(Color.GREEN);
                    ViewUtil.isGONE(mPageItems[i].songStatus, View.VISIBLE);
                    mPageItems[i].songStatus.setText("(下载中)");
                    mColorArray[i] = Color.RED;
                } else {
                    // The colour is rewritten only when the marker says the row is not already
                    // white.
                    if (mColorArray[i] != Color.WHITE) {
                        log("updateSongData 6");
                        mPageItems[i].songName.setTextColor(Color.WHITE);
                        mColorArray[i] = Color.WHITE;
                    }
                }
                // The delete button appears only while DialogKtvMySite.flag is SONG_NATIVE.
                if (DialogKtvMySite.flag == DialogKtvMySite.SONG_NATIVE) {
                    mPageItems[i].songDel.setVisibility(View.VISIBLE);
                } else {
                    mPageItems[i].songDel.setVisibility(View.GONE);
                }

            } else {
                // The row is cleared before being hidden, so stale text or data does not reappear
                // if the row is shown again.
                mPageItems[i].songName.setText("");
                mPageItems[i].data = null;
                if (mPageItems[i].songCloud.getVisibility() == View.VISIBLE) {
                    ViewUtil.isGONE(mPageItems[i].songCloud, View.GONE);
                }
                ViewUtil.isGONE(mPageItems[i].songStatus, View.GONE);
                if (mColorArray[i] != Color.WHITE) {
                    mPageItems[i].songName.setTextColor(Color.WHITE);
                    mColorArray[i] = Color.WHITE;
                }
                mPageItems[i].songLan.setText("");
                ViewUtil.isGONE(mPageItems[i].page_song_item, View.GONE);
            }
        }
        loge("updateSongData end");
    }

    @Override
    public void onClick(View v) {
        if (!OnclickUtil.isFastDoubleClick()) {
            // The tag is the row index set by the subclass.
            int position = (Integer) v.getTag();
            // Rows past the list end are rejected, so data below belongs to a bound song.
            if (position < 0 || position >= show_limit || position >= mKsongs.size()) {
                return;
            }
            final ViewHold viewHold = mPageItems[position];
            // song_item and songPriority both add the song, passing XHSTR 0 or 1 respectively and
            // table number 0. A song whose CLOUD is neither NATIVE nor CLOUD does nothing.
            if (v == viewHold.song_item) {
                if (viewHold.data.getCLOUD() == KtvAddPlay.NATIVE) {
                    if (addNativeSongMethod(viewHold, 0, 0)) {
                        // Marking RED makes the next updateData reset this row's colour if the
                        // song is no longer selected.
                        mColorArray[position] = Color.RED;
                    }
                } else if (viewHold.data.getCLOUD() == KtvAddPlay.CLOUD) {
                    if (addCloudSongMethod(viewHold, 0, 0)) {
                        mColorArray[position] = Color.RED;
                    }
                }
            } else if (v == viewHold.songPriority) {
                if (viewHold.data.getCLOUD() == KtvAddPlay.NATIVE) {
                    if (addNativeSongMethod(viewHold, 1, 0)) {
                        mColorArray[position] = Color.RED;
                    }
                } else if (viewHold.data.getCLOUD() == KtvAddPlay.CLOUD) {
                    if (addCloudSongMethod(viewHold, 1, 0)) {
                        mColorArray[position] = Color.RED;
                    }
                }
            } else if (v == viewHold.songCollect) {
                // Favorites are keyed by MyApplication.userNo and the song code. This branch
                // toggles membership.
                if (CollectSongDao.getInstance(mContext).isCollectSong(MyApplication.userNo, viewHold.data.getSONGBM())) {
                    CollectSongDao.getInstance(mContext).deleteCollectSong(MyApplication.userNo, viewHold.data.getSONGBM());
                    LogUtil.Toast(mContext, "取消收藏");
                    // While flag is SONG_COLLECT, removing the last item of a short list moves focus to the
                    // previous row. Removing the only item goes to the listener instead.
                    if (DialogKtvMySite.flag == DialogKtvMySite.SONG_COLLECT) {
                        // Example: with 4 songs and position 3, focus moves to row 2's favorite
                        // button. With 8 songs nothing is refocused here.
                        if (mKsongs.size() <= show_limit && mKsongs.size() > 1) {
                            if (position == mKsongs.size() - 1) {
                                mPageItems[position - 1].songCollect.requestFocus();
                            }
                        } else if (mKsongs.size() == 1) {
                            onClickSongListener.onCancelCollect();
                        }
                    }

                } else {
                    // The favorites limit is checked before the cloud check. Cloud songs cannot be
                    // added.
                    if (CollectSongDao.getInstance(mContext).exceedThousand()) {
                        LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThanCollections));
                        return;
                    }
                    if (viewHold.data.getCLOUD() == KtvAddPlay.CLOUD) {
                        LogUtil.Toast(mContext, "不能收藏云歌曲，请先下载！");
                        return;
                    }
                    KtvAddPlay.addCollectSong(mContext, MyApplication.userNo, viewHold.data);

                    LogUtil.Toast(mContext, "已收藏");
                }
                // The change is announced only in the favorites view, after either an add or a
                // remove.
                if(DialogKtvMySite.flag == DialogKtvMySite.SONG_COLLECT) {
                    EventBusManager.notifyCollectSongDataChange();
                }
            } else if (v == viewHold.songDel) {

                Dialog_confirmation dialog_connection = new Dialog_confirmation(mContext, R.style.CustomDialog);
                dialog_connection.setMessage("确定要删除这首歌曲吗？");
                dialog_connection.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A missing code, or the literal text "null", aborts the delete.
                        if (viewHold.data.getSONGBM() == null || viewHold.data.getSONGBM().equals("null")) {
                            return;
                        }
                        Kselected kselected = SelectedDao.getInstance().getSelectedPlayingSong();//查询正在播放的歌曲
                        // The currently playing song is refused.
                        if (kselected != null && kselected.getSONGBM().equals(viewHold.data.getSONGBM())) {
                            LogUtil.Toast(mContext, "歌曲正在播放，不能删除！");
                            return;
                        }

                        // The file path is resolved before the database changes. User-added songs
                        // are removed from the song table; other songs stay and are updated
                        // through updateSongCLOUD with that path.
                        String path = KtvAddPlay.songPathExists(viewHold.data);
                        if (KsongDao.getInstance().isUserSong(viewHold.data.getSONGBM())) {
                            KsongDao.getInstance().deleteManagerSong(viewHold.data.getSONGBM());
                        } else {
                            KsongDao.getInstance().updateSongCLOUD(viewHold.data.getSONGBM(), 1, 0, path);
                        }

                        if (path != null) {
                            FileUtil.deleteSongFile(path);
                        }

                        // The song is also removed from the public list and the selected list by
                        // their looked-up XH values, and from the download manager.
                        long xh = PublicSongDao.getInstance().getPublicSongXHBySONGBM(viewHold.data.getSONGBM());
                        PublicSongDao.getInstance().deletePublicSongById(xh);
                        xh = SelectedDao.getInstance().getSongXHBySongbm(viewHold.data.getSONGBM());
                        SelectedDao.getInstance().deleteByIdSelected(xh);
                        DLManager.getInstance().deleteBySongbm(viewHold.data.getSONGBM());
                        LogUtil.Toast(mContext, "歌曲已删除！");
                        // mKsongs still holds the old list here, so its size counts the deleted
                        // song. With 1 song, the listener's onDeleteSong runs instead of moving
                        // focus.
                        if (mKsongs.size() <= show_limit && mKsongs.size() > 1) {
                            if (position == mKsongs.size() - 1) {
                                mPageItems[position - 1].songDel.requestFocus();
                            }
                        } else if (mKsongs.size() == 1) {
                            onClickSongListener.onDeleteSong();
                        }
                        // Listeners are told to reload after every step above has run.
                        EventBusManager.notifySongDataChange();

                    }
                });
                dialog_connection.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // A system alert window needs the overlay permission on Android for show to
                // succeed.
                dialog_connection.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog_connection.show();
            }
        }
    }

    /**
     * Requires updateData to have run first, since mKsongs is null until then.
     */
    public void setFirstItemFocus() {
        if (mKsongs.size() > 0) {
            mPageItems[0].song_item.requestFocus();
        }
    }

    /**
     * lodSONGBM and clickTime hold the last added song code and its time, for repeat suppression
     * in addNativeSongMethod.
     */
    protected String lodSONGBM = null;
    private long clickTime = 0;

    /**
     * Returns true when an add was started. If the selected list is over its limit, it is trimmed
     * once and checked again before giving up.
     */
    public boolean addNativeSongMethod(final ViewHold viewHold, int XHSTR, int tableNumber) {
        boolean iscolor = false;
        if(SelectedDao.getInstance().exceedThousand()){
            SelectedDao.getInstance().deleteMoreThanLimitSong();//删除多余歌曲
            if(SelectedDao.getInstance().exceedThousand()){
                LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThan));
                return iscolor;
            }
        }
        // Example: the same song tapped at 0 ms and 1000 ms is added once; a third tap at 1600 ms
        // is accepted. A different song is always accepted.
        boolean tappedRecently = (System.currentTimeMillis() - clickTime) < 1500;
        if (lodSONGBM == null || lodSONGBM.equals(viewHold.data.getSONGBM()) == false || tappedRecently == false) {
            clickTime = System.currentTimeMillis();
            lodSONGBM = viewHold.data.getSONGBM();
            viewHold.data.setTableNumber(tableNumber);
            // The row is marked as selected right away. SelectTask reverts this if the file turns
            // out to be missing.
            viewHold.songName.setTextColor(Color.GREEN);
            ViewUtil.isGONE(viewHold.songStatus, View.VISIBLE);
            viewHold.songStatus.setText("(已点)");
            // XHSTR is passed as the task's type to KtvAddPlay.addSong.
            new SelectTask(viewHold, viewHold.data, XHSTR).execute("");
            iscolor = true;
        }
        return iscolor;
    }

    /**
     * Returns true only when a download was started. When offline, it only shows a toast.
     */
    public boolean addCloudSongMethod(ViewHold viewHold, int XHSTR, int tableNumber) {
        boolean iscolor = false;
        if (!PhoneInfo.isOnline(mContext)) {
            LogUtil.Toast(mContext, mContext.getResources().getString(R.string.noAvailableNetwork));
        } else {

            if (DLManager.getInstance().exceedThousand()) {
                LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThan));
                return iscolor;
            }

            Kselected kscontent = DLManager.getInstance().getSongBySongBM(viewHold.data.getSONGBM());
            // A song already in the download manager or its cache is not added again, and the
            // method returns false.
            if (kscontent == null && !DLManager.getInstance().existDownloadCache(viewHold.data.getSONGBM())) {
                viewHold.data.setTableNumber(tableNumber);
                // The target path comes from the song's file name, and the song is handed to
                // KtvAddPlay.addSong with it.
                String SONG_PATH = KtvAddPlay.getSongPath(viewHold.data.getFILENAME());
                viewHold.songName.setTextColor(Color.GREEN);
                ViewUtil.isGONE(viewHold.songStatus, View.VISIBLE);
                viewHold.songStatus.setText("(下载中)");
                KtvAddPlay.addSong(mContext, XHSTR, viewHold.data, SONG_PATH);
                iscolor = true;
            }
        }
        return iscolor;
    }

    public OnClickSongListener onClickSongListener;

    public interface OnClickSongListener {
        void onCancelCollect();

        void onDeleteSong();
    }

    public void setOnClickSongListener(KtvSongBaseAdapter.OnClickSongListener onClickSongListener) {
        this.onClickSongListener = onClickSongListener;
    }

    /**
     * Checks a local song's file off the UI thread. It adds the song if the file exists; otherwise
     * it reverts the row and offers a scan.
     */
    private class SelectTask extends AsyncTask<String, Integer, Boolean> {
        private int mType;
        private Ksong mSong;
        private ViewHold mViewHold;

        public SelectTask(ViewHold viewHold, Ksong oneSong, int type) {
            this.mSong = oneSong;
            this.mType = type;
            mViewHold = viewHold;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // songPathExists returns the file path, or null when the file is missing.
            String filePath = KtvAddPlay.songPathExists(mSong);
            if (filePath == null) {
                // Progress is published only when the file is missing.
                publishProgress(0);
                return true;
            } else {
                KtvAddPlay.addSong(mContext, mType, mSong, filePath);
                mSong = null;
                return false;
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The row is reverted only if it still holds the same Ksong object. updateData may
            // have rebound it while the task ran.
            if (mViewHold != null && mViewHold.data == mSong) {
                mViewHold.songName.setTextColor(Color.WHITE);
                ViewUtil.isGONE(mViewHold.songStatus, View.GONE);
                mViewHold.songName.setText(mViewHold.data.getSONGNAME());
            }
            // The scan prompt appears even when the row was rebound.
            showVodDbScanDialog();
            mSong = null;
            mViewHold = null;
        }

    }

    private void log(String text) {
        if (DBG) {
            LogUtil.d(TAG + " " + text);
        }
    }

    private void loge(String text) {
        LogUtil.d(TAG + " " + text);
    }

    /**
     * Uses the Activity saved in the constructor to show a prompt asking whether to scan the song
     * library.
     */
    private void showVodDbScanDialog() {
        KtvVodDbScan ktvVodDbScan = new KtvVodDbScan(mActivity, true);
        ktvVodDbScan.showConfirmDialog("歌曲文件不存在，是否扫描歌库？");
    }
}
