/*
 * Adds and removes favourite songs for MyApplication.userNo through CollectSongDao, and keeps a
 * caller-owned int array in step: collectColor[position] becomes 1 after an add and 2 after a
 * removal. When both a user number and a password are set, the array and the row image are updated
 * in place. Otherwise the array is left alone and collectListener, if set, is asked to reload the
 * data. Adding is refused with a toast while exceedThousand() is true.
 */
package com.zalrolio.vod.util.ktv;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.LogUtil;
import com.sc.tv.vod.R;

public class KtvCollect {
    public interface CollectListener{
        void onRefreshData();
    }

    /**
     * Public, and also set through setMyCollectListener. When it is null, the not-logged-in paths
     * skip the refresh.
     */
    public CollectListener collectListener;
    public KtvCollect(){

    }

    public void setMyCollectListener(CollectListener collectListener){
        this.collectListener = collectListener;
    }

    /**
     * When logged in this toggles: an existing favourite is removed and its image cleared,
     * otherwise the song is added and marked 1 without touching the image. Without a login it only
     * adds, with no isCollectSong check, under whatever userNo holds.
     */
    public void collect(final Context context,Ksong ksong,ImageView collectImg,int position,int[] collectColor){
        if (!TextUtils.isEmpty(MyApplication.userNo) && !TextUtils.isEmpty(MyApplication.password)) {
            if (CollectSongDao.getInstance(context).isCollectSong(MyApplication.userNo, ksong.getSONGBM())) {
                LogUtil.e("歌曲页面收藏，取消收藏");
                CollectSongDao.getInstance(context).deleteCollectSong(MyApplication.userNo, ksong.getSONGBM());
                // The image is cleared only when the array did not already say 2. An array out of
                // step with the database therefore leaves the image unchanged.
                if (collectColor[position] != 2) {
                     if (collectImg != null) {
                        collectImg.setImageDrawable(null);
                     }
                    collectColor[position] = 2;
                }
            } else {
                LogUtil.e("歌曲页面收藏，收藏");
                if (CollectSongDao.getInstance(context).exceedThousand()) {
                    LogUtil.Toast(context, context.getResources().getString(R.string.TheNumberOfMoreThanCollections));
                } else {
                    //不重复才收藏
                    KtvAddPlay.addCollectSong(context, MyApplication.userNo, ksong);
                    if (collectColor[position] != 1) {
                        collectColor[position] = 1;
                    }
                }
            }
        }else{
            if (CollectSongDao.getInstance(context).exceedThousand()) {
                LogUtil.Toast(context, context.getResources().getString(R.string.TheNumberOfMoreThanCollections));
            } else {
                 KtvAddPlay.addCollectSong(context, MyApplication.userNo, ksong);
                 LogUtil.e("歌曲页面收藏，刷新页面");

                if(collectListener!=null){
                    collectListener.onRefreshData();
                }
            }
        }
    }


    /**
     * Removes without toggling, and sets the song_collect drawable rather than clearing the image.
     * Without a login, the listener is refreshed even when nothing was deleted.
     */
    public void CancelCollectSong(Context context,String SONGBM,ImageView collectImg,int position,int[] collectColor){
        if (!TextUtils.isEmpty(MyApplication.userNo) && !TextUtils.isEmpty(MyApplication.password)) {
            if (CollectSongDao.getInstance(context).isCollectSong(MyApplication.userNo, SONGBM)) {
                CollectSongDao.getInstance(context).deleteCollectSong(MyApplication.userNo, SONGBM);
                if (collectColor[position] != 2) {
                    if (collectImg != null) {
                        collectImg.setImageResource(R.drawable.song_collect);
                    }
                    collectColor[position] = 2;
                }
            }
        }else{

            if(CollectSongDao.getInstance(context).isCollectSong(MyApplication.userNo, SONGBM)){
                CollectSongDao.getInstance(context).deleteCollectSong(MyApplication.userNo, SONGBM);
            }
			 if(collectListener!=null){
                 collectListener.onRefreshData();
             }
        }
    }

    /**
     * Never removes a favourite. The limit is checked before the login check, so at the limit even
     * an already collected song gets the toast. When logged in, the array is set to 1 whether or
     * not the song was already a favourite.
     */
    public void CollectSong(Context context,Ksong ksong,ImageView collectImg,int position,int[] collectColor){
        if (CollectSongDao.getInstance(context).exceedThousand()) {
            LogUtil.Toast(context, context.getResources().getString(R.string.TheNumberOfMoreThanCollections));
        } else {
            if (!TextUtils.isEmpty(MyApplication.userNo) && !TextUtils.isEmpty(MyApplication.password)) {
                if (CollectSongDao.getInstance(context).isCollectSong(MyApplication.userNo, ksong.getSONGBM())) {
                    if (collectColor[position] != 1) {
                        collectColor[position] = 1;
                    }
                } else {
                    KtvAddPlay.addCollectSong(context, MyApplication.userNo, ksong);

                    if (collectColor[position] != 1) {
                        collectColor[position] = 1;
                    }
                }
            } else {
                if(!CollectSongDao.getInstance(context).isCollectSong(MyApplication.userNo, ksong.getSONGBM())){
                    KtvAddPlay.addCollectSong(context, MyApplication.userNo, ksong);
                }
                if(collectListener!=null){
                    collectListener.onRefreshData();
                }
            }
        }
    }
}
