/*
 * Manages the image caches as a whole. releaseCache empties and recycles the external picture,
 * external string and internal picture singletons, and it creates any of them that did not exist
 * yet. The two private preloaders read the first few singers and songs from the DAOs. When a
 * picture file exists, they pin it into ExternalPictureCache through ImageCache.addBitmapByPath.
 * initCache does nothing.
 */
package com.zalrolio.vod.cache;

import android.content.Context;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.KsingerDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.ktv.KtvAddPlay;

import java.util.List;

import sc.common.lib.ScFile;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.SongQuery;

/**
 * 
 * <p><b>Package:</b> com.zalrolio.vod.cache </p>
 * <p><b>ClassName:</b> CacheManager </p>
 * <p><b>Description:</b> 缓存管理类</p>
 */
public class CacheManager {

    /**
     * @Title: initCache 
     * @Description: 初始化缓存
     * @param @param context
     * @return void
     * @throws
     */
    public static void initCache(Context context) {
    }

    /**
     * @Title: releaseCache 
     * @Description: 释放缓存
     * @return void
     * @throws
     */
    public static void releaseCache() {
        ExternalPictureCache.getInstance().clearCache();
        ExternelStringCache.getInstance().clearCache();
        InternalPictureCache.getInstance().clearCache();
    }

    /**
     * @Title: cacheSingerPicture 
     * @Description: 缓存歌星图片
     * @param @param context
     * @return void
     * @throws
     */
    private static void cacheSingerPicture(Context context) {
        List<Ksinger> mList;
        int showLimit = 10; // 缓存歌手图片数量
        mList = KsingerDao.getInstance().getAllKsinger(new SingerQuery());
        int len = mList.size();
        // Covers the first min(showLimit, len) singers: with 25 singers only indices 0 to 9 are
        // read, and with 4 singers all four are read.
        for (int i = 0; i < showLimit && i < len; i++) {
            String picUrl = mList.get(i).getPicture();
            String singerPicPath = null;
            if (picUrl != null) {
                // A picture name is tried first under SINGER_PICTURE_PATH and then as a path on
                // its own; a null name, or one found in neither place, is skipped.
                if (ScFile.exist(MyApplication.SINGER_PICTURE_PATH + picUrl)) {
                    singerPicPath = MyApplication.SINGER_PICTURE_PATH + picUrl;
                } else if (ScFile.exist(picUrl)) {
                    singerPicPath = picUrl;
                }
            }
            if (singerPicPath != null) {
                // Does nothing in low memory, and a path that is already pinned keeps its first
                // bitmap.
                ImageCache.addBitmapByPath(singerPicPath);
            }
        }
        System.gc();
    }

    /**
     * @Title: cacheSongPicture 
     * @Description: 缓存歌曲图片
     * @param @param context
     * @return void
     * @throws
     */
    private static void cacheSongPicture(Context context) {
        List<Ksong> mList;
        int showLimit = 8; // 缓存歌曲图片数量
        mList = KsongDao.getInstance().getAllKsong(new SongQuery());
        int len = mList.size();
        // Same bound as above, with a limit of 8 songs.
        for (int i = 0; i < showLimit && i < len; i++) {
            String path = KtvAddPlay.getSongPicPath(mList.get(i));
            if (ScFile.exist(path)) {
                ImageCache.addBitmapByPath(path);
            }
        }
    }
}
