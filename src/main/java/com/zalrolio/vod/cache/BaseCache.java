/*
 * Keeps bitmaps under keys of type T in two stores: an LruCache with a kilobyte budget, which
 * recycles each bitmap it evicts or replaces, and a HashMap of pinned bitmaps that nothing evicts.
 * Lookups try the pinned map first, then the LRU, and return null on a miss or a null key.
 * clearCache recycles and empties both stores, and it also runs from finalize.
 */
package com.zalrolio.vod.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.zalrolio.vod.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <p><b>Package:</b> com.zalrolio.vod.cache </p>
 * <p><b>ClassName:</b> BaseCache </p>
 * <p><b>Description:</b> 基础缓存类</p>
 */
class BaseCache<T> {

    private final static String TAG = "BaseCache";
    /**
     * Bounded store; its capacity is a count of kilobytes as weighed by sizeOf.
     */
    private LruCache<T, Bitmap> mMemoryCache;
    /**
     * Pinned store with no size limit; its bitmaps count against no budget.
     */
    private HashMap<T, Bitmap> mBitmapList = null;

    public BaseCache(int maxSize) {
        init(maxSize);
    }

    /**
     * @Title: init
     * @Description: 初始化
     * @param @param maxSize
     * @return void
     * @throws
     */
    void init(int maxSize) {
        if (mBitmapList == null) {
            mBitmapList = new HashMap<T, Bitmap>(200);
        }
        if (mMemoryCache == null) {
            mMemoryCache = new LruCache<T, Bitmap>(maxSize) {
                // A bitmap weighs its pixel bytes over 1024, rounded down: a 100x100 ARGB_8888
                // bitmap has 400 row bytes, so 400 * 100 / 1024 = 39 KB, and a bitmap under 1 KB
                // weighs 0.
                @Override
                protected int sizeOf(T key, Bitmap bitmap) {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }

                // LruCache's default create returns null, so get on a missing key yields null.
                @Override
                protected Bitmap create(T key) {
                    return super.create(key);
                }

                // Runs on eviction, on remove, on evictAll and when put replaces a key, so any
                // bitmap that leaves the LRU is recycled and must not be drawn afterwards; the
                // check avoids recycling it twice.
                @Override
                protected void entryRemoved(boolean evicted, T key, Bitmap oldValue, Bitmap newValue) {
                    if (oldValue != null && !oldValue.isRecycled()) {
                        oldValue.recycle();
                    }
                }

            };
        }
    }

    /**
     * @Title: clearCache 
     * @Description: 清除缓存
     * @return void
     * @throws
     */
    public void clearCache() {
        if (mMemoryCache != null) {
            if (mMemoryCache.size() > 0) {
                LogUtil.d(TAG + " mMemoryCache.size() " + mMemoryCache.size());
                // evictAll sends each entry through entryRemoved, so every LRU bitmap is recycled.
                mMemoryCache.evictAll();
                LogUtil.d(TAG + " mMemoryCache.size()" + mMemoryCache.size());
            }
        }

        if (mBitmapList != null) {
            if (mBitmapList.size() > 0) {
                Set<Map.Entry<T, Bitmap>> entrys = mBitmapList.entrySet();
                // Pinned bitmaps have no removal callback, so they are recycled here before the
                // map is cleared.
                for (Map.Entry<T, Bitmap> entry : entrys) {
                    Bitmap bitmap = entry.getValue();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                mBitmapList.clear();
            }
        }

        System.gc();
    }

    /**
     * @Title: addBitmapToMemoryCache 
     * @Description: 添加图片到缓存中
     * @param @param key
     * @param @param bitmap
     * @return void
     * @throws
     */
    public synchronized void addBitmapToMemoryCache(final T key, final Bitmap bitmap) {
        // Null keys or bitmaps are dropped here, since LruCache.put throws on a null key or value.
        if (key == null || bitmap == null || mMemoryCache == null) {
            LogUtil.d(TAG + " the res is aready exits");
            return;
        }

        // Removing first fires entryRemoved, which recycles the bitmap previously held under this
        // key.
        if (mMemoryCache.get(key) != null) {
            mMemoryCache.remove(key);
        }
        mMemoryCache.put(key, bitmap);
    }

    /**
     * @Title: addBitmapToList 
     * @Description: 添加图片到列表中
     * @param @param key
     * @param @param bitmap
     * @return void
     * @throws
     */
    public synchronized void addBitmapToList(final T key, Bitmap bitmap) {
        // A key that is already pinned keeps its first bitmap until it is removed or cleared.
        if (key == null || bitmap == null || mBitmapList == null || mBitmapList.containsKey(key)) {
            LogUtil.d(TAG + " the res is aready exits");
            return;
        }

        if (mBitmapList.containsKey(key)) {
            Bitmap bitmapTemp = mBitmapList.remove(key);
            if (bitmapTemp != null && !bitmapTemp.isRecycled()) {
                bitmapTemp.recycle();
            }
        }
        mBitmapList.put(key, bitmap);
    }

    /**
     * @Title: getBitmapFromMemCache 
     * @Description: 从缓存中获取图片
     * @param @param key
     * @param @return
     * @return Bitmap
     * @throws
     */
    public synchronized Bitmap getBitmapFromMemCache(final T key) {
        if (key == null) {
            return null;
        }

        Bitmap bitmap = null;
        // The pinned map wins when both stores hold a key, and an LRU hit also becomes the most
        // recently used entry.
        if (mBitmapList != null) {
            bitmap = mBitmapList.get(key);
            if (bitmap == null) {
                if (mMemoryCache != null) {
                    bitmap = mMemoryCache.get(key);
                }
            }
        }
        return bitmap;
    }

    /**
     * @Title: removeImageCache 
     * @Description: 移除图片缓存
     * @param @param key
     * @return void
     * @throws
     */
    public synchronized void removeImageCache(final T key) {
        if (key == null) {
            return;
        }

        if (mMemoryCache != null) {
            // The pinned map is checked only when the LRU held nothing under the key.
            Bitmap bitmap = mMemoryCache.remove(key);
            if (bitmap == null && mBitmapList != null) {
                if (mBitmapList.containsKey(key)) {
                    mBitmapList.remove(key);
                }

            }
        }
        System.gc();
    }

    @Override
    protected void finalize() throws Throwable {
        clearCache();
        super.finalize();
    }
}
