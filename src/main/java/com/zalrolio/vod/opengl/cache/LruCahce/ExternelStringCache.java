/*
 * Lazily creates one shared BaseCache keyed by StringItem, using double-checked locking on a
 * volatile field.
 */
package com.zalrolio.vod.opengl.cache.LruCahce;

import com.zalrolio.vod.opengl.cache.StringItem;

public class ExternelStringCache extends BaseCache<StringItem> {
    protected static volatile ExternelStringCache mInstance = null;

    public static ExternelStringCache getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (ExternelStringCache.class) {
                if (mInstance == null) {
                    // Dividing maxMemory bytes by 1024 gives kilobytes, and dividing by 128 gives
                    // the limit: 262144 / 128 = 2048 KB for a 256 MB heap.
                    mInstance = new ExternelStringCache((int) ((Runtime
                            .getRuntime().maxMemory()) / 1024 / 128));// 1/128
                }
            }
        }
        return mInstance;
    }

    private ExternelStringCache(int maxersize) {
        super(maxersize);
    }

}
