/*
 * Lazily creates one shared BaseCache keyed by any Object, using double-checked locking on a
 * volatile field.
 */
package com.zalrolio.vod.opengl.cache.LruCahce;

public class InternalPictureCache extends BaseCache<Object> {
    private static volatile InternalPictureCache mInstance = null;

    public static InternalPictureCache getInstance() {
        if (mInstance == null) {
            synchronized (InternalPictureCache.class) {
                if (mInstance == null) {
                    // The limit is 1/128 of the heap in kilobytes; for example, a 512 MB heap
                    // gives 524288 / 128 = 4096 KB.
                    mInstance = new InternalPictureCache((int) ((Runtime
                            .getRuntime().maxMemory()) / 1024 / 128));// 1/128
                }
            }

        }
        return mInstance;
    }

    private InternalPictureCache(int maxersize) {
        super(maxersize);
    }

}
