/*
 * Keeps one shared picture cache keyed by file path, created lazily with double-checked locking.
 */
package com.zalrolio.vod.cache;

/**
 * 
 * <p><b>Package:</b> com.zalrolio.vod.cache </p>
 * <p><b>ClassName:</b> ExternalPictureCache </p>
 * <p><b>Description:</b> 外部图片缓存类</p>
 */
public class ExternalPictureCache extends BaseCache<String> {
    private static ExternalPictureCache mInstance;

    public static ExternalPictureCache getInstance() {
        if (mInstance == null) {
            synchronized (ExternalPictureCache.class) {
                if (mInstance == null) {
                    // The budget in KB is 1/256 of the maximum heap: a 512 MB heap gives 524288 KB
                    // / 256 = 2048 KB.
                    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 256);
                    mInstance = new ExternalPictureCache(maxMemory);
                }
            }
        }
        return mInstance;
    }

    private ExternalPictureCache(int maxSize) {
        super(maxSize);
    }

}
