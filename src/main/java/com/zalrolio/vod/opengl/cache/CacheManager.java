/*
 * Preloads picture bitmaps at startup. It takes the pictures of at most the first 30 singers and
 * the first 24 songs returned by a default SingerQuery and SongQuery, and passes each one to
 * ImageCache.addBitmapByPath, which does nothing in low memory. releaseCache empties the external
 * picture cache and the string cache, but not the internal resource cache.
 */
package com.zalrolio.vod.opengl.cache;

import android.content.Context;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.KsingerDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.opengl.cache.LruCahce.ExternalPictureCache;
import com.zalrolio.vod.opengl.cache.LruCahce.ExternelStringCache;
import com.zalrolio.vod.util.ktv.KtvAddPlay;

import java.util.List;

import sc.common.lib.ScFile;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.SongQuery;

public class CacheManager {

    public static void initCache(Context context) {
        cacheSingerPicture(context);
        cacheSongPicture(context);
    }

    public static void releaseCache(){
        ExternalPictureCache.getInstance().clearCache();
        ExternelStringCache.getInstance().clearCache();
    }

    private static void cacheSingerPicture(Context context) {
        List<Ksinger> singerList = KsingerDao.getInstance().getAllKsinger(new SingerQuery());
        int size = singerList.size();
        // Caps preloading at 30 entries; a list of 12 singers loads at most 12, because the loop
        // breaks at the end of the list.
        int count = 10 * 3;
        for (int i = 0; i < count; i++) {
            if (i < size) {
                String picName = singerList.get(i).getPicture();
                String picPath = null;
                if (picName != null) {
                    // A picture name is first looked up under SINGER_PICTURE_PATH. Failing that, a
                    // name starting with / is used as an absolute path if it exists; otherwise the
                    // singer is skipped.
                    if (ScFile.exist(MyApplication.SINGER_PICTURE_PATH + picName)) {
                        picPath = MyApplication.SINGER_PICTURE_PATH + picName;
                    } else if (picName.startsWith("/") && ScFile.exist(picName)) {
                        picPath = picName;
                    }
                }
                if (picPath != null){
                    ImageCache.addBitmapByPath(picPath);
                }
            } else {
                break;
            }
        }
        // Requests a garbage collection once the decoding pass is done.
        System.gc();
    }

    private static void cacheSongPicture(Context context) {
        List<Ksong> songList = KsongDao.getInstance().getAllKsong(new SongQuery());
        int size = songList.size();
        // Songs are capped at 24 entries, with the same early break.
        int count = 8 * 3;
        for (int i = 0; i < count; i++) {
            if (i < size) {
                String picPath = KtvAddPlay.getSongPicPath(songList.get(i));
                if (ScFile.exist(picPath)){
                    ImageCache.addBitmapByPath(picPath);
                }
            } else {
                break;
            }
        }
        System.gc();
    }

}
