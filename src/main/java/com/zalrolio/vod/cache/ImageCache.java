/*
 * Static helpers that decode bitmaps from resource IDs or file paths, can add transparent padding
 * or make a round copy with ImageUtil.getCircleBitmap, and keep the results in the shared caches:
 * resource images go to InternalPictureCache and file images to ExternalPictureCache. The getters
 * look in the cache, drop a recycled hit, then decode and put the result in the bounded LRU store.
 * The add methods pin the result in the unbounded list instead. When MyApplication.isLowMemory is
 * set, the padded getter and any getter whose boolList is false decode without caching, and the
 * adders do nothing.
 */
package com.zalrolio.vod.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ImageUtil;

/**
 * 
 * <p><b>Package:</b> com.zalrolio.vod.cache </p>
 * <p><b>ClassName:</b> ImageCache </p>
 * <p><b>Description:</b> 图片缓存类</p>
 */
public class ImageCache {

    /**
     * 根据图片ID获取Bitmap
     */
    public static Bitmap getResBitmap(final Context context, final int resID) {
        // Same as the three-argument form with boolList false, so low memory bypasses the cache.
        return getResBitmap(context, resID, false);
    }

    /**
     * 根据图片ID获取Bitmap，低内存时是否仍使用缓存
     */
    public static Bitmap getResBitmap(final Context context, final int resID, boolean boolList) {
        // In low memory, each call decodes a fresh bitmap and returns it uncached, so no cache
        // holds or recycles it.
        if (MyApplication.isLowMemory && !boolList) {
            return ImageUtil.getBitmap(context.getResources(), resID, false);
        }

        if (resID <= 0) {
            return null;
        }

        Bitmap bitmap = null;
        // The int ID autoboxes to an Integer key, which stays apart from the String keys that
        // circleKey and paddedKey build from the same ID.
        bitmap = InternalPictureCache.getInstance().getBitmapFromMemCache(resID);
        if (bitmap != null) {
            // A recycled bitmap cannot be drawn, so its entry is dropped and the image is decoded
            // again below.
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
            InternalPictureCache.getInstance().removeImageCache(resID);
        }

        bitmap = ImageUtil.getBitmap(context.getResources(), resID, false);
        if (bitmap == null)
            return null;
        // Stored in the LRU store, where a later eviction recycles this same returned bitmap, so a
        // caller holding it may find it recycled.
        InternalPictureCache.getInstance().addBitmapToMemoryCache(resID, bitmap);
        return bitmap;
    }

    /**
     * 根据图片ID获取Bitmap,添加上四个方向的图片padding后返回
     */
    public static Bitmap getResBitmap(final Context context, final int resID, int paddingLeft,
            int paddingRight, int paddingTop, int paddingBottom) {
        // In low memory the padded copy is built and returned without touching the cache, and the
        // decoded source is recycled once it is drawn.
        if (MyApplication.isLowMemory) {
            final Bitmap bitmap = ImageUtil.getBitmap(context.getResources(), resID, false);
            if (bitmap == null)
                return null;
            // The canvas grows by the paddings, in ARGB_4444, and the source is drawn unscaled at
            // the left and top offsets: a 100x50 image with paddings 4, 4, 2, 2 gives a 108x54
            // bitmap with the image in Rect(4, 2, 104, 52).
            Bitmap bmTemp = Bitmap.createBitmap(bitmap.getWidth() + paddingLeft + paddingRight,
                    bitmap.getHeight() + paddingTop + paddingBottom, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bmTemp);
            Rect rect = new Rect(paddingLeft, paddingTop, bitmap.getWidth() + paddingLeft,
                    bitmap.getHeight() + paddingTop);
            canvas.drawBitmap(bitmap, null, rect, new Paint());
            bitmap.recycle();
            return bmTemp;
        }

        if (resID <= 0) {
            return null;
        }

        Bitmap bitmap = null;
        // The key is the resource ID with the four paddings, apart from the plain and round copies.
        String key = paddedKey(resID, paddingLeft, paddingRight, paddingTop, paddingBottom);
        bitmap = InternalPictureCache.getInstance().getBitmapFromMemCache(key);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
            InternalPictureCache.getInstance().removeImageCache(key);
        }

        bitmap = ImageUtil.getBitmap(context.getResources(), resID, false);
        if (bitmap == null)
            return null;

        Bitmap bmTemp = Bitmap.createBitmap(bitmap.getWidth() + paddingLeft + paddingRight,
                bitmap.getHeight() + paddingTop + paddingBottom, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmTemp);
        Rect rect = new Rect(paddingLeft, paddingTop, bitmap.getWidth() + paddingLeft,
                bitmap.getHeight() + paddingTop);
        canvas.drawBitmap(bitmap, null, rect, new Paint());
        // The padded copy is cached, and the source can be recycled because drawBitmap has already
        // copied its pixels onto bmTemp.
        InternalPictureCache.getInstance().addBitmapToMemoryCache(key, bmTemp);
        bitmap.recycle();
        return bmTemp;
    }

    /**
     * 根据图片路径获取Bitmap
     */
    public static Bitmap getResBitmap(final String filePath) {
        // Defaults boolList to false, like the resource overload.
        return getResBitmap(filePath, false);
    }

    /**
     * 根据图片路径获取Bitmap，低内存时是否仍使用缓存
     */
    public static Bitmap getResBitmap(final String filePath, boolean boolList) {
        // Low memory decodes a new uncached bitmap on each call.
        if (MyApplication.isLowMemory && !boolList) {
            return ImageUtil.getBitmap(filePath, true);
        }

        // The bare file path is the key, and the pinned entries from addBitmapByPath share it, so
        // a pinned image is found first.
        Bitmap bitmap = ExternalPictureCache.getInstance().getBitmapFromMemCache(filePath);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
            ExternalPictureCache.getInstance().removeImageCache(filePath);
        }

        bitmap = ImageUtil.getBitmap(filePath, true);
        if (bitmap == null)
            return null;
        ExternalPictureCache.getInstance().addBitmapToMemoryCache(filePath, bitmap);
        return bitmap;
    }

    /**
     * 根据图片ID获取圆角Bitmap,宽度和高度分别为width，height
     */
    public static Bitmap getResCircleBitmap(final Context context, final int resID, final int width,
            final int height) {
        // Defaults boolList to false.
        return getResCircleBitmap(context, resID, width, height, false);
    }

    /**
     * 根据图片ID获取圆角Bitmap,宽度和高度分别为width，height ，低内存时是否仍使用缓存
     */
    public static Bitmap getResCircleBitmap(final Context context, final int resID, final int width,
            final int height, boolean boolList) {
        if (MyApplication.isLowMemory && !boolList) {
            // Only the round copy is returned; the decoded source is recycled right after
            // rounding.
            final Bitmap bitmap = ImageUtil.getBitmap(context.getResources(), resID, false);
            if (bitmap == null)
                return null;
            Bitmap bitmap1 = ImageUtil.getCircleBitmap(bitmap, width, height);
            bitmap.recycle();
            return bitmap1;
        }

        if (resID <= 0) {
            return null;
        }

        // The round copy has a key of its own, apart from getResBitmap's plain one.
        String key = circleKey(String.valueOf(resID));
        Bitmap bitmap = InternalPictureCache.getInstance().getBitmapFromMemCache(key);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
            InternalPictureCache.getInstance().removeImageCache(key);
        }

        bitmap = ImageUtil.getBitmap(context.getResources(), resID, false);
        if (bitmap == null)
            return null;
        Bitmap bitmap1 = ImageUtil.getCircleBitmap(bitmap, width, height);
        bitmap.recycle();
        // Cached under the circle key, so resource 42 is stored as "42#circle".
        InternalPictureCache.getInstance().addBitmapToMemoryCache(key, bitmap1);
        return bitmap1;
    }

    /**
     * 根据图片路徑获取圆角Bitmap,宽度和高度分别为width，height
     */
    public static Bitmap getResCircleBitmap(final String filePath, final int width, final int height) {
        return getResCircleBitmap(filePath, width, height, false);
    }

    /**
     * 根据图片路徑获取圆角Bitmap,宽度和高度分别为width，height ，低内存时是否仍使用缓存
     */
    public static Bitmap getResCircleBitmap(final String filePath, final int width,
            final int height, boolean boolList) {
        if (MyApplication.isLowMemory && !boolList) {
            final Bitmap bitmap = ImageUtil.getBitmap(filePath, true);
            if (bitmap == null)
                return null;
            Bitmap bitmap1 = ImageUtil.getCircleBitmap(bitmap, width, height);
            bitmap.recycle();
            return bitmap1;
        }

        // Round copies of a file live in ExternalPictureCache under the path plus "#circle", so
        // they never collide with the plain image of that path.
        Bitmap bitmap = ExternalPictureCache.getInstance().getBitmapFromMemCache(circleKey(filePath));

        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
            ExternalPictureCache.getInstance().removeImageCache(circleKey(filePath));
        }

        bitmap = ImageUtil.getBitmap(filePath, true);
        if (bitmap == null)
            return null;
        Bitmap bitmap1 = ImageUtil.getCircleBitmap(bitmap, width, height);
        // The source is recycled once it is rounded; only the round copy is cached and returned.
        bitmap.recycle();
        ExternalPictureCache.getInstance().addBitmapToMemoryCache(circleKey(filePath), bitmap1);
        return bitmap1;
    }

    /**
     * 移除图片缓存
     */
    public static void removeBitmap(final String path) {
        // Drops both the plain entry and the round entry of a path, from whichever store holds
        // each.
        ExternalPictureCache.getInstance().removeImageCache(path);
        ExternalPictureCache.getInstance().removeImageCache(circleKey(path));
    }

    /**
     * Appends "#circle", so "/a/b.png" becomes "/a/b.png#circle".
     */
    private static String circleKey(String path) {
        return path + "#circle";
    }

    /**
     * Joins the ID and the four paddings in left, right, top, bottom order: ID 42 with paddings 4,
     * 4, 2, 2 gives "42#4,4,2,2".
     */
    private static String paddedKey(int resID, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        return resID + "#" + paddingLeft + "," + paddingRight + "," + paddingTop + "," + paddingBottom;
    }

    /**
     * 根据图片ID添加图片到缓存
     */
    public static void addBitmapByRes(final Context context, final int resID) {
        // Skipped for non-positive IDs and in low memory; otherwise the decoded bitmap is pinned
        // under the Integer ID.
        if (resID <= 0 || MyApplication.isLowMemory) {
            return;
        }

        final Bitmap bitmap = ImageUtil.getBitmap(context.getResources(), resID, false);
        if (bitmap == null)
            return;
        // If the ID is already pinned, the list keeps its earlier bitmap.
        InternalPictureCache.getInstance().addBitmapToList(resID, bitmap);
    }

    /**
     * 根据图片ID添加图片到缓存，并且添加上四个方向的padding
     */
    protected static void addBitmapByRes(final Context context, final int resID, int paddingLeft,
            int paddingRight, int paddingTop, int paddingBottom) {
        if (MyApplication.isLowMemory || resID <= 0) {
            return;
        }

        final Bitmap bitmap = ImageUtil.getBitmap(context.getResources(), resID, false);
        if (bitmap == null)
            return;
        Bitmap bmTemp = Bitmap.createBitmap(bitmap.getWidth() + paddingLeft + paddingRight,
                bitmap.getHeight() + paddingTop + paddingBottom, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmTemp);
        int bottoms = bitmap.getHeight();
        // A negative bottom padding also shortens the drawn height, so the image is scaled to fit:
        // a 50-pixel-high image with top 2 and bottom -5 gets a 47-pixel canvas and is drawn into
        // rows 2 to 47.
        if (paddingBottom < 0) {
            bottoms += paddingBottom;
        }
        Rect rect = new Rect(paddingLeft, paddingTop, bitmap.getWidth() + paddingLeft, bottoms
                + paddingTop);
        canvas.drawBitmap(bitmap, null, rect, new Paint());
        // Pinned under the padded key, so the padded getResBitmap finds it in the list before it
        // looks in the LRU.
        InternalPictureCache.getInstance().addBitmapToList(paddedKey(resID, paddingLeft, paddingRight, paddingTop, paddingBottom), bmTemp);
        bitmap.recycle();
    }

    /**
     * 根据图片ID添加圆角图片到缓存，宽度和高度分别为w，h
     */
    protected static void addCircleBitmapByRes(final Context context, final int resID, final int w,
            final int h) {
        if (MyApplication.isLowMemory || resID <= 0) {
            return;
        }

        final Bitmap bitmap = ImageUtil.getBitmap(context.getResources(), resID, false);
        if (bitmap == null)
            return;
        Bitmap bitmap1 = ImageUtil.getCircleBitmap(bitmap, w, h);
        bitmap.recycle();
        // Pinned under the round key of the ID, such as "42#circle", which is the key
        // getResCircleBitmap looks up.
        InternalPictureCache.getInstance().addBitmapToList(circleKey(String.valueOf(resID)), bitmap1);
    }

    /**
     * 根据图片路徑添加图片到缓存
     */
    public static void addBitmapByPath(final String filePath) {
        // In low memory nothing is decoded or pinned.
        if (MyApplication.isLowMemory)
            return;
        final Bitmap bitmap = ImageUtil.getBitmap(filePath, true);
        if (bitmap == null)
            return;
        ExternalPictureCache.getInstance().addBitmapToList(filePath, bitmap);
    }

    /**
     * 根据图片路径添加图片到缓存，并且添加上四个方向的padding
     */
    protected static void addBitmapByPath(final String filePath, int paddingLeft, int paddingRight,
            int paddingTop, int paddingBottom) {
        if (MyApplication.isLowMemory)
            return;
        final Bitmap bitmap = ImageUtil.getBitmap(filePath, true);
        if (bitmap == null)
            return;
        Bitmap bmTemp = Bitmap.createBitmap(bitmap.getWidth() + paddingLeft + paddingRight,
                bitmap.getHeight() + paddingTop + paddingBottom, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmTemp);
        int bottoms = bitmap.getHeight();
        // Same negative-bottom scaling as the resource version.
        if (paddingBottom < 0) {
            bottoms += paddingBottom;
        }
        Rect rect = new Rect(paddingLeft, paddingTop, bitmap.getWidth() + paddingLeft, bottoms
                + paddingTop);
        canvas.drawBitmap(bitmap, null, rect, new Paint());
        // Pinned under the bare path, so getResBitmap(filePath) returns this padded copy from the
        // list.
        ExternalPictureCache.getInstance().addBitmapToList(filePath, bmTemp);
        bitmap.recycle();
    }

    /**
     * 根据图片路径添加圆角图片到缓存，宽度和高度分别为w，h
     */
    protected static void addCircleBitmapByPath(final String filePath, final int w, final int h) {
        if (MyApplication.isLowMemory)
            return;
        final Bitmap bitmap = ImageUtil.getBitmap(filePath, true);
        if (bitmap == null)
            return;
        // The round copy is pinned under the circle key of the file path, and the source is recycled.
        Bitmap bitmap1 = ImageUtil.getCircleBitmap(bitmap, w, h);
        bitmap.recycle();
        ExternalPictureCache.getInstance().addBitmapToList(circleKey(filePath), bitmap1);
    }

}
