/*
 * Returns the text bitmap for a StringItem from the string cache, or regenerates it with
 * FontUtil.generateWLT when it is absent or recycled. A recycled entry is removed first, and a
 * null result is returned without being cached.
 */
package com.zalrolio.vod.opengl.cache;

import android.graphics.Bitmap;

import com.zalrolio.vod.opengl.cache.LruCahce.ExternelStringCache;
import com.zalrolio.vod.opengl.util.FontUtil;

public class FontCache {

    public static Bitmap getFontBitmap(StringItem stringItem) {
        Bitmap bm = ExternelStringCache.getInstance().getBitmapFromMemCache(stringItem);
        if (bm != null) {
            if (bm.isRecycled()) {
                ExternelStringCache.getInstance().removeImageCache(stringItem);
            } else {
                return bm;
            }
        }
        bm = FontUtil.generateWLT(stringItem);
        if (bm != null) {
            ExternelStringCache.getInstance().addBitmapToMemoryCache(stringItem, bm);
        }
        return bm;
    }
}
