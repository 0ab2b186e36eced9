/*
 * Keeps the song and singer text files used for song requests in sync with the server.
 * startUpgrade compares the server's MD5 with that of the local zip, downloads the zip when they
 * differ, and then runs unzipTxt, which extracts into a temp folder and renames both files into
 * SONGSINGER_DIR. A "vod_state" flag in the weixin_vod preferences records whether the last
 * extraction finished, and checkSong re-extracts when the stored modify-time/length fingerprints
 * no longer match the files. Separate helpers copy bundled copies from /system/etc or assets, and
 * track MD5s of the copies on the hard-disk folder.
 */
package com.zalrolio.vod.webservice.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.SPUtil;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.ZipUtils;
import com.zalrolio.vod.webservice.file.HttpFileDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import sc.common.lib.ScFile;

/**
 * 点歌 歌库更新  从网络升级 或者  从本地拷贝
 */
public class SongTxtUpgradeManager {

    //assets下拷贝歌库名
    public final static String SONG_NAME="Songs.txt";
    public final static String SINGER_NAME="Singers.txt";

    /**
     * Used as a prefix on every log line this class writes, through log() or LogUtil directly.
     */
    private static final String TAG = SongTxtUpgradeManager.class.getSimpleName();


    /*本地TXT文件夹名*/
    public final static String SONGSINGER_DIR = "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt/";
    /*歌曲本地路径*/
    public final static String SONGS_TXT = SONGSINGER_DIR+"Songs.txt";
    /*歌手本地路径*/
    public final static String SINGERS_TXT = SONGSINGER_DIR+"Singers.txt";
    /*本地TXT压缩文件路径*/
    public final static String SONGSINGER_ZIP = "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt.zip";


    /*硬盘文件夹下歌库*/
    public static String SONGSINGER_SATA_DIR = MyApplication.WEIXIN_SATA_DIR +"SongSingerTxt/";
    /*歌曲硬盘路径*/
    public static String SONGS_SATA_TXT = SONGSINGER_SATA_DIR+"Songs.txt";
    /*歌手硬盘路径*/
    public static String SINGERS_SATA_TXT = SONGSINGER_SATA_DIR+"Singers.txt";




    /**
     * The SATA fields are filled once from MyApplication.WEIXIN_SATA_DIR when the class loads, so
     * this must be called again after that directory changes, or the three paths keep the old
     * value.
     */
    public static void initPath(){
	    SONGSINGER_SATA_DIR = MyApplication.WEIXIN_SATA_DIR +"SongSingerTxt/";
	    SONGS_SATA_TXT = SONGSINGER_SATA_DIR+"Songs.txt";
	    SINGERS_SATA_TXT = SONGSINGER_SATA_DIR+"Singers.txt";
    }


    /**
     * 判断SD卡本地歌库是否存在
     * @return true为存在 false为不存在
     */
    public static boolean isSongTxtExist(){
        // Both files must be present; with only one of them the library counts as missing.
        boolean songExist = ScFile.exist(SONGS_TXT);
        boolean singerExist = ScFile.exist(SINGERS_TXT);
        return (songExist && singerExist);
    }

    /**
     * 判断本地硬盘歌库是否存在
     * @return true为存在 false为不存在
     */
    public static boolean isSongTxtSataExist(){
        boolean songExist = ScFile.exist(SONGS_SATA_TXT);
        boolean singerExist = ScFile.exist(SINGERS_SATA_TXT);
        return (songExist && singerExist);
    }

    /**
     * 硬盘歌库更新后 判断是否需要拷贝到内置系统中
     */
    public static boolean shouldCopySataSong(){
        // Returns true only when both hard-disk files exist and at least one of their MD5s differs
        // from the value saved by updateSataSongMd5. If either file is missing, the saved MD5s are
        // cleared to "" instead, so the method returns false now.
        boolean flag = false;
        final Context context = MyApplication.getInstance();
        if(!isSongTxtSataExist()){
            SharedPreferencesUtil.setSataSongMd5(context, "");
            SharedPreferencesUtil.setSataSingerMd5(context, "");
        }else{
            String oldSongMd5 = SharedPreferencesUtil.getSataSongMd5(context);
            String oldSingerMd5 = SharedPreferencesUtil.getSataSingerMd5(context);
            String newSongMd5 = MD5Util.getFileMD5(new File(SONGS_SATA_TXT));
            String newSingerMd5 = MD5Util.getFileMD5(new File(SINGERS_SATA_TXT));
            // The comparison ignores case, so an upper- and lower-case hex digest of the same file
            // still count as equal.
            if(!newSongMd5.equalsIgnoreCase(oldSongMd5) || !newSingerMd5.equalsIgnoreCase(oldSingerMd5) ){
                flag = true;
            }
        }
        return flag;

    }
    /**
     * 更新硬盘歌库md5值
     */
    public static void updateSataSongMd5(){
        // Both MD5s stay "" when either hard-disk file is missing, so the saved values are cleared
        // in that case. Called after a copy, so that shouldCopySataSong then returns false until
        // the files change again.
        final Context context = MyApplication.getInstance();
        String newSongMd5 = "";
        String newSingerMd5 = "";
        if(isSongTxtSataExist()){
            newSongMd5 = MD5Util.getFileMD5(new File(SONGS_SATA_TXT));
            newSingerMd5 = MD5Util.getFileMD5(new File(SINGERS_SATA_TXT));

        }
        log("updateSataSongMd5  newSongMd5="+newSongMd5+" newSingerMd5="+newSingerMd5);
        SharedPreferencesUtil.setSataSongMd5(context, newSongMd5);
        SharedPreferencesUtil.setSataSingerMd5(context, newSingerMd5);
    }

    /**
     * 拷贝系统目录或APK打包的歌库
     * @return boolean
     */
    public static boolean copySysSong(){
        // Each file is handled on its own: a copy from /system/etc is tried first, and the APK
        // asset of the same name is used only if that copy is absent or fails. The result is true
        // only when both files ended up copied.
        boolean isFinish = false;
        if(ScFile.exist("/system/etc/"+SONG_NAME)){
            isFinish = FileUtil.copyFileByCache("/system/etc/"+SONG_NAME, SONGSINGER_DIR+SONG_NAME,null);
        }
        if(!isFinish){
            isFinish = FileUtil.copyAssetFile(MyApplication.getInstance(), SONG_NAME, SONGSINGER_DIR);
        }
        log("copySysSong  Songs.txt, isFinish=" + isFinish);
        boolean isFinish2 = false;
        if(ScFile.exist("/system/etc/"+SINGER_NAME)){
            isFinish2 = FileUtil.copyFileByCache("/system/etc/"+SINGER_NAME, SONGSINGER_DIR+SINGER_NAME,null);
        }
        if(!isFinish2){
            isFinish2 = FileUtil.copyAssetFile(MyApplication.getInstance(), SINGER_NAME, SONGSINGER_DIR);
        }
        log("copySysSong  Singers.txt, isFinish=" + isFinish2);
        return (isFinish && isFinish2);
    }


    /**
     * Streams an asset into path, creating only the immediate parent folder. Returns false on any
     * exception, after printing the stack trace.
     */
    private static boolean copyData(String fileName,String path){
        Context context = MyApplication.getInstance();

        LogUtil.i(TAG + " " + "copyData");
        File localFile = new File(path);
        File parentFile = localFile.getParentFile();

        if(!parentFile.exists()){
            parentFile.mkdir();
        }
        try {
            InputStream localInputStream = context.getAssets().open(fileName);
            localInputStream.available();
            // The buffer holds 512,000 bytes, so each read moves at most that much; a read of -1
            // ends the loop.
            byte[] buffer = new byte[512*1000];
            FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
            while (true) {
                int len = localInputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                localFileOutputStream.write(buffer, 0, len);
                localFileOutputStream.flush();
            }
            LogUtil.i("复制完成  path = " + path);
            localInputStream.close();
            localFileOutputStream.flush();
            localFileOutputStream.close();
            return true;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return false;
    }

    /**
     * Callers run this off the UI thread, and finishCb may be invoked on this thread or on a
     * thread started here. A null update info from UpgradeConfig ends the run at once with
     * finish(false).
     */
    static void startUpgrade(final Context context, final DLFinishCb finishCb){

        log("startUpgrade SongSingerTxt");
        final UpgradeConfig.DbInfo dbInfo = UpgradeConfig.getUpdateInfo();
        if(dbInfo==null) {
            log("UpgradeConfig result is null");
            finishCb.finish(false);
            return;
        }
        // The zip's MD5 is compared with the server's: if they differ, the file is downloaded; if
        // they match, only a re-extraction or a version update may be needed.
        String oldMd5 = MD5Util.getFileMD5(new File(SONGSINGER_ZIP));
        boolean state = dbInfo.md5.equalsIgnoreCase(oldMd5);
        log("new_md5=" + dbInfo.md5 + " old_md5=" + oldMd5 + "  state=" + state+"   version="+dbInfo.version);
        if(!state) {//服务器的MD5值和本地文件MD5值不同，进行下载，本地MD5文件不存在或者有损坏或者要更新
            // vod_state is cleared before downloading, so an interrupted download or unzip is
            // retried on the next run through the "MD5 same but not extracted" branch.
            SPUtil.put(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_state", false);
            HttpFileDownload mHttpFileDownloadManager = new HttpFileDownload(new HttpFileDownload.DownloadFileInfo() {
                @Override
                public void setDataLength(long arg0) {

                }

                @Override
                public void setProgress(long progressInPerKB) {
                    log("progress=" + progressInPerKB);
                }
                @Override
                public void setFinish() {
                    // The archive is hashed and unzipped on a new thread, and the download is
                    // accepted only if its MD5 now matches the server's; a mismatch reports
                    // failure without extracting.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String oldMd5 = MD5Util.getFileMD5(new File(SONGSINGER_ZIP));
                            boolean state = dbInfo.md5.equalsIgnoreCase(oldMd5);
                            log("md5=" + dbInfo.md5 + " old=" + oldMd5 + "  state=" + state);
                            if(state){
                                boolean isFinish = unzipTxt(context);
                                log("startDownload isFinish=" + isFinish);
                                SPUtil.put(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_state", isFinish);
                                finishCb.finish(isFinish);
                            }else{
                                log("startDownload error");
                                finishCb.finish(false);
                            }
                        }
                    }).start();
                }
                @Override
                public void setError() {
                    log("startDownload error");
                    // vod_state stays false here, as set before the download started.
                    finishCb.finish(false);
                }
            });
            mHttpFileDownloadManager.startDownload(dbInfo.song_url, SONGSINGER_ZIP);
        }else {
            boolean succed = (Boolean) SPUtil.get(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_state", false);
            // Even with a matching zip, it is extracted again when the last extraction did not
            // record success or either text file is missing.
            if(!succed || !isSongTxtExist()){
                log("startDownload MD5相同,未解压完整,重新解压!!");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isFinish = unzipTxt(context);
                        log("startDownload isFinish=" + isFinish);
                        SPUtil.put(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_state", isFinish);
                        if(isFinish){
                            String oldVersion = (String)SPUtil.get(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_version", "");
                            // The server version is saved only when it is non-empty, differs from
                            // the stored one, and extraction succeeded.
                            if(!TextUtils.isEmpty(dbInfo.version) && !dbInfo.version.equals(oldVersion)){
                                SPUtil.put(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_version", dbInfo.version);
                            }
                        }
                        finishCb.finish(isFinish);
                    }
                }).start();
            }else{//MD5相同且已解压完整,无需更新
                log("startDownload MD5相同,解压完整,无需更新!");

                String oldVersion = (String)SPUtil.get(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_version", "");
                if(!TextUtils.isEmpty(dbInfo.version) && !dbInfo.version.equals(oldVersion)){
                    SPUtil.put(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_version", dbInfo.version);
                }
                finishCb.finish(true);
            }
        }
    }

    /**
     * Extracts SONGSINGER_ZIP into a fresh temp folder and renames Songs.txt and then Singers.txt
     * into SONGSINGER_DIR. It returns true only if both renames succeed, after which the
     * fingerprints are saved. If UnZipFolder returns false, the loop tries again, up to two passes
     * in total. A missing extracted file, a failed song rename or an exception ends the loop with
     * false, and a missing zip also returns false.
     */
    static boolean unzipTxt(Context context) {
        if(ScFile.exist(SONGSINGER_ZIP)){
            LogUtil.i(TAG + " " + "开始解压");
            int i = 0;
            while (i < 2) {

                try {
                    String tempDir = FileUtil.getTempDir("/mnt/sdcard/KTV_VOD/weixin/");
                    if(tempDir==null){
                        LogUtil.d(TAG + " " + "getTempDir error!");
                        return false;
                    }
                    LogUtil.i(TAG + " " + "tempDir=" + tempDir);
                    String songPath = tempDir + "/" + SONG_NAME;
                    String singerPath = tempDir + "/" + SINGER_NAME;
                    boolean isOk = ZipUtils.UnZipFolder(SONGSINGER_ZIP, tempDir);
                    if (isOk) {

                        if(ScFile.exist(songPath)){
                            boolean songMoved = renameTo(songPath, SONGS_TXT);
                            if(songMoved){
                                if(ScFile.exist(singerPath)){
                                    boolean singerMoved = renameTo(singerPath, SINGERS_TXT);
                                    if(!singerMoved){
                                        LogUtil.d(TAG + " " + "rename "+singerPath+" to "+SINGERS_TXT+" error!");
                                        // Returns false here, because singerMoved is false at this
                                        // point.
                                        return singerMoved;
                                    }
                                    //保存文件的最后更新时间
                                    saveModifyTime(context);
                                }else{
                                    LogUtil.d(TAG + " " + singerPath + " not exist");
                                    break;
                                }
                            }else{
                                LogUtil.d(TAG + " " + "rename "+songPath+" to "+SONGS_TXT+" error!");
                                break;
                            }
                        }else{
                            LogUtil.d(TAG + " " + songPath + " not exist");
                            break;
                        }
                        // This is reached only after both files were moved and saveModifyTime ran;
                        // each failure branch above leaves the method before it.
                        return true;
                    }
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return false;
    }

    /**
     * 解压缩后 保存歌手和歌曲文件的最后更新时间
     * @param context
     */
    private static void saveModifyTime(Context context){
        // A fingerprint is "lastModified_length": a file with lastModified 123456789 and length
        // 2048 gives "123456789_2048". Both values are written only if both files exist, so
        // checkSong never sees one of them updated without the other.
        File f = new File(SINGERS_TXT);
        if(f.exists()){
            String singerModify = f.lastModified()+"_"+f.length();
            f = new File(SONGS_TXT);
            if(f.exists()){
                String songModify = f.lastModified()+"_"+f.length();
                SPUtil.put(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "singer_txt_modify", singerModify);
                SPUtil.put(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "song_txt_modify", songModify);
                LogUtil.d(TAG + " " + "saveModifyTime singerModify="+singerModify+"  songModify="+songModify);
            }else{
                LogUtil.d(TAG + " " + "saveModifyTime not exist, "+SONGS_TXT);
            }
        }else{
            LogUtil.d(TAG + " " + "saveModifyTime not exist, "+SINGERS_TXT);
        }
    }


    /**
     * 检测歌库是否需要解压
     * 1.歌库最后的更新时间不同 则重新解压
     * @param context
     */
    public static void checkSong(Context context){
        // Nothing happens when the zip is absent. Otherwise the files are extracted again if
        // either stored fingerprint is empty, either text file is missing, or either file's
        // current lastModified_length differs from the stored one, for example when it was edited
        // or replaced.
        boolean shouldUnzip = false;
        if(ScFile.exist(SONGSINGER_ZIP)){
            String oldSingerTxtModify = (String)SPUtil.get(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "singer_txt_modify", "");
            String oldSongTxtModify = (String)SPUtil.get(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "song_txt_modify", "");
            LogUtil.d(TAG + " " + "checkSong oldSingerTxtModify="+oldSingerTxtModify+"  oldSongTxtModify="+oldSongTxtModify);
            if(TextUtils.isEmpty(oldSingerTxtModify) || TextUtils.isEmpty(oldSongTxtModify)){
                shouldUnzip = true;
            }else{
                File f = new File(SINGERS_TXT);
                if(f.exists()){
                    String fileSingerTxtModify = f.lastModified()+"_"+f.length();
                    f = new File(SONGS_TXT);
                    if(f.exists()){
                        String fileSongTxtModify = f.lastModified()+"_"+f.length();
                        LogUtil.d(TAG + " " + "checkSong fileSingerTxtModify="+fileSingerTxtModify+"  fileSongTxtModify="+fileSongTxtModify);
                        if(!oldSingerTxtModify.equals(fileSingerTxtModify) || !oldSongTxtModify.equals(fileSongTxtModify)){
                            shouldUnzip = true;
                        }
                    }else{
                        LogUtil.d(TAG + " " + "checkSong not exist, "+SONGS_TXT);
                        shouldUnzip = true;
                    }
                }else{
                    LogUtil.d(TAG + " " + "checkSong not exist, "+SINGERS_TXT);
                    shouldUnzip = true;
                }

            }
        }
        if(shouldUnzip){
            boolean isFinish = unzipTxt(context);
            log("checkSong isFinish=" + isFinish);
            // As in startUpgrade, the extraction result becomes the new vod_state.
            SPUtil.put(context, "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_state", isFinish);
        }

    }

    private static boolean renameTo(String tempPath, String targetPath){
        // mkdir creates only the last folder level, so the rename fails if the parent folders of
        // SONGSINGER_DIR do not exist. File.renameTo reports failure as false, not as an
        // exception.
        File file = new File(SONGSINGER_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        return new File(tempPath).renameTo(new File(targetPath));
    }

    static void log(String str){
        LogUtil.d(TAG + " " + str);
    }
}
