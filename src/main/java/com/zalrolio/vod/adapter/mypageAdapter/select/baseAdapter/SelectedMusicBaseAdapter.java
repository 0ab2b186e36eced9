/*
 * Binds one page of up to six queued songs (Kselected) to pre-built row views and handles each
 * row's priority, delete and collect buttons. updateData fills the rows for one page and,
 * depending on the plyflg mode, shows a download status, a now-playing label on the first song
 * overall, or just the name; rows past the list are cleared and their data nulled. onClick finds
 * the row from the clicked view's tag and acts on that row's data. Delete and priority clicks are
 * each throttled to one per second, and most actions then ask the holder listener (with 200) to
 * refresh and post messages to MainActivity's handler. The row holders are created by a subclass,
 * so updateData and onClick depend on that subclass constructor having run.
 */
package com.zalrolio.vod.adapter.mypageAdapter.select.baseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvAddPlay;
import com.sc.tv.vod.R;

import java.util.List;

public class SelectedMusicBaseAdapter implements View.OnClickListener {

    /**
     * One holder per visible row, indexed by the same number stored as each view's tag; the array
     * is allocated here but its elements stay null until a subclass fills them.
     */
    ViewHold[] mPageItems = null;
    private Context context;
    SelectedSongHolderClickListener mHolderClickListener;
    /**
     * Rows per page, fixed at 6 by the constructor; used for the serial offset, the row loop and
     * the click bounds.
     */
    int show_limit=0;
    /**
     * Times of the last accepted delete and priority clicks, compared against the current time to
     * allow at most one of each per 1000 ms.
     */
    private long delTime;
    private long priTime;
    /**
     * Page last passed to updateData; onClick uses it to recognise the first row of page 0.
     */
    private int mPage=0;
    private List<Kselected> mSelecteds;
    /**
     * Display and action mode: 0 shows download status and drives DLManager, 1 marks the first
     * song as playing and reorders the queue, 3 shows the collect button and replays on priority.
     */
    private int plyflg;

    /**
     * viewpage_item is not used here; the subclass looks up the row views in it.
     */
    public SelectedMusicBaseAdapter(Context contexts, View viewpage_item){
        context=contexts;
        show_limit=6;
        mPageItems = new ViewHold[show_limit];
    }

    /**
     * selecteds holds only this page's songs, indexed from 0 per row, while page only offsets the
     * numbering: page 2 gives serial 12, so row 0 shows "13".
     */
    public void updateData(List<Kselected> selecteds, int page, int plyflg) {
        mPage=page;
        this.plyflg = plyflg;
        int serial=page*show_limit;
        mSelecteds = selecteds;
        for(int i=0;i<show_limit;i++) {
            if(i < selecteds.size()){

                ViewUtil.isGONE(mPageItems[i].page_song_item,0);

                // The collect button is shown only in mode 3.
                if (plyflg == 3) {
                    ViewUtil.isGONE(mPageItems[i].collect, View.VISIBLE);
                } else {
                    ViewUtil.isGONE(mPageItems[i].collect, 1);
                }
                ViewUtil.isGONE(mPageItems[i].priority,View.VISIBLE);
                ViewUtil.isGONE(mPageItems[i].del, View.VISIBLE);

                final Kselected data=selecteds.get(i);
                mPageItems[i].data=data;
                String songNum = "";
                String songSinger = "";
                // The table number is appended only when positive, e.g. 7 gives "  (No.7)";
                // songSinger stays empty, so it adds nothing to the name.
                if(data.getTableNumber()>0){
                    songNum = ("  (No."+data.getTableNumber()+")");
                }
                mPageItems[i].songSerial.setText(""+((i+1)+serial));
                mPageItems[i].singerName.setText(data.getSINGER());

                ViewUtil.isGONE(mPageItems[i].songStatus,1);
                if(plyflg == 0) {
                	// Mode 0 labels the row as downloading when its song code matches DLManager's
                	// current download, and as waiting to download otherwise.
                	Kselected downloadIng = DLManager.getInstance().getDownloadIngSong();
                	if (downloadIng != null && data.getSONGBM().equals(downloadIng.getSONGBM())) {
                		mPageItems[i].name.setText(data.getSONGNAME()+songSinger+songNum);
                		mPageItems[i].songStatus.setText("(下载中)");
                	} else {
                		mPageItems[i].name.setText(data.getSONGNAME()+songSinger+songNum);
                		mPageItems[i].songStatus.setText("(待下载)");
                	}
                	ViewUtil.isGONE(mPageItems[i].songStatus,View.VISIBLE);
                } else if(plyflg == 1) {
                	// Mode 1 treats the first song overall (row 0 of page 0) as the one playing
                	// and hides its priority and delete buttons.
                	if (i + 1 + serial == 1) {
                		mPageItems[i].name.setText(data.getSONGNAME()+songSinger+songNum);
                		mPageItems[i].songStatus.setText("(正在播放)");
                		ViewUtil.isGONE(mPageItems[i].songStatus,View.VISIBLE);
                		ViewUtil.isGONE(mPageItems[i].priority,1);
                		ViewUtil.isGONE(mPageItems[i].del,1);
                	} else {
                		mPageItems[i].name.setText(data.getSONGNAME()+songSinger+songNum);
                		ViewUtil.isGONE(mPageItems[i].priority,View.VISIBLE);
                		ViewUtil.isGONE(mPageItems[i].del,View.VISIBLE);
                	}
                } else {
                	mPageItems[i].name.setText(data.getSONGNAME()+songSinger+songNum);
                }
            }else{
                // Nulling data makes onClick ignore clicks on this empty row.
                mPageItems[i].data=null;
                mPageItems[i].songSerial.setBackgroundResource(R.color.tm);
                mPageItems[i].songSerial.setText("");
                mPageItems[i].name.setText("");
                mPageItems[i].singerName.setText("");
                ViewUtil.isGONE(mPageItems[i].page_song_item,1);
            }
        }
    }

    /**
     * Focuses row 0's priority button; mSelecteds is only set by updateData, so that must run
     * first.
     */
    public void setFirstItemFocus(){
        List<Kselected> mSelectList = mSelecteds;
        if(mSelectList.size()>=0){
            mPageItems[0].priority.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if(!OnclickUtil.isFastDoubleClick()){
            // The tag is the row index set by the subclass constructor.
            int position = (Integer) v.getTag();
            ViewHold item = mPageItems[position];
            if(position >= 0 && position < show_limit) {
                if(item.data!=null){
                    Kselected selected = item.data;
                    if(v ==item.del){
                        long mTime = System.currentTimeMillis();
                        if(mTime-delTime>=1000){
                            delTime=mTime;

                            // In mode 0 delete removes the download task; in other modes it
                            // deletes the queue row by XH and asks the listener to refresh. Both
                            // paths then ask MainActivity to recount the selected songs.
                            if(plyflg == 0) {
                            	DLManager.getInstance().removeDownloadTask(selected, true);
                            } else {
                            	SelectedDao.getInstance().deleteByIdSelected(selected.getXH());
                            	mHolderClickListener.onHolderClick(200);
                            }

                            MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
                        }
                    }else if(v == item.priority){
                        long mTime = System.currentTimeMillis();
                        if(mTime-priTime>=1000){
                            priTime=mTime;

                            if(plyflg == 1){
                                // Row 0 of page 0 posts PALY_NEXT_SONG instead of reordering.
                                if(position == 0 && mPage == 0){
                                    MainActivity.handler.sendEmptyMessage(MainActivity.PALY_NEXT_SONG);
                                }else{
                                    // Moves the song to the front by giving it an XH one below the
                                    // current minimum, e.g. a minimum of 5 gives it 4.
                                    long minxh = SelectedDao.getInstance().getMinXH()-1;
                                    SelectedDao.getInstance().updateXH(minxh,selected.getXH());
                                    mHolderClickListener.onHolderClick(200);
                                    MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
                                }
                            }else if(plyflg == 3){
                                // In mode 3, priority replays the song through KtvAddPlay as
                                // SONG_PLAY.
                                KtvAddPlay.selectReplayAdd(context,selected,KtvAddPlay.SONG_PLAY);
                            } else if (plyflg == 0) {
                            	//下载列表置顶下载
                            	DLManager.getInstance().setDownloadFirst(selected);
                            	mHolderClickListener.onHolderClick(200);
                            }
                        }
                    }else if(v == item.collect){
                        // Collect toggles for the current user: a collected song is removed;
                        // otherwise it is added only if the collection limit check passes and the
                        // song code is found in KsongDao.
                        if(CollectSongDao.getInstance(context).isCollectSong(MyApplication.userNo,mPageItems[position].data.getSONGBM())){
                            CollectSongDao.getInstance(context).deleteCollectSong(MyApplication.userNo,mPageItems[position].data.getSONGBM());
                            LogUtil.Toast(context,"取消收藏");
                        }else {
                            if(CollectSongDao.getInstance(context).exceedThousand()){
                                LogUtil.Toast(context, context.getResources().getString(R.string.TheNumberOfMoreThanCollections));
                            }else{
                                Ksong song = KsongDao.getInstance().getSongBySONGNO(mPageItems[position].data.getSONGBM());
                                if(song!=null){
                                    KtvAddPlay.addCollectSong(context,MyApplication.userNo, song);
                                    LogUtil.Toast(context,"已收藏");
                                }else {
                                    LogUtil.Toast(context,"本地未找到该歌曲！");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Views and bound data of one row; data is null when the row is empty.
     */
    class ViewHold {
        public Kselected data;
        public View page_song_item;
        public TextView songSerial;
        public TextView name;
        public TextView songStatus;
        public TextView singerName;
        public View priority;
        public View collect;
        public View del;

    }

    /**
     * Must be set before delete or priority clicks in modes 0 and 1, since onClick calls the
     * listener directly.
     */
    public void SetOnSetHolderClickListener(SelectedSongHolderClickListener holderClickListener) {
        mHolderClickListener = holderClickListener;
    }

    /**
     * Called with 200 after the queue or download order changes so the owner can reload.
     */
    public interface SelectedSongHolderClickListener {
        void onHolderClick(int position);
    }
}
