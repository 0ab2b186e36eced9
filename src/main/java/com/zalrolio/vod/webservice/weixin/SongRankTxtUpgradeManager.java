/*
 * Keeps the rank song and singer text files current. It asks the web service whether a new rank
 * package exists for this device's serial number and downloads the zip when its MD5 differs from
 * the saved copy. The download is then unzipped into the RankVod folder on a worker thread. Every
 * path through startUpgrade ends by calling the supplied DLFinishCb.
 */
package com.zalrolio.vod.webservice.weixin;

import android.content.Context;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.ZipUtils;
import com.zalrolio.vod.webservice.WSY_WebService;
import com.zalrolio.vod.webservice.entity.WSY_Result;
import com.zalrolio.vod.webservice.file.HttpFileDownload;

import java.io.File;

public class SongRankTxtUpgradeManager {
    private static final String TAG = SongRankTxtUpgradeManager.class.getSimpleName();
    /**
     * The downloaded zip is kept here, and its hash is compared with the server's on the next
     * check to skip an unchanged package.
     */
    private static final String RANKVOD_ZIP = "/mnt/sdcard/KTV_VOD/weixin/RankVod.zip";
    public static final String RANKVOD_DIR = "/mnt/sdcard/KTV_VOD/weixin/RankVod/";
    /**
     * These text files are expected inside RANKVOD_DIR after unzipping, and SONG_RANK_NAME and
     * SINGER_RANK_NAME give the same file names on their own.
     */
    public static final String RANKSONGS_TXT = "/mnt/sdcard/KTV_VOD/weixin/RankVod/RankSongs.txt";
    public static final String RANKSINGERS_TXT = "/mnt/sdcard/KTV_VOD/weixin/RankVod/RankSingers.txt";
    public static final String SONG_RANK_NAME = "RankSongs.txt";
    public static final String SINGER_RANK_NAME = "RankSingers.txt";

    public static void checkRankTxt(Context context) {
    }

    /**
     * 排行榜文件升级: 服务器有新版本且与本地压缩包 MD5 不同时下载 RankVod.zip 并解压到 RankVod/;
     * 结束时回调 finishCb (无新版本或已是最新也算成功)
     */
    static void startUpgrade(final Context context, final DLFinishCb finishCb) {
        final WSY_Result result = WSY_WebService.RankSongUpgrade(MyApplication.getSn());
        // A null result or any state other than YES or NO reports false.
        if (result == null || result.getMessageState() != WSY_Result.YES) {
            log("RankSongUpgrade no new version, result=" + (result == null ? null : result.getMessageState()));
            finishCb.finish(result != null && result.getMessageState() == WSY_Result.NO);
            return;
        }
        // When the server sends no MD5, this comparison is skipped and the zip is always
        // downloaded.
        if (result.getFileMD5() != null && result.getFileMD5().equalsIgnoreCase(MD5Util.getFileMD5(new File(RANKVOD_ZIP)))) {
            log("RankVod.zip is up to date");
            finishCb.finish(true);
            return;
        }
        new HttpFileDownload(new HttpFileDownload.DownloadFileInfo() {
            @Override
            public void setDataLength(long length) {
            }

            @Override
            public void setProgress(long progressInPerKB) {
            }

            @Override
            public void setFinish() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Stays false if UnZipFolder throws, so an unzip failure is passed to the
                        // callback as false.
                        boolean isFinish = false;
                        try {
                            isFinish = ZipUtils.UnZipFolder(RANKVOD_ZIP, RANKVOD_DIR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        log("RankVod unzip isFinish=" + isFinish);
                        finishCb.finish(isFinish);
                    }
                }).start();
            }

            @Override
            public void setError() {
                log("RankVod download error");
                finishCb.finish(false);
            }
        }).startDownload(result.getUrl(), RANKVOD_ZIP);
    }

    /**
     * Prefixes each message with the class name and logs it at debug level.
     */
    static void log(String str) {
        LogUtil.d(TAG + " " + str);
    }
}
