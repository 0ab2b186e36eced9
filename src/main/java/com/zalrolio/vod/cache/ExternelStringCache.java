/*
 * Keeps one shared cache with String keys, created on first use under a class lock.
 */
package com.zalrolio.vod.cache;

/**
 * 
 * <p><b>Package:</b> com.zalrolio.vod.cache </p>
 * <p><b>ClassName:</b> ExternelStringCache </p>
 * <p><b>Description:</b> 外部字符缓存类</p>
 */
public class ExternelStringCache extends BaseCache<String> {

    private static ExternelStringCache mInstance;

    public static ExternelStringCache getInstance() {
        if (mInstance == null) {
            synchronized (ExternelStringCache.class) {
                if (mInstance == null) {
                    // The budget in KB is 1/512 of the maximum heap: a 256 MB heap gives 262144 KB
                    // / 512 = 512 KB.
                    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 512);
                    mInstance = new ExternelStringCache(maxMemory);
                }
            }
        }
        return mInstance;
    }

    private ExternelStringCache(int maxSize) {
        super(maxSize);
    }

}
