/*
 * Lazily creates a second shared BaseCache keyed by StringItem, separate from ExternelStringCache,
 * using double-checked locking.
 */
package com.zalrolio.vod.opengl.cache.LruCahce;

import com.zalrolio.vod.opengl.cache.StringItem;

public class InternalStringCache extends BaseCache<StringItem> {
    private static volatile InternalStringCache mInstance = null;
    
    public static InternalStringCache getInstance() {
        if (mInstance == null) {
            synchronized(InternalStringCache.class) {
                if (mInstance == null) {
                	// The limit is 1/128 of the heap in kilobytes; for example, a 128 MB heap
                	// gives 131072 / 128 = 1024 KB.
                	mInstance = new InternalStringCache((int)((Runtime
                            .getRuntime().maxMemory()) / 1024  / 128));//1/128
                }
            }

        }
        return mInstance;
    }

    private InternalStringCache(int maxersize) {
        super(maxersize);
    }

}
