/*
 * Each getter is a read-through cache: it looks up the key, drops an entry whose bitmap was
 * recycled, and otherwise decodes with ImageUtil. It then derives any padded or circle copy,
 * stores it and returns it. Resource images use InternalPictureCache and file paths use
 * ExternalPictureCache. The add methods preload the same keys through addBitmapToList, so later
 * getters find them. Wherever a derived copy is made, the decoded source is recycled and only the
 * copy is kept or returned.
 */
package com.zalrolio.vod.opengl.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.opengl.cache.LruCahce.ExternalPictureCache;
import com.zalrolio.vod.opengl.cache.LruCahce.InternalPictureCache;
import com.zalrolio.vod.util.ImageUtil;

/**
 * Loads bitmaps through memory caches: resources keyed by id, files keyed by path, and circle
 * copies and padded resource copies by a key of their own. While
 * MyApplication.isLowMemory is set, getters decode fresh and bypass the caches unless
 * ignoreLowMemory is true, and the add methods do nothing.
 */
public class ImageCache {

    public static Bitmap getResBitmap(Context ctx, int id) {
        return getResBitmap(ctx, id, false);
    }

    /**
     * In low memory the caller gets its own uncached decode. Otherwise an id of 0 or below returns
     * null without decoding.
     */
    public static Bitmap getResBitmap(Context ctx, int id, boolean ignoreLowMemory) {
        Bitmap bm = null;
        if (MyApplication.isLowMemory && !ignoreLowMemory) {
            bm = ImageUtil.getBitmap(ctx.getResources(), id, false);
        } else {
            if (id > 0) {
                bm = InternalPictureCache.getInstance().getBitmapFromMemCache(id);
                if (bm != null) {
                    if (bm.isRecycled()) {
                        // A recycled bitmap can no longer be drawn, so its entry is removed and
                        // the image is decoded again.
                        InternalPictureCache.getInstance().removeImageCache(id);
                    } else {
                        return bm;
                    }
                }
                // Reached on a miss, or after a recycled entry was removed; a failed decode
                // returns null and caches nothing.
                bm = ImageUtil.getBitmap(ctx.getResources(), id, false);
                if (bm != null) {
                    InternalPictureCache.getInstance().addBitmapToMemoryCache(id, bm);
                }
            }
        }
        return bm;
    }

    /**
     * Copies the image into a larger transparent ARGB_4444 bitmap. For example, a 100×50 image
     * with padding 10,10,5,5 becomes 120×60 with the image at (10,5). The cache key is the id
     * with the four paddings, apart from the unpadded overloads. This overload has no
     * ignoreLowMemory switch.
     */
    public static Bitmap getResBitmap(Context ctx, int id, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        Bitmap bm = null;
        // This branch decodes even when id is 0 or below, unlike the cached branch.
        if (MyApplication.isLowMemory) {
            bm = ImageUtil.getBitmap(ctx.getResources(), id, false);
            if (bm != null) {
                Bitmap bmTemp = Bitmap.createBitmap(bm.getWidth() + paddingLeft + paddingRight, bm.getHeight() + paddingTop + paddingBottom, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bmTemp);
                Rect rect = new Rect(paddingLeft, paddingTop, bm.getWidth() + paddingLeft, bm.getHeight() + paddingTop);
                canvas.drawBitmap(bm, null, rect, new Paint());
                // The source is recycled once it is drawn into the padded copy, so only the copy
                // survives.
                bm.recycle();
                bm = bmTemp;
            }
        } else {
            if (id > 0) {
                // For example, id 5 with paddings 10,10,5,5 gives the key "5#10,10,5,5".
                String key = paddedKey(id, paddingLeft, paddingRight, paddingTop, paddingBottom);
                bm = InternalPictureCache.getInstance().getBitmapFromMemCache(key);
                if (bm != null) {
                    if (bm.isRecycled()) {
                        InternalPictureCache.getInstance().removeImageCache(key);
                    } else {
                        return bm;
                    }
                }
                bm = ImageUtil.getBitmap(ctx.getResources(), id, false);
                if (bm != null) {
                    // Here a negative paddingBottom shrinks the bitmap but the image is still
                    // drawn at full height, so its bottom rows fall outside the bitmap.
                    Bitmap bmTemp = Bitmap.createBitmap(bm.getWidth() + paddingLeft + paddingRight, bm.getHeight() + paddingTop + paddingBottom, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bmTemp);
                    Rect rect = new Rect(paddingLeft, paddingTop, bm.getWidth() + paddingLeft, bm.getHeight() + paddingTop);
                    canvas.drawBitmap(bm, null, rect, new Paint());
                    InternalPictureCache.getInstance().addBitmapToMemoryCache(key, bmTemp);
                    bm.recycle();
                    bm = bmTemp;
                }
            }
        }
        return bm;
    }

    public static Bitmap getResBitmap(String picPath) {
        return getResBitmap(picPath, false);
    }

    /**
     * Keyed by the path string exactly as given, so two spellings of the same file are cached
     * separately.
     */
    public static Bitmap getResBitmap(String picPath, boolean ignoreLowMemory) {
        Bitmap bm = null;
        if (MyApplication.isLowMemory && !ignoreLowMemory) {
            bm = ImageUtil.getBitmap(picPath, true);
        } else {
            bm = ExternalPictureCache.getInstance().getBitmapFromMemCache(picPath);
            if (bm != null) {
                if (bm.isRecycled()) {
                    ExternalPictureCache.getInstance().removeImageCache(picPath);
                } else {
                    return bm;
                }
            }

            bm = ImageUtil.getBitmap(picPath, true);
            if (bm != null) {
                ExternalPictureCache.getInstance().addBitmapToMemoryCache(picPath, bm);
            }
        }
        return bm;
    }

    public static Bitmap getResCircleBitmap(Context ctx, int id, int w, int h) {
        return getResCircleBitmap(ctx, id, w, h, false);
    }

    /**
     * The circle bitmap is cached under its own key, apart from getResBitmap(ctx, id).
     */
    public static Bitmap getResCircleBitmap(Context ctx, int id, int w, int h, boolean ignoreLowMemory) {
        Bitmap bm = null;
        // In low memory the circle copy is made from a fresh decode and returned uncached.
        if (MyApplication.isLowMemory && !ignoreLowMemory) {
            Bitmap source = ImageUtil.getBitmap(ctx.getResources(), id, false);
            if (source != null) {
                bm = ImageUtil.getCircleBitmap(source, w, h);
                source.recycle();
            }
        } else {
            if (id > 0) {
                // For id 7 the key is "7#circle". w and h are not part of the key, so a later call
                // with another size gets the bitmap cached at the first size.
                String key = circleKey(String.valueOf(id));
                bm = InternalPictureCache.getInstance().getBitmapFromMemCache(key);
                if (bm != null) {
                    if (bm.isRecycled()) {
                        InternalPictureCache.getInstance().removeImageCache(key);
                        // Cleared so that a failed decode below returns null instead of the
                        // recycled bitmap.
                        bm = null;
                    } else {
                        return bm;
                    }
                }
                Bitmap source = ImageUtil.getBitmap(ctx.getResources(), id, false);
                if (source != null) {
                    bm = ImageUtil.getCircleBitmap(source, w, h);
                    source.recycle();
                    InternalPictureCache.getInstance().addBitmapToMemoryCache(key, bm);
                }
            }
        }
        return bm;
    }

    public static Bitmap getResCircleBitmap(String picPath, int w, int h) {
        return getResCircleBitmap(picPath, w, h, false);
    }

    public static Bitmap getResCircleBitmap(String picPath, int w, int h, boolean ignoreLowMemory) {
        Bitmap bm = null;
        if (MyApplication.isLowMemory && !ignoreLowMemory) {
            Bitmap source = ImageUtil.getBitmap(picPath, true);
            if (source != null) {
                bm = ImageUtil.getCircleBitmap(source, w, h);
                source.recycle();
            }
        } else {
            // For the path "/pics/a.png" the key is "/pics/a.png#circle", again without w and h.
            bm = ExternalPictureCache.getInstance().getBitmapFromMemCache(circleKey(picPath));
            if (bm != null) {
                if (bm.isRecycled()) {
                    ExternalPictureCache.getInstance().removeImageCache(circleKey(picPath));
                    bm = null;
                } else {
                    return bm;
                }
            }
            Bitmap source = ImageUtil.getBitmap(picPath, true);
            if (source != null) {
                bm = ImageUtil.getCircleBitmap(source, w, h);
                source.recycle();
                ExternalPictureCache.getInstance().addBitmapToMemoryCache(circleKey(picPath), bm);
            }
        }
        return bm;
    }

    /**
     * Drops both the plain and the circle entries for a path from the external cache. Padded path
     * entries share the plain key, so they go too; the internal resource cache is untouched.
     */
    public static void removeBitmap(String fileName){
        ExternalPictureCache.getInstance().removeImageCache(fileName);
        ExternalPictureCache.getInstance().removeImageCache(circleKey(fileName));
    }

    private static String circleKey(String picPath) {
        return picPath + "#circle";
    }

    private static String paddedKey(int id, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        return id + "#" + paddingLeft + "," + paddingRight + "," + paddingTop + "," + paddingBottom;
    }

    /**
     * Preloads under the bare id, the key that getResBitmap(ctx, id) reads. Does nothing for ids
     * of 0 or below, or in low memory.
     */
    public static void addBitmapByRes(Context ctx, int id) {
        if (id > 0 && !MyApplication.isLowMemory) {
            Bitmap bm = ImageUtil.getBitmap(ctx.getResources(), id, false);
            if (bm != null) {
                InternalPictureCache.getInstance().addBitmapToList(id, bm);
            }
        }
    }

    /**
     * Stored under paddedKey, the key the padded getResBitmap reads. A negative paddingBottom also
     * shortens the draw rectangle, so the whole image is squeezed in: a 100×50 image with
     * paddingBottom −10 and other paddings 0 becomes 100×40, with the image scaled into 40 rows.
     */
    protected static void addBitmapByRes(Context ctx, int id, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        if (!MyApplication.isLowMemory) {
            if (id > 0) {
                Bitmap bm = ImageUtil.getBitmap(ctx.getResources(), id, false);
                if (bm != null) {
                    Bitmap bmTemp = Bitmap.createBitmap(bm.getWidth() + paddingLeft + paddingRight, bm.getHeight() + paddingTop + paddingBottom, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bmTemp);
                    int bitmapHeight = bm.getHeight();
                    if (paddingBottom < 0) {
                        bitmapHeight += paddingBottom;
                    }
                    Rect rect = new Rect(paddingLeft, paddingTop, bm.getWidth() + paddingLeft, bitmapHeight + paddingTop);
                    canvas.drawBitmap(bm, null, rect, new Paint());
                    InternalPictureCache.getInstance().addBitmapToList(paddedKey(id, paddingLeft, paddingRight, paddingTop, paddingBottom), bmTemp);
                    bm.recycle();
                }
            }
        }
    }

    /**
     * Stored under the key that getResCircleBitmap(ctx, id, ...) reads, at the w and h given here.
     */
    protected static void addCircleBitmapByRes(Context ctx, int id, int w, int h) {
        if (!MyApplication.isLowMemory) {
            if (id > 0) {
                Bitmap bm = ImageUtil.getBitmap(ctx.getResources(), id, false);
                if (bm != null) {
                    Bitmap circle = ImageUtil.getCircleBitmap(bm, w, h);
                    bm.recycle();
                    InternalPictureCache.getInstance().addBitmapToList(circleKey(String.valueOf(id)), circle);
                }
            }
        }
    }

    /**
     * Stored under the path itself, the key that getResBitmap(picPath) reads.
     */
    public static void addBitmapByPath(String picPaht) {
        if (!MyApplication.isLowMemory) {
            Bitmap bm = ImageUtil.getBitmap(picPaht, true);
            if (bm != null) {
                ExternalPictureCache.getInstance().addBitmapToList(picPaht, bm);
            }
        }
    }

    /**
     * The padded copy goes under the plain path key, so a later getResBitmap(picPath) returns the
     * padded bitmap. A negative paddingBottom squeezes the image as in the resource overload.
     */
    protected static void addBitmapByPath(String picPaht, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        if (!MyApplication.isLowMemory) {
            Bitmap bm = ImageUtil.getBitmap(picPaht, true);
            if (bm != null) {
                Bitmap bmTemp = Bitmap.createBitmap(bm.getWidth() + paddingLeft + paddingRight, bm.getHeight() + paddingTop + paddingBottom, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bmTemp);
                int bitmapHeight = bm.getHeight();
                if (paddingBottom < 0) {
                    bitmapHeight += paddingBottom;
                }
                Rect rect = new Rect(paddingLeft, paddingTop, bm.getWidth() + paddingLeft, bitmapHeight + paddingTop);
                canvas.drawBitmap(bm, null, rect, new Paint());
                ExternalPictureCache.getInstance().addBitmapToList(picPaht, bmTemp);
                bm.recycle();
            }
        }
    }

    /**
     * Stored under the path's circle key, so getResCircleBitmap(picPath, ...) finds it.
     */
    protected static void addCircleBitmapByPath(String picPaht, int w, int h) {
        if (!MyApplication.isLowMemory) {
            Bitmap bm = ImageUtil.getBitmap(picPaht, true);
            if (bm != null) {
                Bitmap circle = ImageUtil.getCircleBitmap(bm, w, h);
                bm.recycle();
                ExternalPictureCache.getInstance().addBitmapToList(circleKey(picPaht), circle);
            }
        }
    }

}
