/*
 * Loads a bitmap in three tiers. It first checks an in-memory map of soft references keyed by URL,
 * then a file at savePath + bitmapName, and otherwise downloads in a new thread. An optional md5
 * check discards a stale file first. Each result goes through a main-looper Handler to the
 * caller's callback, and a set of in-flight URLs stops the same image from being downloaded twice.
 */
package com.zalrolio.vod.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsyncBitmap {
    private static final String TAG = AsyncBitmap.class.getSimpleName();
    /**
     * Created lazily by loadBitmap. Entries can be cleared by the garbage collector under memory
     * pressure; those stale entries are dropped on the next lookup.
     */
    public static HashMap<String, SoftReference<Bitmap>> imageCache = null;
    /**
     * Holds URLs currently downloading. It is added to on the caller's thread and removed on the
     * download thread, which is why it uses a copy-on-write list.
     */
    private static final CopyOnWriteArrayList<String> mAuraDlList = new CopyOnWriteArrayList<String>();
    public final static String AURA_PATH = "/mnt/sdcard/aura/";
    public static final String DANMU_PATH = "/mnt/sdcard/danmu/";
    public interface ImageCallBack {
        public void imageLoad(final ImageView ImageView, final Bitmap bitmap);
    }

    /**
     * Synchronized on the class, so the cache check and the in-flight registration are atomic
     * across callers. Caching of a result still happens later, on the main thread.
     */
    public static synchronized Bitmap loadBitmap(final String savePath, final String imageURL, final String bitmapName,
            final String md5, final ImageCallBack imageCallBack) {
        LogUtil.i(TAG + " " + "loadBitmap URL=" + imageURL);

        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>>();
        }

        // A new handler is made per call and captures this URL and callback. what 0 marks a
        // freshly decoded bitmap that must be cached; what 1 marks one already cached. The
        // ImageView argument is always null.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    imageCache.put(imageURL, new SoftReference<Bitmap>((Bitmap) msg.obj));
                }
                imageCallBack.imageLoad(null, (Bitmap) msg.obj);
            }
        };

        File bitmapFile = new File(savePath + bitmapName);

        // 如果存在，检测改图片md5是否一致
        if (md5 != null && bitmapFile.exists()) {
            LogUtil.i(TAG + " " + "文件存在path=" + bitmapFile.getAbsolutePath());
            String fileMd5 = MD5Util.getFileMD5(bitmapFile); // 图片本地md5
            LogUtil.i(TAG + " " + "检查Md5=" + md5 + "==" + fileMd5);
            if (!md5.equalsIgnoreCase(fileMd5)) { // 当前图md5不等于事先存在的图片的md5，从cache移除，再删除该地址图片文件，以便下一步重新下载
                bitmapFile.delete();
                imageCache.remove(imageURL);
                LogUtil.i(TAG + " " + "执行删除=" + bitmapName);
            }
        }

        Bitmap bitmap = null;
        // An entry whose bitmap was collected or recycled is removed and falls through to the disk
        // or download path.
        if (imageCache.containsKey(imageURL)) { // 如果在Cache缓存中
            LogUtil.i(TAG + " " + "在Cache缓存=" + imageURL);
            SoftReference<Bitmap> sBitmap = imageCache.get(imageURL);
            if (sBitmap != null) {
                bitmap = sBitmap.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Message msg = handler.obtainMessage(1);
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                    return bitmap;
                }
            }
            imageCache.remove(imageURL);
            bitmap = null;
        }

        // A duplicate request returns null, and its callback never fires; only the first caller's
        // handler receives the image.
        if (mAuraDlList.contains(imageURL)) { // 如果当前图片正在下载中，不再重复下载
            LogUtil.i(TAG + " " + "image downloading");
        } else {
            if (bitmapFile.exists()) {
                LogUtil.i(TAG + " " + "在本地缓存中，返回Bitmap对象=" + savePath + bitmapName);

                // decodeFile returns null for an undecodable file. That null is cached and passed
                // to the callback, and the next lookup then drops the empty reference.
                bitmap = BitmapFactory.decodeFile(savePath + bitmapName);
                Message msg = handler.obtainMessage(0);
                msg.obj = bitmap;
                handler.sendMessage(msg);
            } else {
                // Registered before the thread starts, so a concurrent call already sees the
                // download as in flight.
                mAuraDlList.add(imageURL);
                new Thread() {
                    public void run() {
                        try {
                            LogUtil.i(TAG + " " + "不在本地，则开启线程下载图片url" + imageURL);

                            // A null stream, from a non-200 status or an error, writes nothing and
                            // posts no callback; finally still clears the URL.
                            InputStream bitmapIs = getStreamFromURL(imageURL);
                            if (bitmapIs != null) {
                                {
                                    File dir = new File(savePath);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                }
                                FileOutputStream outStream = null;
                                try {
                                    File bitmapFile = new File(savePath + bitmapName);
                                    if (!bitmapFile.exists()) {
                                        bitmapFile.createNewFile();
                                    }
                                    int len;
                                    byte buf[] = new byte[1024];
                                    outStream = new FileOutputStream(bitmapFile);
                                    while ((len = bitmapIs.read(buf)) > 0) {
                                        outStream.write(buf, 0, len);
                                    }
                                    outStream.flush();
                                    outStream.close();
                                    bitmapIs.close();
                                    Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
                                    Message msg = handler.obtainMessage(0);
                                    msg.obj = bitmap;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (outStream != null) {
                                        try {
                                            outStream.close();
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    try {
                                        bitmapIs.close();
                                    } catch (Exception ignored) {
                                    }
                                    // Deletes a partial file after a failed write, so a later call
                                    // does not find and decode a truncated image. No callback is
                                    // posted.
                                    new File(savePath + bitmapName).delete();
                                }
                            }
                        } finally {
                            // Removes the URL whether the download worked or not, so a later call
                            // can retry.
                            mAuraDlList.remove(imageURL);
                        }
                    }
                }.start();
            }
        }

        // The result is null whenever it will arrive only through the callback. It is the decoded
        // bitmap when it was found in the cache or on disk.
        return bitmap;
    }

    /**
     * Returns a body stream only on HTTP 200, otherwise null. The caller must read and close it.
     */
    public static InputStream getStreamFromURL(String imageURL) {
        InputStream result = null;
        try {
            URL url = new URL(imageURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            HttpUtil.handlerCert(connection, imageURL);

            int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                result = connection.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void clearBitmap(String path) {
        File cacheFile = new File(path);
        deleteFileByPath(cacheFile);
    }

    public static void deleteFileByPath(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes only the direct children; File.delete fails on a subdirectory that still has
     * contents.
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
}
