/*
 * Binds one page of download rows to DLManager's download list and forwards the row buttons to it.
 * The constructor finds a fixed set of views for each row by numbered ids and tags each view with
 * its row index. updateData fills the rows from a list of Kselected songs and shows a status hint.
 * For a song that is downloading, it attaches a DownloadListener keyed by the song's path, whose
 * user tag is the row. Progress callbacks reach the row through ViewHold.refresh, which ignores
 * updates whose target path no longer matches the row's song.
 */
package com.zalrolio.vod.adapter.mypageAdapter.cloud.baseAdapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.pop.popCloud.download.DownloadInfo;
import com.zalrolio.vod.pop.popCloud.download.DownloadListener;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.webservice.entity.SK_Result;
import com.sc.tv.vod.R;

import java.math.BigDecimal;
import java.util.List;

public class CloudDataAdapter  implements View.OnClickListener {
    Context context ;
    /**
     * One holder per row, indexed 0 to show_limit-1; the index equals the tag set on each of the
     * row's views.
     */
    private ViewHold[] mPageItems = null ;
    int show_limit = 0 ;
    public CloudDataAdapter(Context context, View viewpage_item, int showLimit)
    {
        this.context = context ;
        show_limit = showLimit ;
        // The layout must provide item_cloudSerial0, item_cloudName0 and the other ids up to
        // show_limit-1; findViewById returns null for a missing id, and the next call on that view
        // would throw.
        mPageItems = new ViewHold[show_limit];
        for (int i = 0 ; i < show_limit ; i ++)
        {
            mPageItems[i] = new ViewHold() ;
            mPageItems[i].serial = (TextView) viewpage_item.findViewById(ResManager.id("item_cloudSerial"+i));
            // This integer tag is the row index that onClick reads back to find the holder.
            mPageItems[i].serial.setTag(i);
            ResManager.setTextStrNotAddCache(mPageItems[i].serial ,"", R.dimen.font_pageSingerItemTxt_size);

            mPageItems[i].name = (TextView) viewpage_item.findViewById(ResManager.id("item_cloudName"+i));
            mPageItems[i].name.setTag(i);
            ResManager.setTextStrNotAddCache(mPageItems[i].name , "", R.dimen.font_pageCloud_txt_sp );
            mPageItems[i].hints = (TextView) viewpage_item.findViewById(ResManager.id("item_cloudHint"+i));
            mPageItems[i].hints.setTypeface(ResManager.getTypeface());
            mPageItems[i].hints.setTag(i);

            mPageItems[i].cancel  = (ImageView) viewpage_item.findViewById(ResManager.id("item_cloudCancel"+i));
            mPageItems[i].cancel.setTag(i);
            mPageItems[i].cancel.setOnClickListener(this);

            mPageItems[i].priority  = (ImageView) viewpage_item.findViewById(ResManager.id("item_cloudPriority"+i));
            mPageItems[i].priority.setTag(i);
            mPageItems[i].priority.setOnClickListener(this);

            mPageItems[i].restart = (ImageView) viewpage_item.findViewById(ResManager.id("item_cloudRestart"+i));
            mPageItems[i].restart.setTag(i);
            mPageItems[i].restart.setOnClickListener(this);
        }
    }
     public void updateData(List<Kselected> oneKsongs, int page )
     {
         // Serial of the row before the page's first row: page 2 with show_limit 6 gives 12, so
         // row 0 shows 13.
         int serial = page*show_limit;
         for(int i = 0 ; i< show_limit ; i++)
         {
             // Rows past the end of the list are blanked, so a short last page shows no stale
             // song.
             if (i < oneKsongs.size())
             {
                 ViewUtil.isGONE(mPageItems[i].restart ,0);
                 ViewUtil.isGONE(mPageItems[i].priority ,0);
                 ViewUtil.isGONE(mPageItems[i].cancel ,0);

                 Kselected song = oneKsongs.get(i);
                 // The song is stored before the state checks so that clicks and progress
                 // refreshes act on it.
                 mPageItems[i].data = song ;
                 // PLYFLG values 4, 6, 5 and 1 each show a fixed hint, and 2 means an active
                 // download. The hint is cleared first, so any other value shows no hint.
                 int state = song.getPLYFLG() ;
                 ResManager.setTextClear(mPageItems[i].hints);
                 if (state == DLManager.ERROR) {
                     mPageItems[i].hints.setText(context.getString(R.string.downloadDefeat));
                 } else if (state == DLManager.NOT_AVAILABLE) {
                     mPageItems[i].hints.setText(context.getString(R.string.noAvailableNetwork));
                 } else if (state == DLManager.NOT_EXIST) {
                     mPageItems[i].hints.setText(context.getString(R.string.DidntCloudMvResources));
                 } else if (state == DLManager.NOT_STARAT) {
                     mPageItems[i].hints.setText(context.getString(R.string.waiting_download));
                 } else if (state == DLManager.DOWNLOADING) {
                     // A downloading song without a begindownload result shows the connecting hint
                     // instead of progress.
                     SK_Result mResult = song.getBegindownload() ;
                     if (mResult != null) {
                         String path = song.getPATH();
                         // Progress is shown only when DLManager has download info for the song's
                         // path; otherwise the cleared hint stays empty.
                         DownloadInfo downloadInfo = DLManager.getInstance().getHttpDownloadInfo(path);
                         if (downloadInfo != null) {
                             String url = mResult.getUrl();
                             KtvLog.d("name=" + song.getSONGNAME() + " refresh UI url=" + url + " path=" + path);
                             mPageItems[i].refresh(song ,downloadInfo);
                             // Each path has one listener: an existing one is kept and only
                             // retargeted to this row, so a reused page takes over updates for the
                             // song it now shows without adding a second listener.
                             DownloadListener downloadListener = DLManager.getInstance().getDownloadListener(path);
                             if(downloadListener == null)
                             {
                                 downloadListener = new MyDownloadListener();
                                 downloadListener.setUserTag(mPageItems[i]);
                                 DLManager.getInstance().addDownloadListener(path , downloadListener );
                             }else{
                                 downloadListener.setUserTag(mPageItems[i]);
                             }
                         }
                     }else{
                         mPageItems[i].hints.setText(context.getString(R.string.connecting));
                     }
                 }
                 ResManager.setTextStrNotAddCache(mPageItems[i].serial ,  (i+1+serial) + "");
                 // A positive table number is appended: singer A, song B and table 3 give "A - B
                 // (No.3)".
                 if (song.getTableNumber() > 0) {
                     String tableNo="  (No."+song.getTableNumber()+")";
                     ResManager.setTextStrNotAddCache(mPageItems[i].name, song.getSINGER() + " - " + song.getSONGNAME() + tableNo);
                 } else {
                     ResManager.setTextStrNotAddCache(mPageItems[i].name, song.getSINGER() + " - " + song.getSONGNAME());
                 }
             }
             else
             {
                 // With data cleared, onClick and setFirstItemFocus treat the row as empty.
                 mPageItems[i].data = null;
                 mPageItems[i].serial.setBackgroundResource(R.color.tm);
                 ResManager.setTextClear(mPageItems[i].serial);
                 ResManager.setTextClear(mPageItems[i].name);
                 ResManager.setTextClear(mPageItems[i].hints);

                 ViewUtil.isGONE(mPageItems[i].restart ,1);
                 ViewUtil.isGONE(mPageItems[i].priority ,1);
                 ViewUtil.isGONE(mPageItems[i].cancel ,1);
             }
         }
     }

    /**
     * Focuses the first row's priority button when the row holds a song.
     */
    public boolean setFirstItemFocus() {
        if (mPageItems.length > 0 && mPageItems[0].data != null) {
            mPageItems[0].priority.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        // Any click inside the fast double-click window is dropped, and restart also has its own
        // 500 ms window.
        if(OnclickUtil. isFastDoubleClick())return;
        // The tag gives the row index, and the clicked view is matched by identity against that
        // row's three buttons.
        int pos = (Integer) v.getTag();
        ViewHold hold = mPageItems[pos] ;
        if(pos >= 0 && pos < show_limit)
        {
            // A click on an empty row does nothing.
            if(hold.data != null)
            {
                if(v == hold.cancel)
                {
                    DLManager.getInstance().removeDownloadTask(hold.data , true);
                }
                else if( v == hold.restart )
                {
                    if(OnclickUtil.isFastDoubleClickDelay(500L))return;
                    DLManager.getInstance().restartTask(hold.data);
                }else if( v == hold.priority)
                {
                    DLManager.getInstance().setDownloadFirst(hold.data );
                }
            }
        }
    }


    /**
     * Registered per download path in updateData; its user tag is the holder of the row that
     * currently shows that path.
     */
    private class MyDownloadListener extends DownloadListener {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            if (downloadInfo != null) {
                String networkSpeed = null;
                // A speed under 0.01 shows as "0:00"; any other speed goes through
                // Formatter.formatFileSize, which turns a byte count into readable text.
                if(downloadInfo.getNetworkSpeed() < 0.01f)
                {
                    networkSpeed = "0:00" ;
                }else{
                    networkSpeed = Formatter.formatFileSize(context, downloadInfo.getNetworkSpeed());
                }
                if (downloadInfo.getTotalLength() > 0) {
                    // The percentage is rounded half-up to two decimals: 1234 of 5000 gives 24.68,
                    // and 1 of 3 gives 33.33.
                    double proress = new BigDecimal(downloadInfo.getProgress() * 100.0f
                            / downloadInfo.getTotalLength()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    KtvLog.d(context.getString(R.string.download_speed_text, " " + networkSpeed + "/s ", " " + proress + "%"));
                } else {
                    KtvLog.d(context.getString(R.string.download_speed_text, " 0:00/s ", " 0%"));
                }
            }

            // The holder's refresh checks the path again, so a holder reused for another song is
            // not overwritten.
            if (getUserTag() != null)
            {
                ViewHold holder = (ViewHold) getUserTag();
                holder.refresh(downloadInfo);
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Drops this path's listener, so a later updateData for the same path registers a new
            // one.
            DLManager.getInstance().removeDownloadListener(downloadInfo.getTargetPath());
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e)
        {
            LogUtil.i("MyDownloadListener-下载错误:"+errorMsg);
        }
    }
    private class ViewHold{
        public TextView serial ;
        public TextView name ;
        public TextView hints ;
        public ImageView cancel ;
        public ImageView priority ;
        public ImageView restart ;
         public Kselected data ;

        /**
         * Binds the holder to song first, so the path check in refresh compares against this song.
         */
        public  void refresh(Kselected song , DownloadInfo downloadInfo) {
            data = song ;
            refresh(downloadInfo);
        }

        private void refresh(DownloadInfo downloadInfo) {
            // Nothing is shown when the row is empty or its song has no begindownload result.
            if(data == null || data.getBegindownload() == null)
            {
                return ;
            }
            String savePath = downloadInfo.getTargetPath() ;
            // A listener can outlive its row's song when the page is refilled; matching the target
            // path against the song's PATH keeps updates on the right row.
            if(savePath == null || (!savePath.equals(data.getPATH())))
            {
                return  ;
            }
            int state = downloadInfo.getState();
            LogUtil.i("refresh name=" + data.getSONGNAME() + "  state=" + state);
            // States 0, 3 and 5 show fixed strings, and state 2 shows speed and percentage as
            // onProgress logs them; any other state leaves the hint as it was.
            if (state == 0) {
                hints .setText(context.getString(R.string.stop));
            } else if (state == 3) {
                hints .setText(context.getString(R.string.pauseIng));
            } else if (state == 5) {
                hints.setText(context.getString(R.string.DownloadError));
            } else if (state == 2) {
                String networkSpeed = null;
                if(downloadInfo.getNetworkSpeed() < 0.01f)
                {
                    networkSpeed = "0:00" ;
                }else {
                    networkSpeed = Formatter.formatFileSize(context, downloadInfo.getNetworkSpeed());
                }

                // When the total length is zero or unknown, the text falls back to 0:00/s and 0%.
                if (downloadInfo.getTotalLength() > 0) {
                    double proress = new BigDecimal(downloadInfo.getProgress() * 100.0f
                            / downloadInfo.getTotalLength()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    hints.setText(context.getString(R.string.download_speed_text, " " + networkSpeed + "/s ", " " + proress + "%"));
                } else  {
                    hints.setText(context.getString(R.string.download_speed_text, " 0:00/s ", " 0%"));
                }
            }
        }
    }
}
