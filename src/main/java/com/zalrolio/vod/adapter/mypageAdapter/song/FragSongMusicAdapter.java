/*
 * Drives a fixed page of eight song rows, each with a row view, a priority button and a collect
 * button, found by indexed resource names in the container given to the constructor.
 * updateSongData binds up to eight Ksong entries into those rows, colours them by whether the song
 * is already selected or downloading, and hides rows past the end of the list. The focus helpers
 * and onClick all read the list stored by that call, so it must run before any of them. Clicks
 * find their row through the index kept in each view's tag. The row and priority button add the
 * song to play, through SelectTask for local songs or KtvAddPlay.addSong with a download path for
 * cloud songs, and the collect button toggles the favourite in CollectSongDao. Text turns green as
 * soon as an add is accepted, and SelectTask turns it back to white if the local file turns out to
 * be missing.
 */
package com.zalrolio.vod.adapter.mypageAdapter.song;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.zalrolio.vod.util.StorageUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.zalrolio.vod.util.ktv.QuerySongUtil;
import com.sc.tv.vod.R;

import java.util.List;

public class FragSongMusicAdapter implements View.OnClickListener {
    private Context mContext;
    private List<Ksong> mSongs;
    /**
     * Query type passed with each updateSongData call. With 2, collect clicks leave the icon
     * unchanged and fire a data-change event. With 5, the membership check is skipped, and for
     * cloud songs so is the external-storage requirement.
     */
    private int mQueryType = 0;
    /**
     * Number of row slots; every per-row array and the indexed resource ids 0 to 7 depend on it.
     */
    private int show_limit = 8;
    private ViewHold[] mPageListItems;
    private int[] mCollectArray;//1收藏 2未收藏
    /**
     * Last text colour applied to each row, white or green, written on bind and on an accepted
     * add.
     */
    private int[] mColorArray;
    /**
     * Row whose collect button was last clicked under query type 2, read by setDeleteFocus; -1
     * until then.
     */
    private int clickPos = -1;

    public static final int COLLECT_FORCED = 1;
    public static final int COLLECT_UNFORCED = 2;

    /**
     * Song code and time of the last accepted local add; together they drop a repeat of the same
     * song within 1500 ms.
     */
    private String lodSONGBM = null;
    private long clickTime = 0;


    /**
     * For each suffix 0 to 7, listCont must hold views named page_song_item, song_name,
     * song_singer, song_lan, song_cloud, song_priority and song_collect; a missing one leaves a
     * null that is dereferenced at once. Only the row, priority and collect views listen for
     * clicks, and every view gets its row index as tag so onClick can find the row.
     */
    public FragSongMusicAdapter(Context context, View listCont) {
        mContext = context;
        mPageListItems = new ViewHold[show_limit];
        mColorArray = new int[show_limit];
        mCollectArray = new int[show_limit];
        for (int k = 0; k < show_limit; k++) {
            mColorArray[k] = Color.WHITE;
            mCollectArray[k] = COLLECT_UNFORCED;
        }
        for (int k = 0; k < show_limit; k++) {
            mPageListItems[k] = new ViewHold();
            mPageListItems[k].page_list_item = listCont
                    .findViewById(ResManager.id("page_song_item" + k));
            mPageListItems[k].page_list_item.setTag(k);
            mPageListItems[k].page_list_item.setOnClickListener(this);
            mPageListItems[k].songName = (TextView) listCont
                    .findViewById(ResManager.id("song_name" + k));
            mPageListItems[k].songName.setClickable(false);
            mPageListItems[k].songName.setTag(k);
            mPageListItems[k].singerName = (TextView) listCont
                    .findViewById(ResManager.id("song_singer" + k));
            mPageListItems[k].singerName.setClickable(false);
            mPageListItems[k].singerName.setTag(k);
            mPageListItems[k].language = (TextView) listCont
                    .findViewById(ResManager.id("song_lan" + k));
            mPageListItems[k].language.setClickable(false);
            mPageListItems[k].language.setTag(k);
            mPageListItems[k].colud_img = (ImageView) listCont
                    .findViewById(ResManager.id("song_cloud" + k));
            mPageListItems[k].colud_img.setClickable(false);
            mPageListItems[k].colud_img.setTag(k);
            mPageListItems[k].songPriority = (ImageView) listCont
                    .findViewById(ResManager.id("song_priority" + k));
            mPageListItems[k].songPriority.setTag(k);
            mPageListItems[k].songPriority.setOnClickListener(this);
            mPageListItems[k].songCollect = (ImageView) listCont
                    .findViewById(ResManager.id("song_collect" + k));
            mPageListItems[k].songCollect.setTag(k);
            mPageListItems[k].songCollect.setOnClickListener(this);

        }

        // Glide clears its memory cache only on the main thread and its disk cache only off it.
        Glide.get(mContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();

            }
        }).start();
    }


    /**
     * Rows 0 to size-1 are filled from songs and the rest are cleared, so a list longer than eight
     * shows only its first eight entries. The list reference itself is stored, so later changes to
     * it are seen by onClick and the focus helpers without a rebind.
     */
    public void updateSongData(List<Ksong> songs, int queryType) {
        mSongs = songs;
        mQueryType = queryType;
        for (int k = 0; k < show_limit; k++) {

            if (k < songs.size()) {
                Ksong data = songs.get(k);
                mPageListItems[k].data = data;

                // 云端/本地歌曲图标
                if (data.getCLOUD() == KtvAddPlay.CLOUD) {
                    mPageListItems[k].colud_img
                            .setImageResource(R.drawable.song_cloud);
                } else if (data.getCLOUD() == KtvAddPlay.NATIVE) {
                    mPageListItems[k].colud_img
                            .setImageResource(R.drawable.song_local);
                }

                ResManager.setTextStrNotAddCache(mPageListItems[k].songName, data.getSONGNAME());
                ResManager.setTextStrNotAddCache(mPageListItems[k].singerName, data.getSINGER());

                String lanString = QuerySongUtil.getLangText(null, data.getLANG());
                mPageListItems[k].language.setText(lanString);


                // Green marks a song already in the selected list or already known to the download
                // manager; either check alone is enough.
                if (SelectedDao.getInstance().getBySongbmSelectedSong(data.getSONGBM())) {
                    mColorArray[k] = Color.GREEN;
                    mPageListItems[k].songName.setTextColor(Color.GREEN);
                    mPageListItems[k].singerName.setTextColor(Color.GREEN);
                    mPageListItems[k].language.setTextColor(Color.GREEN);
                } else if (DLManager.getInstance().getBySongBMCloudSong(data.getSONGBM())) {
                    mPageListItems[k].songName.setTextColor(Color.GREEN);
                    mPageListItems[k].singerName.setTextColor(Color.GREEN);
                    mPageListItems[k].language.setTextColor(Color.GREEN);
                    mColorArray[k] = Color.GREEN;
                } else {
                    mPageListItems[k].songName.setTextColor(Color.WHITE);
                    mPageListItems[k].singerName.setTextColor(Color.WHITE);
                    mPageListItems[k].language.setTextColor(Color.WHITE);
                    mColorArray[k] = Color.WHITE;
                }

                // Both non-collected branches end with the plain collect icon; they differ only in
                // whether the array needs writing.
                if (mPageListItems[k].songCollect != null) {
                    boolean isCollect = false;
                    isCollect = KtvAddPlay.isCollectSong(mContext, data.getSONGBM());

                    if (isCollect) {
                        mCollectArray[k] = COLLECT_FORCED;
                        mPageListItems[k].songCollect.setBackgroundResource(R.drawable.selected_song_collect2);
                    } else if (mCollectArray[k] != COLLECT_UNFORCED) {
                        mCollectArray[k] = COLLECT_UNFORCED;
                        mPageListItems[k].songCollect.setBackgroundResource(R.drawable.selected_song_collect);
                    } else {
                        mPageListItems[k].songCollect.setBackgroundResource(R.drawable.selected_song_collect);
                    }
                }

                mPageListItems[k].songPriority.setBackgroundResource(R.drawable.selected_song_priority);

                // The row and its two buttons always get the same flag, so a filled row never has
                // hidden buttons; empty rows below get 1 for all three.
                ViewUtil.isGONE(mPageListItems[k].page_list_item, 0);
                ViewUtil.isGONE(mPageListItems[k].songCollect, 0);
                ViewUtil.isGONE(mPageListItems[k].songPriority, 0);

            } else {
                // Clearing data matters because SelectTask compares this reference before undoing
                // its green text. The cloud icon is not reset for empty rows.
                mPageListItems[k].data = null;
                ResManager.setTextClear(mPageListItems[k].songName);
                mPageListItems[k].data = null;
                if (mColorArray[k] != Color.WHITE) {
                    mColorArray[k] = Color.WHITE;
                }

                ResManager.setTextClear(mPageListItems[k].singerName);
                ResManager.setTextClear(mPageListItems[k].language);


                if (mPageListItems[k].songCollect != null) {
                    if (mCollectArray[k] == COLLECT_FORCED) {

                        mCollectArray[k] = COLLECT_UNFORCED;
                    }
                }

                ViewUtil.isGONE(mPageListItems[k].page_list_item, 1);
                ViewUtil.isGONE(mPageListItems[k].songCollect, 1);
                ViewUtil.isGONE(mPageListItems[k].songPriority, 1);
            }
        }

    }

    /**
     * Needs updateSongData to have run, since mSongs is read directly. Focus goes to the priority
     * button of the last filled row; with three songs that is row 2.
     */
    public boolean setLastItemFocus() {
        if (mSongs.size() > 0) {
            mPageListItems[mSongs.size() - 1].songPriority.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Returns false and moves nothing when the list is empty.
     */
    public boolean setFirstItemFocus() {
        if (mSongs.size() > 0) {
            mPageListItems[0].page_list_item.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * True when any of the three focusable views in the last filled row has focus; false for an
     * empty list.
     */
    public boolean isLastItemFocus() {
        if (mSongs.size() > 0) {
            ViewHold holder = mPageListItems[mSongs.size() - 1];
            if (holder.page_list_item.isFocused()
                    || holder.songCollect.isFocused()
                    | holder.songPriority.isFocused()) {
                return true;
            }
        }
        return false;

    }


    /**
     * Only the collect and priority buttons of rows 0 to 3 are handled. With fewer than five songs
     * it returns true without moving focus. Otherwise, if row k+4 has no song, focus jumps to the
     * last filled row. From row 2 with six songs, 6 < 7, so row 5 gets focus; with seven songs it
     * returns false and focus is left to the default search. Row 0 with five or more songs always
     * returns false.
     */
    public boolean setRightFocus(View v) {
        List<Ksong> mSongList = mSongs;
        if (mSongList.size() > 0) {
            int size = mSongList.size();
            if (v.getId() == R.id.song_collect0
                    || v.getId() == R.id.song_priority0) {
                if (size < 5) {
                    return true;
                }

            } else if (v.getId() == R.id.song_collect1
                    || v.getId() == R.id.song_priority1) {
                if (size < 5) {
                    return true;
                }
                if (size < 6) {
                    mPageListItems[size - 1].page_list_item.requestFocus();
                    return true;
                }
            } else if (v.getId() == R.id.song_collect2
                    || v.getId() == R.id.song_priority2) {
                if (size < 5) {
                    return true;
                }
                if (size < 7) {
                    mPageListItems[size - 1].page_list_item.requestFocus();
                    return true;
                }
            } else if (v.getId() == R.id.song_collect3
                    || v.getId() == R.id.song_priority3) {

                if (size < 5) {
                    return true;
                }
                if (size < 8) {
                    mPageListItems[size - 1].page_list_item.requestFocus();
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ignored when OnclickUtil reports a fast double click, a guard separate from the per-song
        // 1500 ms throttle in addNativeSongMethod.
        if (!OnclickUtil.isFastDoubleClick()) {
            int position = (Integer) v.getTag();
            List<Ksong> mSongList = mSongs;
            // Indexes past the bound list are dropped, so rows without a song cannot act on stale
            // data.
            if (position < 0 || position >= show_limit || position >= mSongList.size())
                return;
            ViewHold holder = mPageListItems[position];
            if (v == holder.page_list_item) {// 歌曲名称控件

                if (holder.data.getCLOUD() == KtvAddPlay.NATIVE) { // 本地歌曲
                    // Row clicks add as SONG_PLAY; the priority button passes SONG_PRIORITY for a topped
                    // add. CLOUD values other than 0 and 1 do nothing.
                    boolean isAdd = addNativeSongMethod(holder, KtvAddPlay.SONG_PLAY, 0);
                    if (isAdd) {
                        mColorArray[position] = Color.GREEN;
                    }
                } else if (holder.data.getCLOUD() == KtvAddPlay.CLOUD) {
                    boolean isAdd = addCloudSongMethod(holder, KtvAddPlay.SONG_PLAY, 0);
                    if (isAdd) {
                        mColorArray[position] = Color.GREEN;
                    }
                }

            } else if (v == holder.songPriority) {// 置顶控件

                // The toast shows for every priority click, even when the add that follows is
                // refused.
                LogUtil.Toast(mContext, MyApplication.getInstance().getString(R.string.Topping));

                if (holder.data.getCLOUD() == KtvAddPlay.NATIVE) { // 本地歌曲
                    boolean isAdd = addNativeSongMethod(holder, KtvAddPlay.SONG_PRIORITY, 0);
                    if (isAdd)
                        mColorArray[position] = Color.GREEN;
                } else if (holder.data.getCLOUD() == KtvAddPlay.CLOUD) {
                    boolean isAdd = addCloudSongMethod(holder, KtvAddPlay.SONG_PRIORITY, 0);
                    if (isAdd)
                        mColorArray[position] = Color.GREEN;
                }

            } else if (v == holder.songCollect) {// 收藏控件

                // The collect state is read fresh from the DAO rather than from mCollectArray, and
                // mCollectArray is not updated here.
                boolean isCollect = CollectSongDao.getInstance(mContext)
                        .isCollectSong(MyApplication.userNo, holder.data.getSONGBM());

                if (isCollect) { // 取消收藏
                    CollectSongDao.getInstance(mContext)
                            .deleteCollectSong(MyApplication.userNo, holder.data.getSONGBM());
                    LogUtil.Toast(mContext, MyApplication.getInstance().getString(R.string.CancelCollect));

                    //收藏页面不变色
                    if (mQueryType != 2) {
                        holder.songCollect.setBackgroundResource(R.drawable.selected_song_collect);
                    }

                } else {
                    // A full favourites list and cloud songs, which must be downloaded first, both
                    // return before the query type 2 event below, so clickPos keeps its old value.
                    if (CollectSongDao.getInstance(mContext).exceedThousand()) {

                        LogUtil.Toast(mContext, MyApplication.getInstance()
                                .getResources().getString(R.string.TheNumberOfMoreThanCollections));
                        return;
                    }

                    if (holder.data.getCLOUD() == KtvAddPlay.CLOUD) {
                        LogUtil.Toast(mContext, mContext.getString(R.string.PleaseDownloadSong));
                        return;
                    }

                    KtvAddPlay.addCollectSong(mContext, MyApplication.userNo, holder.data);
                    LogUtil.Toast(mContext, MyApplication.getInstance().getString(R.string.Collected));

                    // 收藏页面不变色
                    if (mQueryType != 2) {
                        holder.songCollect.setBackgroundResource(R.drawable.selected_song_collect2);
                    }
                }
                // Under query type 2 the event signals that collected songs changed, and clickPos
                // lets setDeleteFocus put focus back near the clicked row afterwards.
                if (mQueryType == 2) {
                    clickPos = position;
                    EventBusManager.notifyCollectSongDataChange();
                }
            }
        }
    }

    /**
     * 本地歌曲加点
     */
    public boolean addNativeSongMethod(final ViewHold viewHold, final int type, int tableNum) {


        // Allowed under query type 5 or when the member may add songs. A full selected list is
        // first trimmed with deleteMoreThanLimitSong and only refused if it is still full
        // afterwards.
        MemberManager memberManager = MemberManager.getInstance();
        if (mQueryType == 5 || !memberManager.isNotUseAddPlay()) {

            if (SelectedDao.getInstance().exceedThousand()) {
                SelectedDao.getInstance().deleteMoreThanLimitSong();
                if (SelectedDao.getInstance().exceedThousand()) {
                    LogUtil.Toast(mContext, mContext.getResources()
                            .getString(R.string.TheNumberOfMoreThan));
                    return false;
                }

            }

            //限制加点频率
            boolean isSelect = System.currentTimeMillis() - clickTime < 1500;

            // A repeat is dropped only when it is the same song within 1500 ms. Adding A at 0 ms
            // and then A at 1000 ms returns false with no toast, while B at 1000 ms or A at 1600
            // ms goes through. Returning true means the task was started, not that the file
            // exists.
            if (lodSONGBM == null || !lodSONGBM.equals(viewHold.data.getSONGBM()) || !isSelect) {

                clickTime = System.currentTimeMillis();
                lodSONGBM = viewHold.data.getSONGBM();

                // Table number and colour are set before the background file check, so a missing
                // file turns the text back to white but leaves the table number set.
                viewHold.data.setTableNumber(tableNum);

                getListItem(viewHold.page_list_item);

                viewHold.songName.setTextColor(0xff00ff00);
                viewHold.singerName.setTextColor(0xff00ff00);
                viewHold.language.setTextColor(0xff00ff00);
                // The file lookup and the add run off the main thread; doInBackground does not
                // read the argument.
                new SelectTask(viewHold, viewHold.data, type).execute("");
                return true;

            }
        } else {
            LogUtil.Toast(mContext, mContext.getResources().getString(R.string.OpenMemberMsg));
            return false;
        }
        return false;
    }

    /**
     * Checks run in order: external storage (skipped under query type 5), membership, network,
     * download queue size, then whether this song is already queued or cached. Each failure shows
     * a toast and returns false. There is no time-based throttle; repeat clicks are stopped by the
     * duplicate check against DLManager.
     */
    public boolean addCloudSongMethod(final ViewHold viewHold, final int type, int tableNum) {
        MemberManager memberManager = MemberManager.getInstance();

        //外部存储不存在时提示
        if (mQueryType != 5 && !MyApplication.isExternalExist) {
            LogUtil.Toast(mContext, mContext.getResources().getString(R.string.NotFoundSata));
            return false;
        }
        //会员校验，类型5不受限
        if (mQueryType == 5 || !memberManager.isNotUseAddPlay()) {
            if (!PhoneInfo.isOnline(mContext)) {
                LogUtil.Toast(mContext, mContext.getResources().getString(R.string.noAvailableNetwork));
                return false;
            }


            if (DLManager.getInstance().exceedThousand()) {
                LogUtil.Toast(mContext, mContext.getResources().getString(R.string.TheNumberOfMoreThan));
                return false;
            }

            if (DLManager.getInstance().getSongBySongBM(viewHold.data.getSONGBM()) != null ||
                    DLManager.getInstance().existDownloadCache(viewHold.data.getSONGBM())) {
                LogUtil.Toast(mContext, "正在下载中，请您耐心等待!");
                return false;
            }
            // These run before the free-space check, so a refusal there still leaves the table
            // number set.
            viewHold.data.setTableNumber(tableNum);
            getListItem(viewHold.page_list_item);

            String destPath = KtvAddPlay.getSongPath(viewHold.data.getFILENAME());
            //本地歌曲库下载到SDCard上
            if (mQueryType == 5 && !MyApplication.isExternalExist) {
                long freeMemory = StorageUtil.getAvailableUSBMemorySizeM("/mnt/sdcard/");
                if (freeMemory <= 2048) {
                    LogUtil.Toast(mContext, mContext.getResources().getString(R.string.downloadSongToSdcardMsg));
                    return false;
                }
                destPath = KtvAddPlay.getFreeSongPath(viewHold.data.getFILENAME());
            }

            viewHold.songName.setTextColor(0xff00ff00);
            viewHold.singerName.setTextColor(0xff00ff00);
            viewHold.language.setTextColor(0xff00ff00);

            // Unlike local adds, the add call runs on the calling thread.
            KtvAddPlay.addSong(mContext, type, viewHold.data, destPath);
            return true;
        } else {
            LogUtil.Toast(mContext, mContext.getResources().getString(R.string.OpenMemberMsg));
            return false;
        }
    }

    /**
     * Empty hook called just before an accepted add colours the row; a subclass can override it.
     */
    public void getListItem(View viewHold) {

    }

    public interface OnHoldClickListener {
        public void onHoldClick();
    }

    private OnHoldClickListener holdClickListener;


    public void setOnHoldClickListener(OnHoldClickListener l) {
        this.holdClickListener = l;

    }

    /**
     * Used after a collect click under query type 2 and a refresh. Focus returns to that row's
     * collect button, or, if it is no longer visible, to the row above, and clickPos follows.
     * Unfavouriting row 3 of four songs leaves three rows, so row 2 gets focus and clickPos
     * becomes 2. Returns false when nothing got focus.
     */
    public boolean setDeleteFocus() {
        if (clickPos != -1) {
            if (mPageListItems[clickPos].songCollect.getVisibility() == View.VISIBLE) {
                mPageListItems[clickPos].songCollect.requestFocus();
                return true;
            } else {
                if (clickPos > 0) {
                    if (mPageListItems[clickPos - 1].songCollect.getVisibility() == View.VISIBLE) {
                        mPageListItems[clickPos - 1].songCollect.requestFocus();
                        clickPos--;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks the first song with this code as local and rebinds every row, so its icon and colour
     * follow the new state; an unknown code just rebinds.
     */
    public void updateCurrent(String SONGBM) {
        for (int k = 0; k < mSongs.size(); k++) {
            Ksong data = mSongs.get(k);
            if (data.getSONGBM().equals(SONGBM)) {
                data.setCLOUD(KtvAddPlay.NATIVE);
                break;
            }
        }
        updateSongData(mSongs, mQueryType);
    }

    /**
     * One row's views plus the song bound to it; data is null while the row is empty.
     */
    class ViewHold {
        public View page_list_item = null;
        public TextView songName, singerName, language;
        public ImageView colud_img;
        public ImageView songPriority, songCollect;
        public Ksong data;
    }

    public interface SongHolderClickListener {

        public void onHolderClick(Drawable drawable, int color[], int row, int position);
    }

    /**
     * Runs a local add off the main thread. When songPathExists finds no path, publishProgress
     * turns the row text back to white on the main thread. Otherwise the song is added with the
     * found path and no progress is published.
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
        protected Boolean doInBackground(String... arg0) {
            // 文件不存在
            String path = KtvAddPlay.songPathExists(mSong);
            if (path == null) {
                publishProgress(0);
                return true;

            } else {
                KtvAddPlay.addSong(mContext, mType, mSong, path);
                mSong = null;
            }
            return false;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Compared by reference, so a row rebound to another song in the meantime keeps its
            // colour.
            if (mViewHold != null && mViewHold.data == mSong) {

                mViewHold.songName.setTextColor(Color.WHITE);
                mViewHold.singerName.setTextColor(Color.WHITE);
                mViewHold.language.setTextColor(Color.WHITE);
            }
            // Both references are dropped so the task no longer holds the row or song after it
            // reports.
            mSong = null;
            mViewHold = null;
        }
    }

}
