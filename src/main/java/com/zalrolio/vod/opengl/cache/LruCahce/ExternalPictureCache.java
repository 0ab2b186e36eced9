/*
 * Lazily creates one shared BaseCache keyed by String, using double-checked locking on a volatile
 * field.
 */
package com.zalrolio.vod.opengl.cache.LruCahce;

public class ExternalPictureCache extends BaseCache<String> {
    protected static volatile ExternalPictureCache mInstance = null;

    public static ExternalPictureCache getInstance() {
        if (mInstance == null) {
            synchronized (ExternalPictureCache.class) {
                if (mInstance == null) {
                    // maxMemory is cut to whole megabytes and multiplied by 40 to give a limit in
                    // kilobytes: a 256 MB heap gives 10240 KB, about 1/25 of the heap.
                    mInstance = new ExternalPictureCache((int) ((Runtime
                            .getRuntime().maxMemory()) / 1024 / 1024 * 40));
                }
            }

        }
        return mInstance;
    }

    private ExternalPictureCache(int maxersize) {
        super(maxersize);
    }

}
