/*
 * Holds bitmaps under keys of type T in two stores. One is an LruCache whose limit is counted in
 * kilobytes and which recycles every bitmap it drops. The other is an unbounded HashMap whose
 * entries stay until they are removed or cleared. getBitmapFromMemCache checks the map before the
 * LRU cache, so a key present in both returns the map's bitmap. Each store is locked on its own
 * object, and clearCache recycles the bitmaps in both.
 */
package com.zalrolio.vod.opengl.cache.LruCahce;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.zalrolio.vod.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class BaseCache<T> {
    private static final String TAG = "BaseCache";
    /**
     * Each bitmap is weighed by its pixel bytes in kilobytes, and every bitmap leaving this cache
     * is recycled, so a caller must stop using a bitmap once it has been removed or evicted.
     */
    private final LruCache<T, Bitmap> mMemoryCache;
    /**
     * Has no size limit and never evicts; 200 is only the starting capacity. Entries leave only
     * through clearCache, or through removeImageCache when the LRU cache has no entry for the key.
     */
    private final HashMap<T, Bitmap> mBitmapList = new HashMap<T, Bitmap>(200);

    /**
     * maxSize is in kilobytes because sizeOf returns kilobytes. For example, a 1000x500 ARGB_8888
     * bitmap has 4000 row bytes, so 4000 * 500 / 1024 = 1953 units. Integer division makes a
     * bitmap under 1 KB weigh 0.
     */
    BaseCache(int maxSize) {
        mMemoryCache = new LruCache<T, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(T key, Bitmap value) {
                // The cache size will be measured in kilobytes rather than
                // number of items.

                return (value.getRowBytes() * value.getHeight()) / 1024;
            }

            @Override
            protected Bitmap create(T key) {
                // The default LruCache.create returns null, so get on a missing key returns null
                // and adds nothing.
                return super.create(key);
            }

            @Override
            protected void entryRemoved(boolean evicted, T key,
                    Bitmap oldValue, Bitmap newValue) {
                // Runs on eviction, on remove, on a put that replaces a value and on evictAll. The
                // isRecycled check keeps an already recycled bitmap from being recycled again.
                if (oldValue!=null&&!oldValue.isRecycled())
                {
                    oldValue.recycle();//去掉链表中头结点时 释放内存
                }
            }
        };
    }

    public void clearCache() {
        synchronized (mMemoryCache) {
            if (mMemoryCache.size() > 0) {
                LogUtil.d( TAG
                        + " mMemoryCache.size() " + mMemoryCache.size());
                // evictAll passes every entry through entryRemoved, so all of these bitmaps are
                // recycled here.
                mMemoryCache.evictAll();
                LogUtil.d(TAG
                        + " mMemoryCache.size()" + mMemoryCache.size());
            }
        }
        // Map entries are recycled by hand, because a HashMap has no removal callback.
        synchronized (mBitmapList) {
            Set<Map.Entry<T, Bitmap>> entrys = mBitmapList.entrySet();
            Iterator<Map.Entry<T, Bitmap>> iter = entrys.iterator();
            while (iter.hasNext()) {
                final Map.Entry<T, Bitmap> entry = iter.next();
                final Bitmap bitmap = entry.getValue();
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            }
            mBitmapList.clear();
        }
        // Only asks the VM to collect; it may ignore the request.
        System.gc();
    }
    
    /**
     * A null key or null bitmap is ignored silently. If the put pushes the total past the limit,
     * the least recently used entries are evicted and recycled. A bitmap larger than the whole
     * limit is dropped straight after being put.
     */
    public void addBitmapToMemoryCache(T key, Bitmap bitmap) {
    	if(key != null && bitmap != null) {
	    	synchronized (mMemoryCache) {
	    		// An existing, different bitmap for the key is removed first, which recycles it
	    		// through entryRemoved. The same bitmap already stored is left as it is.
	    		Bitmap existing = mMemoryCache.get(key);
	    		if (existing == bitmap) {
	    			return;
	    		}
	    		if (existing != null) {
	    			mMemoryCache.remove(key);
	            }
		        mMemoryCache.put(key, bitmap);
	        }
    	}
    }

    /**
     * The first bitmap stored for a key wins. A duplicate key, or a null key or bitmap, is only
     * logged, and the rejected bitmap is not recycled.
     */
    public void addBitmapToList(T key, Bitmap bitmap) {
        synchronized (mBitmapList) {
            if(key != null && bitmap != null && !mBitmapList.containsKey(key)) {
                mBitmapList.put(key, bitmap);
            } else {
                LogUtil.d(TAG + " the res is aready exits");
            }
        }
    }

    /**
     * A null key returns null. A hit in the LRU cache also marks that entry as most recently used.
     */
    public Bitmap getBitmapFromMemCache(T key) {
    	Bitmap bitmap = null;
    	if(key == null) {
    		return bitmap;
    	}

        synchronized (mBitmapList) {
            bitmap = mBitmapList.get(key);
        }

        if (bitmap == null) {
            synchronized (mMemoryCache) {
                bitmap = mMemoryCache.get(key);
            }
        }

        return bitmap;
    }

    /**
     * An LRU entry is recycled through entryRemoved. The map entry is removed only when the LRU
     * cache held nothing for the key, and it is not recycled. If the key is in both stores, the
     * map entry therefore stays.
     */
    public synchronized void removeImageCache(T key) {
        if(key == null) {
            return;
        }
        Bitmap bitmap;
        synchronized (mMemoryCache) {
            bitmap = mMemoryCache.remove(key);
        }
        if (bitmap == null) {
            synchronized (mBitmapList) {
                if (mBitmapList.containsKey(key)) {
                    mBitmapList.remove(key);
                }
            }
        }
    }

    /**
     * Only logs that the cache was finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LogUtil.d( TAG + " finalize");
    }

}
