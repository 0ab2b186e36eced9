/*
 * Downloads one URL to a file path on a pool thread and reports length, progress, completion and
 * failure to a DownloadFileInfo callback on the main thread. startDownload uses isStartDownload to
 * refuse a second concurrent run. downLoad then prepares the target with checkDownloadFile,
 * streams the body into a temporary file and renames that file onto the target when done. Every
 * worker-side report goes through notifyState, which posts a message to mHandler, and mHandler
 * turns each message into one callback. isStartDownload is cleared on each finishing path, which
 * lets the same instance be started again.
 */
package com.zalrolio.vod.webservice.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HttpUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ktv.KtvDeleteSongAndFile;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sc.common.lib.ScFile;

/**
 * Http下载通用类
 * 只支持单个下载
 */
public class HttpFileDownload{
    private final String TAG = HttpFileDownload.class.getSimpleName();
    private static final int START_DOWNLOAD = 2;
    private static final int NOTIFY_FINISH = 3;
    private static final int NOTIFY_ERROR = 4;
    private static final int NOTIFY_PROGRESS = 5;
    private static final int NOTIFY_DATA_LENGTH = 6;

    /**
     * downLoad resets this to false at the start of each run. A true value ends the copy loop, and
     * the temporary file is then discarded and an error reported.
     */
    private volatile boolean isStop = false;
    /**
     * Set under the lock in startDownload and cleared by the worker thread at each outcome. It is
     * volatile so the next startDownload sees the clear.
     */
    private volatile boolean isStartDownload = false;
    private final Context mContext; // Application Context
    private final DownloadFileInfo mDownloadFileInfo;

    public HttpFileDownload(DownloadFileInfo downloadSongInfo) {
        mContext = MyApplication.getInstance();
        mDownloadFileInfo = downloadSongInfo;
    }

    /**
     * Returns at once while a run is in progress. With no network it posts an error and resets the
     * flag. Otherwise the transfer is queued on the download pool and this method returns without
     * waiting.
     */
    public synchronized void startDownload(final String url, final String targetPath) {
        if (isStartDownload) {
            printInfo("already start download");
            return;
        }
        isStartDownload = true;
        printInfo("startDownload");
        if (!PhoneInfo.isOnline(mContext)) {
            printInfo("not online!!");
            notifyState(NOTIFY_ERROR);
            isStartDownload = false;
            return;
        }
        ThreadFactory.getDownLoadPool().execute(new Runnable() {
            @Override
            public void run() {
                downLoad(url, targetPath);
            }
        });
    }

    /**
     * Runs on a pool thread. The possible outcomes are an unwritable target, an unknown length,
     * success, stop, or an exception. Each one posts NOTIFY_FINISH or NOTIFY_ERROR and clears
     * isStartDownload.
     */
    private void downLoad(String urlPath, String targetPath) {
        isStop = false;
        if (!checkDownloadFile(targetPath)) {
            printInfo("download fail, cat not write file=" + targetPath);
            notifyState(NOTIFY_ERROR);
            isStartDownload = false;
            return;
        }

        String savePath = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            //处理证书问题
            HttpUtil.handlerCert(conn, urlPath);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            conn.connect();
            // getContentLength gives -1 when no usable length is known. That case goes to the else
            // branch, which removes the empty placeholder made by checkDownloadFile and reports an
            // error.
            long totalLen = conn.getContentLength();
            if (totalLen >= 0) {
                printInfo("totalLen=" + totalLen);
                if (totalLen < 0) {
                    totalLen = 0;
                }
                notifyState(NOTIFY_DATA_LENGTH, totalLen);

                // create save file
                File targetFile = new File(targetPath);
                String targetDir = targetFile.getParent();
                // Writes to a temporary path in the same directory when one is returned, so the
                // target only receives complete content. A null falls back to writing the target
                // directly.
                savePath = FileUtil.getTempPath(targetDir);
                if (savePath == null) {
                    savePath = targetPath;
                }

                log("savePath temp=" + savePath);
                log("savePath=" + targetPath);

                File saveFile = new File(savePath);
                fos = new FileOutputStream(saveFile);

                inputStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                long currentSize = 0;
                long time = 0;
                int count = 0;

                KtvDeleteSongAndFile.deleteSongAndFile();
                // Reads 1024-byte chunks until end of stream. isStop is checked after each read,
                // so a stop discards at most the chunk just read.
                while ((length = inputStream.read(buffer)) != -1 && !isStop) {

                    currentSize += length;

                    // time starts at 0, so the first chunk always reports. After that, progress is
                    // posted at most once per second: chunks arriving 0.4 s and 0.9 s after a
                    // report are skipped, and one at 1.1 s is posted.
                    if (System.currentTimeMillis() - time > 1 * 1000) {
                        time = System.currentTimeMillis();
                        notifyState(NOTIFY_PROGRESS, currentSize);
                    }
                    fos.write(buffer, 0, length);

                    count++;
                    if (count % 5000 == 0) {
                        log("downloading");
                    }
                }
                // This final report lets the receiver see the full byte count even when the last
                // chunk fell inside the one-second window.
                notifyState(NOTIFY_PROGRESS, currentSize);

                // Closed here, before the rename, so every written byte is on disk when the
                // temporary file becomes the target. The finally block closes both streams again
                // through FileUtil.close.
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (!isStop) {
                    // When a temporary file was used, any file at targetPath, at least the
                    // placeholder from checkDownloadFile, is removed first so the rename can take
                    // its place.
                    if (!savePath.equals(targetPath)) {
                        if (ScFile.exist(targetPath)) {
                            ScFile.remove(targetPath);
                        }
                        saveFile.renameTo(new File(targetPath));
                    }
                    printInfo("download success");
                    isStartDownload = false;
                    notifyState(NOTIFY_FINISH);
                } else {
                    if (savePath != null) {
                        ScFile.remove(savePath);
                    }
                    printInfo("download stop by user");
                    isStartDownload = false;
                    notifyState(NOTIFY_ERROR);
                }
            } else {
                ScFile.remove(targetPath);
                printInfo("download fail, getContentLength is -1");
                notifyState(NOTIFY_ERROR);
                isStartDownload = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            printInfo("download exception");
            if (savePath != null) {
                ScFile.remove(savePath);
            }
            // Resets length and progress to zero on the receiver before the error. These pass an
            // Integer 0, which the handler routes to its zero branch rather than the Long cast.
            notifyState(NOTIFY_PROGRESS, 0);
            notifyState(NOTIFY_DATA_LENGTH, 0);
            notifyState(NOTIFY_ERROR);
            isStartDownload = false;
        } finally {
            FileUtil.close(fos);
            FileUtil.close(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    private void notifyState(int type) {
        notifyState(type, null);
    }

    /**
     * Posts one message to mHandler per call. FINISH and ERROR carry no value, PROGRESS and
     * DATA_LENGTH carry the byte count as obj, and other types are ignored.
     */
    private void notifyState(int type, Object value) {
        switch (type) {
            case NOTIFY_FINISH:
                mHandler.obtainMessage(NOTIFY_FINISH).sendToTarget();
                break;
            case NOTIFY_ERROR:
                mHandler.obtainMessage(NOTIFY_ERROR, 0, 0).sendToTarget();
                break;
            case NOTIFY_PROGRESS:
                mHandler.obtainMessage(NOTIFY_PROGRESS, value).sendToTarget();
                break;
            case NOTIFY_DATA_LENGTH:
                mHandler.obtainMessage(NOTIFY_DATA_LENGTH, value).sendToTarget();
                break;
            default:
                break;
        }
    }

    private void printInfo(String str) {
        if (str != null) {
            log(str);
        }
    }

    private void log(String str) {
        LogUtil.d(TAG + " " + str);
    }

    /**
     * Returns true only when the path is free for writing: either an existing file was deleted or
     * a new empty file was created. It creates at most two missing directory levels; for
     * /a/b/c/x.mp3 it makes /a/b and /a/b/c, but fails if /a is also missing. A path with no
     * parent throws inside the try and yields false.
     */
    private boolean checkDownloadFile(String path) {
        boolean ret = false;
        if (path == null) {
            return ret;
        }
        File file = new File(path);

        if (file.exists()) {
            if (!file.delete()) {
                log("checkDownloadFile path=" + path + " can not delete");
            } else {
                ret = true;
            }
        } else {
            try {
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    File grandParentDir = parentDir.getParentFile();
                    if (!grandParentDir.exists() && !grandParentDir.mkdir()) {
                        log("checkDownloadFile path="
                                + grandParentDir.getAbsolutePath() + " can not mkdir");
                        return ret;
                    }

                    if (!parentDir.mkdir()) {
                        log("checkDownloadFile path=" + parentDir.getAbsolutePath()
                                + " can not mkdir");
                        return ret;
                    }
                }
                if (!file.createNewFile()) {
                    log("checkDownloadFile path=" + path
                            + " can not create new file");
                } else {
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                log("checkDownloadFile path=" + path
                        + " can not create new file");
            }
        }
        return ret;
    }

    /**
     * Bound to the main looper, so every DownloadFileInfo callback runs on the main thread in the
     * order notifyState posted the messages.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_FINISH:
                    mDownloadFileInfo.setFinish();
                    break;
                case NOTIFY_ERROR:
                    mDownloadFileInfo.setError();
                    break;
                case NOTIFY_PROGRESS: {
                    log("Http下载文件PROGRESS=" + msg.obj);
                    // Values whose text is "0", including the Integer zeros posted after an
                    // exception, skip the Long cast and report 0. Any other value must be a boxed
                    // long.
                    if (msg.obj != null && !msg.obj.toString().equals("0")) {
                        mDownloadFileInfo.setProgress((Long) msg.obj);
                    } else {
                        mDownloadFileInfo.setProgress(0);
                    }
                    break;
                }
                case NOTIFY_DATA_LENGTH: {
                    log("Http下载文件DATA_LENGTH=" + msg.obj);
                    if (msg.obj != null && !msg.obj.toString().equals("0")) {
                        mDownloadFileInfo.setDataLength((Long) msg.obj);
                    } else {
                        mDownloadFileInfo.setDataLength(0);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Receiver of download state, called on the main thread. A run usually gives the data length,
     * then progress updates, and ends with finish or error.
     */
    public interface DownloadFileInfo {

        void setProgress(long progress);

        void setDataLength(long dataLength);

        void setFinish();

        void setError();
    }

}
