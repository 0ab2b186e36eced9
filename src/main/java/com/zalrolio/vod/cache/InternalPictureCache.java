package com.zalrolio.vod.cache;

/**
 * 
 * <p><b>Package:</b> com.zalrolio.vod.cache </p>
 * <p><b>ClassName:</b> InternalPictureCache </p>
 * <p><b>Description:</b> 内置图片缓存类</p>
 */
public class InternalPictureCache extends BaseCache<Object> {

    private static InternalPictureCache mInstance;

    public static InternalPictureCache getInstance() {
        if (mInstance == null) {
            synchronized (InternalPictureCache.class) {
                if (mInstance == null) {
                    // Keys are resource IDs, or an ID's circle or padded key. The budget in KB is
                    // 1/256 of the maximum heap, so a 256 MB heap gives 1024 KB.
                    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 256);
                    mInstance = new InternalPictureCache(maxMemory);
                }
            }
        }
        return mInstance;
    }

    private InternalPictureCache(int maxSize) {
        super(maxSize);
    }

}
