/*
 * Fetches a server XML list of upgrade entries, downloads each entry's file into the download
 * directory, verifies it by MD5, and installs web, skin, db or ktvvod packages. doGetXml replaces
 * mUpgradeInfoList on a pool thread and sets checkFinish when it ends, so callers poll
 * hasGetXmlFinish before startDownload. The download loop runs through the main-looper handler:
 * each START_DOWNLOAD message picks the first entry in state 3, downloads it on a pool thread,
 * updates its state or retry count, and posts START_DOWNLOAD again. The loop ends when no entry is
 * in state 3, when an error state is set, or when stop is called.
 */
package com.zalrolio.vod.activity.init.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.UpgradeInfoDao;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.eclipse.jetty.util.resource.JarResource;
import org.eclipse.jetty.util.resource.Resource;

import sc.common.lib.ScFile;

/**
 * 升级管理类
 */
public class UpgradeManager {
    private final static String TAG = UpgradeManager.class.getSimpleName();
    /**
     * Type codes read from UpgradeInfo.getType; getDownloadFileName uses them to choose the local
     * file name.
     */
    public static final int OTA_TYPE = 1;
    public static final int APP_TYPE = 2;
    public static final int FILE_TYPE = 3;

    /**
     * Message codes handled by mHandler; START_DOWNLOAD is the one that advances the download
     * loop.
     */
    private static final int START_DOWNLOAD = 2;
    private static final int DOWNLOAD_SUCCEED = 1;
    private static final int UPGRADE_FAILED = 11;

    /**
     * Fixed local name for OTA downloads, so at most one OTA package sits in the download
     * directory.
     */
    private static final String OTA_ANME = "ota.zip";

    private UpgradeInfoDao mDao;
    /**
     * Volatile because doGetXml swaps in a whole new list from a pool thread while other threads
     * read it; the list object is replaced, never edited in place.
     */
    private volatile List<UpgradeInfo> mUpgradeInfoList = new ArrayList<UpgradeInfo>();
    /**
     * Nothing in this class sets this back to false, so once stopped the loop cannot be restarted
     * on the same instance.
     */
    private volatile boolean isStop = false;
    private Context mContext;
    private UpgradeListener mUpgradeListener;
    /**
     * False while an XML fetch runs; set true when the fetch ends, whether or not it produced a
     * list.
     */
    private volatile boolean checkFinish;

    public UpgradeManager(Context context) {
        log("创建更新软件UpgradeManager");
        mContext = context;
        mDao = new UpgradeInfoDao(mContext);
    }

    private void log(String message) {
        LogUtil.d(TAG + " " + message);
    }

    public void stop() {
        isStop = true;
    }

    /**
     * Stops the loop and releases the DAO; mDao is null afterwards, so doGetXml should not be
     * called again on this instance.
     */
    public void destory() {
        stop();
        mDao.release();
        mDao = null;
    }

    /**
     * Error paths set the entry's state to 9 (retry cap) or 8 (offline) and report it, but post no
     * START_DOWNLOAD, so the loop halts there. Retry counts 0, 1 and 2 allow three attempts; on
     * the fourth pass the count is 3 and the cap triggers.
     */
    private void startDownload(final UpgradeInfo info) {
        if (info.getRetryCount() >= 3) {
            setErrorState(info, 9);
        } else if (!PhoneInfo.isOnline(mContext)) {
            setErrorState(info, 8);
        } else {
            // Network and file I/O run on a pool thread because the caller is mHandler on the main
            // looper.
            ThreadFactory.getNormalPool().execute(new Runnable() {
                @Override
                public void run() {
                    download(info);
                }
            });
        }
    }

    private void download(UpgradeInfo info) {
        String fileName = getDownloadFileName(info);
        // A package name containing path parts such as "../" would land outside the download
        // directory; this counts as a failed attempt, so the retry cap eventually ends it.
        if (!isInDownloadDir(fileName)) {
            log("download: invalid file name " + fileName);
            info.setRetryCount(info.getRetryCount() + 1);
            mHandler.sendEmptyMessage(START_DOWNLOAD);
            return;
        }
        // DOWNLOAD_DIR is joined without a separator here and in isInDownloadDir, so both rely on
        // it ending with one.
        info.setDownloadPath(MyApplication.DOWNLOAD_DIR + fileName);
        // A file already present with a matching MD5 is accepted without touching the network.
        if (checkMd5(info)) {
            info.setUpgradeState(6);
            mHandler.sendEmptyMessage(START_DOWNLOAD);
        } else {
            // Removes any stale or partial file before fetching a fresh copy.
            ScFile.remove(info.getDownloadPath());
            String url = info.getPath();
            log("download: " + info.toString());
            // A false result also comes from stop(); the retry is then counted and START_DOWNLOAD
            // posted, but the handler drops it because isStop is set.
            if (downLoadFromUrl(url, fileName, MyApplication.DOWNLOAD_DIR)) {
                if (checkMd5(info)) {
                    info.setUpgradeState(6);
                } else {
                    // State 7 takes the entry out of state 3, so a file with the wrong MD5 is not
                    // fetched again and the loop moves on.
                    info.setUpgradeState(7);
                }
                mHandler.sendEmptyMessage(START_DOWNLOAD);
            } else {
                info.setRetryCount(info.getRetryCount() + 1);
                mHandler.sendEmptyMessage(START_DOWNLOAD);
            }
        }
    }

    public boolean shouldUpgrade() {
        return getShouldUpgradeInfo() != null;
    }

    public boolean hasGetXmlFinish() {
        return checkFinish;
    }

    /**
     * Starts the loop; since doGetXml replaces the list only when its fetch ends, call this after
     * hasGetXmlFinish returns true.
     */
    public void startDownload() {
        mHandler.sendEmptyMessage(START_DOWNLOAD);
    }

    /**
     * 获取服务器信息
     */
    public void doGetXml() {
        log("doGetXml");
        boolean useLocalXml = false;
        if (useLocalXml) {
            checkFinish = false;
            try {
                FileInputStream in = new FileInputStream("/mnt/sdcard/upgrade.xml");
                mUpgradeInfoList = UpgradeParser.parseXml(mContext, mDao, in);
                checkFinish = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Reset before fetching so pollers of hasGetXmlFinish wait for this request.
            checkFinish = false;
            final String xmlUrl = MyApplication.UPGRADE_URL;
            log("获取服务器的XML文件:" + xmlUrl);
            // Without a URL or network, the fetch is marked finished at once and the previous list
            // stays in place.
            if (xmlUrl != null && PhoneInfo.isOnline(mContext)) {
                ThreadFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpGet httpGet = new HttpGet(xmlUrl);
                        DefaultHttpClient httpClient = null;
                        try {
                            BasicHttpParams params = new BasicHttpParams();
                            // 5 s to connect and 10 s between reads; a timeout lands in the catch
                            // and leaves the old list.
                            HttpConnectionParams.setConnectionTimeout(params, 5000);
                            HttpConnectionParams.setSoTimeout(params, 10000);
                            httpClient = new DefaultHttpClient(params);

                            HttpResponse httpResponse = httpClient.execute(httpGet);
                            // Only a 200 response is parsed; any other status keeps the previous
                            // list.
                            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                InputStream inputStream = httpResponse.getEntity().getContent();
                                try {
                                    // The field is replaced only after parsing returns, so readers
                                    // never see a half-built list.
                                    mUpgradeInfoList = UpgradeParser.parseXml(mContext, mDao, inputStream);
                                } finally {
                                    FileUtil.close(inputStream);
                                }
                            } else {
                                log("doGetXml请求失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (httpClient != null) {
                                httpClient.getConnectionManager().shutdown();
                            }
                            checkFinish = true;
                        }
                    }
                });
            } else {
                checkFinish = true;
            }
        }
    }

    /**
     * On a pool thread, moves each state-3 entry whose file is already in the download directory
     * with a matching MD5 to state 6, then calls back with true; the callback runs on that pool
     * thread.
     */
    public void updateDonwloadState(final FinishCallback callback) {
        ThreadFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                for (UpgradeInfo info : mUpgradeInfoList) {
                    if (info.getUpgradeState() == 3) {
                        String fileName = getDownloadFileName(info);
                        if (!isInDownloadDir(fileName)) {
                            continue;
                        }
                        info.setDownloadPath(MyApplication.DOWNLOAD_DIR + fileName);
                        if (checkMd5(info)) {
                            info.setUpgradeState(6);
                        }
                    }
                }
                callback.finish(true);
            }
        });
    }

    /**
     * True only when nothing is left in state 3 and at least one entry reached state 6. Example:
     * states [6, 7] give true, [6, 3] give false, and an empty list gives false.
     */
    public boolean hasDonwloadAll() {
        int finishCount = 0;
        int shouldUpgradeCount = 0;
        for (UpgradeInfo info : mUpgradeInfoList) {
            if (info.getUpgradeState() == 3) {
                shouldUpgradeCount++;
            } else if (info.getUpgradeState() == 6) {
                finishCount++;
            }
        }
        return finishCount > 0 && shouldUpgradeCount == 0;
    }

    /**
     * Returns the first state-3 entry in list order, so the XML order decides the download order.
     */
    private UpgradeInfo getShouldUpgradeInfo() {
        for (Iterator iter = mUpgradeInfoList.iterator(); iter.hasNext(); ) {
            UpgradeInfo info = (UpgradeInfo) iter.next();
            if (info.getUpgradeState() == 3) {
                return info;
            }
        }
        return null;
    }

    /**
     * Sums getFileSize of entries still in state 3, in whatever unit the XML supplies.
     */
    public float getUpgradeTotalSize() {
        float ret = 0;
        for (UpgradeInfo info : mUpgradeInfoList) {
            if (info.getUpgradeState() == 3) {
                ret += info.getFileSize();
            }
        }
        return ret;
    }

    /**
     * Numbers only state-3 entries: states [3, 6, 3] with descriptions a, b, c give "1. a\n2.
     * c\n".
     */
    public String getUpgradeDecription() {
        StringBuffer sb = new StringBuffer();
        int index = 0;
        for (int i = 0; i < mUpgradeInfoList.size(); i++) {
            UpgradeInfo info = mUpgradeInfoList.get(i);
            if (info.getUpgradeState() == 3) {
                sb.append((index + 1) + ". " + info.getDecription() + "\n");
                index++;
            }
        }
        return sb.toString();
    }

    /**
     * Returns the live list, so callers see state changes made by the download loop.
     */
    public List<UpgradeInfo> getUpgradeInfoList() {
        return mUpgradeInfoList;
    }

    /**
     * Sums sizes of entries in state 6, the counterpart of getUpgradeTotalSize.
     */
    public float getDownloadFinishSize() {
        float ret = 0;
        for (UpgradeInfo info : mUpgradeInfoList) {
            if (info.getUpgradeState() == 6) {
                ret += info.getFileSize();
            }
        }
        return ret;
    }

    /**
     * OTA maps to ota.zip, APP to <package>.apk, FILE to db.db when the package is "db" and
     * <package>.war otherwise; any other type leaves null.
     */
    private String getDownloadFileName(UpgradeInfo info) {
        String fileName = null;
        if (info.getType() == OTA_TYPE) {
            fileName = OTA_ANME;
        } else if (info.getType() == APP_TYPE) {
            fileName = info.getPackageName() + ".apk";
        } else if (info.getType() == FILE_TYPE) {
            if ("db".equals(info.getPackageName())) {
                fileName = info.getPackageName() + ".db";
            } else {
                fileName = info.getPackageName() + ".war";
            }
        }
        return fileName;
    }

    /**
     * Canonical paths resolve ".." and symlinks; the target must be a direct child. "x.apk"
     * passes, while "sub/x.apk" (parent is sub) and "../x.apk" (parent is above base) fail.
     */
    private boolean isInDownloadDir(String fileName) {
        try {
            File base = new File(MyApplication.DOWNLOAD_DIR).getCanonicalFile();
            File target = new File(MyApplication.DOWNLOAD_DIR + fileName).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Case-insensitive comparison of the file's MD5 with the XML value; a missing path or file
     * gives false.
     */
    private boolean checkMd5(UpgradeInfo info) {
        String path = info.getDownloadPath();
        if (path != null && ScFile.exist(path)) {
            String md5 = MD5Util.getFileMD5(new File(path));
            log("checkMd5 path=" + path + " file md5=" + md5.toLowerCase() + "  xml md5=" + info.getMd5Code().toLowerCase());
            if (md5.toLowerCase().equals(info.getMd5Code().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private void setErrorState(UpgradeInfo info, int state) {
        info.setUpgradeState(state);
        if (mUpgradeListener != null) {
            mUpgradeListener.downloadError(state);
        }
    }

    /**
     * Bound to the main looper, so messages from any thread are handled one at a time on the main
     * thread, and entry selection never runs concurrently.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_DOWNLOAD:
                    // Messages arriving after stop() are dropped, which is how stop ends the loop.
                    if (!isStop) {
                        UpgradeInfo info = getShouldUpgradeInfo();
                        if (info != null) {
                            startDownload(info);
                        } else {
                            // Called without a null check, so a listener must be set before
                            // startDownload.
                            mUpgradeListener.downloadFinish();
                            log("download finish");
                        }
                    }
                    break;

                case DOWNLOAD_SUCCEED:
                    // Receiving DOWNLOAD_SUCCEED stops the whole manager, not just one download.
                    stop();
                    log("下载成功，解析内容，解析版本是否需要更新");
                    break;

                case UPGRADE_FAILED:
                    log("获取XML文件失败");
                    break;

                default:
                    break;
            }
        }
    };

    public interface FinishCallback {
        public void finish(boolean finish);
    }

    /**
     * downloadProgress is called from the download thread; downloadError and downloadFinish are
     * called from the main-looper handler.
     */
    public interface UpgradeListener {
        public void downloadProgress(long wrote, long count, float speed, long second);

        public void downloadError(int error);

        public void downloadFinish();
    }

    public void setOnUpgradeListener(UpgradeListener upgradeListener) {
        mUpgradeListener = upgradeListener;
    }

    /**
     * Streams the URL into a temp file under the cache dir, then renames it to savePath/fileName,
     * returning false on stop, on a bad name or on any exception.
     */
    public boolean downLoadFromUrl(String urlStr, String fileName, String savePath) {
        FileOutputStream fos = null;
        InputStream inStream = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            // When no temp path is available, the download writes directly into the target file.
            String tempPath = FileUtil.getTempPath(MyApplication.CACHE_DIR + "/upgrade/");
            File saveDir = new File(savePath);
            // mkdir creates only the last directory level, so the parent of savePath must already
            // exist.
            if (!saveDir.exists()) {
                saveDir.mkdir();
            }
            File targetFile = new File(saveDir + File.separator + fileName);
            // The same direct-child check as isInDownloadDir, made before any byte is written.
            if (!saveDir.getCanonicalFile().equals(targetFile.getCanonicalFile().getParentFile())) {
                log("invalid file name: " + fileName);
                return false;
            }
            if (tempPath == null) {
                tempPath = targetFile.getAbsolutePath();
            }

            File file = new File(tempPath);
            fos = new FileOutputStream(file);
            inStream = conn.getInputStream();
            byte[] buf = new byte[1024];
            int bytesRead = 0;
            long read = 0;
            long time = 0;
            // isStop is checked after every 1 KB read. Progress fires at most once per second; the
            // first chunk fires at once because time starts at 0. Only the byte count is real; the
            // other three arguments are always 0.
            while ((bytesRead = inStream.read(buf)) != -1 && !isStop) {
                if (mUpgradeListener != null) {
                    read += bytesRead;
                    if (System.currentTimeMillis() - time > 1000) {
                        time = System.currentTimeMillis();
                        mUpgradeListener.downloadProgress(read, 0, 0f, 0);
                    }
                }
                fos.write(buf, 0, bytesRead);
            }

            // A final progress report with the total, sent even when the loop ended through stop.
            if (mUpgradeListener != null) {
                mUpgradeListener.downloadProgress(read, 0, 0f, 0);
            }

            // On stop the partial temp file is left as is; download() removes the target before
            // the next attempt.
            if (isStop) {
                return false;
            }

            if (fos != null) {
                fos.close();
            }
            if (inStream != null) {
                inStream.close();
            }

            // Renaming is needed only when a separate temp path was used.
            if (!file.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
                file.renameTo(targetFile);
            }
            log("info:" + url + " download success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtil.close(fos);
            FileUtil.close(inStream);
        }
    }

    /**
     * Dispatches on package name: web, skin, db and ktvvod have installers, and any other name
     * installs nothing. The target version is saved only on success, through a DAO opened just for
     * this call.
     */
    public void installFile(UpgradeInfo info) {
        String name = info.getPackageName();
        boolean ret = false;
        if ("web".equals(name)) {
            ret = installWeb(info);
        } else if ("skin".equals(name)) {
            ret = installSkin(info);
        } else if ("db".equals(name)) {
            ret = installDb(info);
        } else if ("ktvvod".equals(name)) {
            ret = installKtvvod(info);
        }
        if (ret) {
            UpgradeInfoDao dao = new UpgradeInfoDao(mContext);
            dao.saveVersion(name, info.getTargetVersion());
            dao.release();
        }
    }

    private boolean installWeb(UpgradeInfo info) {
        File src = new File(info.getDownloadPath());
        // The war is copied to a fixed path under the Jetty webapps directory.
        File dest = new File("/mnt/sdcard/KTV_VOD/jetty/webapps/demo.war");
        if (FileUtil.copyFileByCache(src.getAbsolutePath(), dest.getAbsolutePath(), null)) {
            log("installWeb finish");
            return true;
        } else {
            log("installWeb fail");
            return false;
        }
    }

    private boolean installSkin(UpgradeInfo info) {
        // The skin archive is unpacked into the system skin directory.
        if (unwarFile(info.getDownloadPath(), "/system/etc/skin/tvSDM/")) {
            log("installSkin finish");
            return true;
        } else {
            log("installSkin fail");
            return false;
        }
    }

    private boolean installDb(UpgradeInfo info) {
        KtvLog.d("start backup db");
        // 1.备份一份数据库文件
        boolean ret = FileUtil.copyFileByCache(MyApplication.DATABASE_PATH,
                MyApplication.DATABASE_TEMP_PATH, null);
        if (!ret) {
            KtvLog.d("backup db file is error");
            return false;
        }
        KtvLog.d("end backup db");

        // 2.升级
        boolean result = KsongDao.getInstance().scanServerSong(info.getDownloadPath());
        // On success the backup is dropped and the downloaded database is also kept at the
        // cloud-database path.
        if (result) {// 解析成功，替换本地歌曲数据库
            ScFile.remove(MyApplication.DATABASE_TEMP_PATH);
            FileUtil.copyFileByCache(info.getDownloadPath(), MyApplication.SAVE_CLOUD_DATABASE_PATH, null);
            return true;
        } else {// 解析失败，恢复本地歌曲数据库
            // On failure the possibly modified database is deleted and the backup is renamed into
            // its place.
            ScFile.remove(MyApplication.DATABASE_PATH);
            ScFile.rename(MyApplication.DATABASE_TEMP_PATH, MyApplication.DATABASE_PATH);
            return false;
        }
    }

    private boolean installKtvvod(UpgradeInfo info) {
        if (unwarFile(info.getDownloadPath(), "/mnt/sdcard/KTV_VOD")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the war as a Jetty jar resource and copies its contents into destPath, releasing the
     * resource on success and on I/O failure; returns true only if the copy completed.
     */
    private boolean unwarFile(String srcPath, String destPath) {
        File warFile = new File(srcPath);
        Resource war = null;
        try {
            log("unwarFile start src=" + srcPath + " dest=" + destPath);
            war = Resource.newResource("jar:" + warFile.toURL() + "!/");
            ((JarResource) war).copyTo(new File(destPath));
            if (war != null) {
                war.release();
                war = null;
            }
            log("unwarFile finish");
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (war != null) {
            war.release();
        }
        return false;
    }
}
