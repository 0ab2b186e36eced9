/*
 * Keeps one shared cache with Integer keys, created on first use under a class lock.
 */
package com.zalrolio.vod.cache;

/**
 * 
 * <p><b>Package:</b> com.zalrolio.vod.cache </p>
 * <p><b>ClassName:</b> InternalStringCache </p>
 * <p><b>Description:</b> 本地字符串缓存类</p>
 */
public class InternalStringCache extends BaseCache<Integer> {

    private static InternalStringCache mInstance;

    public static InternalStringCache getInstance() {
        if (mInstance == null) {
            synchronized (InternalStringCache.class) {
                if (mInstance == null) {
                    // The budget in KB is 1/128 of the maximum heap: a 256 MB heap gives 262144 KB
                    // / 128 = 2048 KB.
                    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 128);
                    mInstance = new InternalStringCache(maxMemory);
                }
            }
        }
        return mInstance;
    }

    private InternalStringCache(int maxSize) {
        super(maxSize);
    }

}
