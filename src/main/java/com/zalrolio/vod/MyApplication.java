/*
 * Serves as the process-wide Application for the app and holds the shared static state that other
 * code reads: the screen size, storage paths, service addresses, feature flags, a navigation stack
 * kept as a string of one-letter view codes, and registries of open activities, dialogs and popup
 * windows. onCreate measures the screen, copies several system properties into flags, stores the
 * real instance for getInstance, and sets up Bugly crash reporting. Its crash callback releases
 * the cache, closes the log output, finishes all activities and kills the process. init() is a
 * separate step that sets the crash-report user id and creates the service singletons.
 * initRootPath picks the external storage root and rewrites the video, cache and record paths.
 * checkDir then creates directories from whatever those path fields hold when it is called, so
 * running initRootPath first decides which directories it makes.
 */
package com.zalrolio.vod;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalrolio.vod.cache.CacheManager;
import com.zalrolio.vod.certercontrol.CerterControlManager;
import com.zalrolio.vod.certercontrol.command.CmdSend;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.entity.DiskInfo;
import com.zalrolio.vod.fragmentframe.core.CoreConfig;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.SystemPropertiesProxy;
import com.zalrolio.vod.util.SystemSettingsUtil;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.util.ktv.KtvDeleteSongAndFile;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.webservice.weixin.SongTxtUpgradeManager;
import com.sc.tv.vod.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sc.common.lib.ScFile;
import sc.ktv.external.db.DbSrv;

/**
 * Most fields are mutable statics, so any class can reassign a path or flag and change the
 * behaviour of every later reader in the process.
 */
public class MyApplication extends Application {
    /**
     * 代表屏幕宽度
     */
    public static int mFullWidth;
    /**
     * 代表屏幕高度
     */
    public static int mFullHeight;

    /**
     * 数据库文件名-旧
     */
    public static final String OLD_DB_NAME = "sdm_vod.db";
    /**
     * 数据库文件名 - 新
     */
    public static final String DB_NAME = "user_song.db";
    /**
     * 本程序在升级服务器上的应用编号
     */
    public static final int UPGRADE_APP_ID = 1;
    /**
     * 主目录
     */
    public static final String ROOT_DIR_NAME = "KTV_VOD";
    /**
     * sdcard路径
     */
    public static final String SDCARD_FOLDER = "/mnt/sdcard/" + ROOT_DIR_NAME + "/";

    /**
     * 数据库所在路径
     */
    public static final String SDCARD_DATABASE_FOLDER = SDCARD_FOLDER + "db/";

    /**
     * Resolves to "/mnt/sdcard/KTV_VOD/db/hot.db", built from SDCARD_FOLDER through
     * SDCARD_DATABASE_FOLDER.
     */
    public static final String DATABASE_HOT_PATH = SDCARD_DATABASE_FOLDER + "hot.db";

    public static int viewPagePostion;

    /**
     * 点播本地MP4的列表（即本地点播文件夹里用于存放视频文件列表的txt文件路径）
     */
    public static final String LOCAL_Video_LIST_PATH = SDCARD_FOLDER + "scanBatch/" + "filePath.txt";
    /**
     * KTV后台视频存放路径
     */
    public static final String PUBLIC_VIDEO_BACK_PATH = SDCARD_FOLDER + "public.mp4";


    /**
     * 被控端配置文件名称
     */
    public static final String PROFILE_NAME = "sdm_profile.txt";

    /**
     * 采用换肤功能后，资源放在/system/etc/skin/tvSDM/目录下
     */
    public static final String PIC_PATH = "/system/etc/skin/tvSDM/";

    /**
     * 云端更新文件的配置文件地址
     */
    public static final String CONFIG_URL = "http://data.vendor.example/KTV/product/tv_vod_sdm/cloud_config.txt";
    /**
     * listTitleView
     */
    public static final String MAIN = "a";
    /**
     * Each view code is exactly one character, because addStack, exitStack, getStack and
     * getStackTwo treat the stack string as one character per level. A two-character code would be
     * split apart when it is trimmed or read back.
     */
    public static final String SONG = "b";
    public static final String SINGER = "c";
    public static final String SETUP = "e";
    public static final String HD = "i";
    public static final String LANGAUGE = "k";
    public static final String HOT = "y";
    public static final String TYPE = "h";
    public static final String MOVIE_THEME = "j";
    public static final String COLLECT = "o";
    public static final String HANDWRITING = "p";
    public static final String NUMBER = "m";
    public static final String NEWSONG = "n";
    public static final String SONG_BY_SINGER = "r";
    public static final String SONG_BY_TYPE = "s";
    public static final String RANKING = "l";
    public static final String COLLECTSONG_BY_SINGER = "t";
    public static final String ADDONESONG = "g";
    public static final String KTV = "w";
    public static final String APPS = "x";
    public static final String SONGVIEW_BY_SINGERNAME = "u";
    public static final String DANCE = "z";

    public static final String LAUNCH = "v";

    /**
     * Starts as MAIN ("a") and grows with each addStack call. For example, after addStack(SONG)
     * and then addStack(SINGER) it holds "abc".
     */
    public static String stack = MAIN;

    public static final String mMovieRootPaths = "/mnt/sdcard/movies/";
    /**
     * 点数歌曲的序列号长度
     */
    public static final int SN_LEN = 9;
    public static final int VIDEO_DIR_LEN = 5;
    /**
     * 是否使用新的歌库数据
     */
    public static final boolean isNewDbData = true;
    /**
     * 新歌曲目录名
     */
    public static final String ADD_SONG_DIR = "newsong/";
    /**
     * 本地歌曲目录名
     */
    public static final String KTV_SONG_DIR = "ktvsong/";
    /**
     * 是否是调试模式
     */
    public static boolean isDebug = true;

    public static boolean isMultiLang = false;

    public static final boolean S_APP_DL = true;
    public static final boolean S_SERIAL = false;
    public static final boolean S_BIAOBAI = false;
    /**
     * 是否开启得分功能
     */
    public static final boolean S_SCORE = true;
    public static final boolean S_SPEECH = true;
    /***
     * 现场调试界面是否开启
     */
    public static boolean S_MONITOR = false;
    /**
     * 微信点歌是否可以调节音量
     */
    public static boolean S_SET_VOLUME = true;

    public static boolean isRecord = false;

    public static boolean isWatermark = false;

    public static boolean isWebSocket = false;
    public static boolean isDisableWebSocket = false;

    public static boolean isWeb = true;

    /**
     * 是否属于微信歌库的数据
     */
    public static final boolean isWeixinData = false;

    /**
     * 微信村村响区域限制错误
     */
    public static boolean isWxAreaError = false;

    public static boolean isDownloadRes = true;

    /**
     * 登录注册账号卡号信息
     */
    public static String userNo = "123456";
    public static String password = "888888";

    /**
     * 倒计时
     */
    public static int cleanUserTime = 30 * 60 * 1000;
    public static boolean showDialog = false;
    public static int musicVolume = 0;
    /**
     * Number of dialogs currently counted as open. It is changed by upDialog, downDialog and
     * resetDialog, and it never drops below zero.
     */
    public static int dialogCount = 0;

    /**
     * 是否是串口控制
     */
    public static boolean isControlSetUp = false;
    /**
     * 语音点歌列表是否显示（RemoteSpeechView 显示时更新）
     */
    public static boolean isShowSpeechSelectSong = false;
    /**
     * 是否是第一次启动
     */
    public static boolean isFirstStartUp = true;
    public static int dlSongCount = 0;

    public static boolean isMonkeying = false;
    public static boolean isLowMemory = false;

    public static boolean isTableNumber = false;

    /**
     * 是否需要更新微信所有的数据
     */
    public static boolean isDownloadWeixin = false;
    /**
     * 是否微信登录
     */
    public static boolean isWeixinLogin = false;
    /**
     * 微信是否连接上
     */
    public static boolean isWeixinConnected = false;

    /**
     * 是否已经请求过授权
     */
    public static boolean isRequestAuthorize = false;

    /**
     * 本地歌曲文件是否需要更新
     */
    public static boolean shouldUpdate = false;

    /**
     * 终端唯一标识
     */
    private static String SN = null;

    /**
     * Joined to a storage root by initRootPath, for example "/mnt/sdcard/" + "songs" + "/".
     */
    private static final String VIDEO_DIR = "songs";

    /**
     * Bugly 应用ID
     */
    private static final String APP_ID = "YOUR_BUGLY_APP_ID";

    public static String WEB_SERVICE = "http://www.vendor.example";
    public static String VOD_URL = "http://vod.vendor.example";
    public static String PRIVATE_KEY = "0";
    public static String DATA_URL = "http://data.vendor.example";
    public static String RECORD_URL = "http://record.vendor.example";
    /**
     * These addresses are built from DATA_URL once, when the class is initialised. Reassigning
     * DATA_URL later does not change UPGRADE_URL, UPGRADE_DB_URL or MARKET_URL.
     */
    public static String UPGRADE_URL = DATA_URL + "/KTV/product/t3_sdm/upgrade/sdm_cloud_upgrade.xml";
    public static String UPGRADE_DB_URL = DATA_URL + "/KTV/product/t3_sdm/upgrade/db/sdm_db_upgrade.txt";

    public static String MARKET_URL = DATA_URL + "/KTV/product/t3_sdm/market/";
    public static String AUTHORIZE_URL = "http://clientdevice.vendor.example/client/machine/inspect";

    /**
     * 最大微信版本
     */
    public static final int WX_VERSION = 0;

    public static int SCROLL_VIEW_WIDTH = 0;
    public static boolean isSingerViewShow = false;
    public static boolean isSongViewShow = false;
    public static boolean isEffectorRecordMode = true;
    // ================================================存储路径================================================
    public static final String MAIN_ROOT_PATH = "/mnt/sdcard/";
    public static final String EXTSD_ROOT_PATH = "/mnt/external_sd/";
    /**
     * Checked before EXTERNAL_SD_ROOT_PATH in initRootPath, so a usable SATA disk wins over an
     * external SD card.
     */
    private static String SATA_ROOT_PATH = "/mnt/sata/";
    /**
     * Left empty until initRootPath accepts a storage device. An empty value is what tells
     * initRootPath to fall back to internal storage.
     */
    public static String EXTERNAL_ROOT_PATH = "";
    public static boolean isExternalExist = false;
    public static String CLOUD_DATABASE_PATH = "/db/user_song.db";
    public static String SAVE_CLOUD_DATABASE_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/db/cloud/user_song.db";
    public static String BACKUPS_DATABASE_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/db/backup/user_song.db";


    /**
     * Initially "/mnt/sata/songs/". initRootPath assigns a new value on every path through it, so
     * this starting value only holds until that runs.
     */
    public static String VIDEO_ROOT_PATH = SATA_ROOT_PATH + VIDEO_DIR + "/";
    public static String VIDEO_ROOT_MOVIE_PATH = "";

    public static String SONG_PICTURE_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/" + "songImg/";
    /**
     * 歌手图片放在应用私有目录下
     */
    public static String SINGER_PICTURE_ROOT = "/data/data/com.sc.tv.vod/";
    public static String SINGER_PICTURE_PATH = SINGER_PICTURE_ROOT + "singer/";

    public static String SONGSINGER_PICTURE_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/songsinger/";
    public static String PASSWORD_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/password";
    public static String DATABASE_FOLDER_PATH = SDCARD_FOLDER + "db/";
    public static String DATABASE_PATH = DATABASE_FOLDER_PATH + DB_NAME;
    public static final String WEIXIN_DIR = "/mnt/sdcard/" + ROOT_DIR_NAME + "/weixin/";
    /**
     * Always built on the SATA root, whatever device initRootPath selects. checkDir can only
     * create it when "/mnt/sata/KTV_VOD/" already exists, because it uses mkdir.
     */
    public static String WEIXIN_SATA_DIR = SATA_ROOT_PATH + ROOT_DIR_NAME + "/weixin/";

    public static String DATABASE_ORIGIN_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/db/vod.db";
    public static String DATABASE_USER_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/db/vod_user.db";
    public static String DATABASE_MOVIE_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/db/vod_movie.db";
    public static String DATABASE_TEMP_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/db/vod_backup.db";
    public static String USB_KTVVOD_PATH = "";
    public static String LOGO_IMG_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/logo/logo";
    public static String VIDEO_BACK_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/bj.mp4";
    public static String MP3_VIDEO_BACK_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/music_bj.mp4";
    public static String DANCE_MP3_VIDEO_BACK_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/dance/";
    public static String AURA_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/Aura/";
    public static String TABLE_NUMBER_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/TableNumber/";

    public static String FIRE_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/fire.mpg";
    public static String LOCK_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/lock.png";

    /**
     * 添加歌曲存放路径
     * e.g. /mnt/sdcard/newsong/20170807/xxx.txt
     * /mnt/sdcard/newsong/20170807/xxx.mp3
     */
    public static String ADD_SONG_PATH = "/mnt/sdcard/" + ADD_SONG_DIR;

    /**
     * 本地歌曲存放路径
     * /mnt/sdcard/ktvsong/xxx/xxx.txt
     * /mnt/sdcard/ktvsong/xxx/xxx.mp3
     */
    public static String KTV_SONG_PATH = "/mnt/sdcard/" + KTV_SONG_DIR;
    public static String CACHE_DIR = "/mnt/sdcard/cache/";
    /**
     * Overwritten by initRootPath with either the external root's "cache/" folder or
     * "/mnt/sdcard/cache/".
     */
    public static String EXTERNAL_CACHE_DIR = SATA_ROOT_PATH + "cache/";
    public static String FEEDBACK_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/files/";
    public static String SCORE_DIR = "/mnt/sdcard/" + ROOT_DIR_NAME + "/scorefile/";
    public static String RECORD_DIR = "/mnt/sdcard/" + ROOT_DIR_NAME + "/RecordMusic/";
    /**
     * Appended to the external root by initRootPath. With the SATA root this gives
     * "/mnt/sata/KTV_VOD/RecordMusic/".
     */
    public static final String RECORD_USB_PATH = "/RecordMusic/";
    public static String DEVICE_PATH = "/mnt/sdcard/" + ROOT_DIR_NAME + "/localmsg.txt";
    public static String DOWNLOAD_DIR = "/mnt/sdcard/" + ROOT_DIR_NAME + "/download_tv/";

    //================================================远程服务================================================
    public static final String REMOTE_APP_PATH = "/mnt/sdcard/remote_app/";
    public static final String REMOTE_APP_FILENAME = "RemoteService.apk";
    /**
     * Resolves to "/mnt/sdcard/remote_app/RemoteService.apk".
     */
    public static final String REMOTE_APP_FILEPATH = REMOTE_APP_PATH + REMOTE_APP_FILENAME;
    public static final String REMOTE_APP_PACKAGE = "cn.bsl.systemcontrol";
    public static final int REMOTE_APP_VERSION = 1;

    public static final String LOG_UPLOAD = "KTV/product/tv_vod_sdm/log/";
    public static String APK_CONFIG_URL = "http://data.vendor.example/KTV/product/tv_vod_sdm/app/app_upgrade_rk.txt";

    public static String APP_DOWNLOAD = "/mnt/sdcard/KTV_VOD/download";
    /**
     * Both file names start with a slash, so appending either one to APP_DOWNLOAD gives a full
     * path such as "/mnt/sdcard/KTV_VOD/download/STB_VOD_TV_RK.apk".
     */
    public static String APP_FILENAME = "/STB_VOD_TV_RK.apk";
    public static String APP_FILENAME_TEMP = "/STB_VOD_TV_RK_temp.apk";


    public static boolean isVideoOpening = false;
    /**
     * 录制时，试唱视频正在打开，这是试听界面进入录音界面的瞬间。
     * 此状态下，不可录制。
     */
    public static boolean isPreviewVideoOpening = false;

    /**
     * activity集合
     */
    private static List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Static registries used by the instance methods below. They are plain ArrayLists with no
     * locking, and the same list is shared by every caller.
     */
    private static List<Dialog> dialogList = new ArrayList<Dialog>();
    private static List<PopupWindow> popupWindowList = new ArrayList<PopupWindow>();

    /**
     * Pushes one view code onto the stack string. It does not check for duplicates, so "a"
     * followed by addStack(SONG) twice gives "abb".
     */
    public static void addStack(String str) {
        stack += str;
    }

    /**
     * Pops the last code off the stack. "abc" becomes "ab", and a one-character stack becomes MAIN
     * even if that character is not "a".
     */
    public static void exitStack() {
        if (stack.length() > 1) {
            // The cast is valid because String.subSequence returns a String.
            stack = (String) stack.subSequence(0, stack.length() - 1);
        } else {
            stack = MAIN;
        }
    }

    public static void exitAllStack() {
        stack = MAIN;
    }

    /**
     * Returns the current view, which is the last character. "abc" gives "c", and a one-character
     * stack is returned unchanged.
     */
    public static String getStack() {
        if (stack.length() > 1) {
            return stack.subSequence(stack.length() - 1, stack.length()).toString();
        } else {
            return stack;
        }
    }

    /**
     * Returns the current view and the one before it, as the last two characters. "abc" gives
     * "bc". Stacks of two characters or fewer are returned whole, so "a" gives "a".
     */
    public static String getStackTwo() {
        if (stack.length() > 2) {
            return stack.subSequence(stack.length() - 2, stack.length()).toString();
        } else {
            return stack;
        }
    }

    /**
     * Picks the external storage root and sets the sys.tfcard property. SATA is used only if the
     * path exists and passes totalUSBMemoryExist; otherwise the external SD card is tried with the
     * same test. If neither path exists, sys.tfcard is not written at all.
     */
    public void initRootPath() {
        //如果是sata存储，直接使用
        if (ScFile.exist(SATA_ROOT_PATH) && KtvDeleteSongAndFile.totalUSBMemoryExist(SATA_ROOT_PATH)) {
            EXTERNAL_ROOT_PATH = SATA_ROOT_PATH;
            KtvLog.d("initRootPath, sata存在");
            // The SATA choice always writes "0", the same value written when the SD card is
            // rejected. Only an accepted SD card writes "1".
            SystemSettingsUtil.setProp(getApplicationContext(), "sys.tfcard", "0");
        } else //如果是extsd
            if (ScFile.exist(EXTSD_ROOT_PATH)) {
                KtvLog.d("initRootPath, extsd卡存在");
                if (KtvDeleteSongAndFile.totalUSBMemoryExist(EXTSD_ROOT_PATH)) {
                    EXTERNAL_ROOT_PATH = EXTSD_ROOT_PATH;
                    SystemSettingsUtil.setProp(getApplicationContext(), "sys.tfcard", "1");
                } else {
                    SystemSettingsUtil.setProp(getApplicationContext(), "sys.tfcard", "0");
                    KtvLog.d("initRootPath, 检测到外部存储设备总容量小于30GB！只能点播3首歌曲哦！");
                }
            }
        KtvLog.d("initRootPath, root path=" + EXTERNAL_ROOT_PATH);

        // Once a root is accepted, recordings always move onto it. Songs and cache move there only
        // when the saved storage preference is "extsd", even if the root is SATA. For example,
        // root "/mnt/sata/" with preference "extsd" gives VIDEO_ROOT_PATH "/mnt/sata/songs/" and
        // EXTERNAL_CACHE_DIR "/mnt/sata/cache/".
        if (!TextUtils.isEmpty(EXTERNAL_ROOT_PATH)) {
            isExternalExist = true;
            RECORD_DIR = EXTERNAL_ROOT_PATH + ROOT_DIR_NAME + RECORD_USB_PATH;
            if ("extsd".equals(SharedPreferencesUtil.getUseStorage(this))) {
                VIDEO_ROOT_PATH = EXTERNAL_ROOT_PATH + VIDEO_DIR + "/";
                EXTERNAL_CACHE_DIR = EXTERNAL_ROOT_PATH + "cache/";
            } else {
                VIDEO_ROOT_PATH = "/mnt/sdcard/" + VIDEO_DIR + "/";
                EXTERNAL_CACHE_DIR = "/mnt/sdcard/cache/";
            }
        } else {
            // With no external root, all three paths fall back to internal sdcard locations and
            // isExternalExist is cleared.
            VIDEO_ROOT_PATH = "/mnt/sdcard/" + VIDEO_DIR + "/";
            EXTERNAL_CACHE_DIR = "/mnt/sdcard/cache/";
            RECORD_DIR = "/mnt/sdcard/" + ROOT_DIR_NAME + "/RecordMusic/";
            KtvLog.d("initRootPath, 没有检测到外部存储设备，只能点播3首歌曲哦！");
            isExternalExist = false;
        }
    }

    /**
     * 可作下载路径的外部存储 (可写的U盘)
     */
    public List<DiskInfo> getDiskInfoList() {
        // Builds a new list on each call and keeps only the USB entries that are writable right
        // now. It returns an empty list when none are writable.
        List<DiskInfo> list = new ArrayList<DiskInfo>();
        for (File file : FileUtil.getUsbFiles()) {
            if (file.canWrite()) {
                list.add(new DiskInfo(file.getAbsolutePath()));
            }
        }
        return list;
    }

    /**
     * Assigned in onCreate to the instance the framework created.
     */
    private static MyApplication instance;

    /**
     * Only meaningful after onCreate has stored the framework instance. Before that it builds a
     * plain MyApplication with no attached context, and getRes would call getResources on that
     * object.
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateScreenSize();
        KtvLog.d("Version=" + PhoneInfo.getVersionName(this));
        // isDebug already defaults to true, so this property can set it but never clear it.
        if ("1".equals(SystemPropertiesProxy.get("persist.sys.debug"))) {
            isDebug = true;
        }
        //根据属性service.bootanim.exit判断是否是第一次启动
        isFirstStartUp = "0".equals(SystemPropertiesProxy.get("service.bootanim.exit")) ? true : false;
        isMonkeying = "1".equals(SystemPropertiesProxy.get("persist.sys.monkey")) ? true : false;
        S_MONITOR = "1".equals(SystemPropertiesProxy.get("persist.sys.monitor")) ? true : false;
        isWebSocket = SharedPreferencesUtil.getPhoneKtvStatus(this);
        // Stored before the crash callback is registered, so the callback's
        // getVersionName(instance) sees the real application.
        instance = this;

        // 腾讯bugly 崩溃信息收集
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setBuglyLogUpload(true);
        strategy.setEnableANRCrashMonitor(true);
        strategy.setEnableNativeCrashMonitor(true);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int arg0, String arg1, String arg2, String arg3) {
                CacheManager.releaseCache();
                KtvLog.d("Version=" + PhoneInfo.getVersionName(instance));
                KtvLog.d("setCrashHandleCallback arg0=" + arg0 + "  arg1=" + arg1 + "  arg2=" + arg2 + "  agr3=" + arg3);
                LogUtil.closeOutputStream();
                finishActivity();
                return super.onCrashHandleStart(arg0, arg1, arg2, arg3);
            }
        });
        // Crash reporting starts here, but the user id is only attached later, when init() runs.
        CrashReport.initCrashReport(this, APP_ID, false, strategy);
        //程序的核心库初始化
        CoreConfig.init(this);
    }


    /**
     * Builds the crash-report user id from the SN and the authorization code, then creates the
     * service singletons. For example, the SN "7300100000000" with a 12-character code
     * "0123456789AB" becomes "7300100000000_23456789AB". With an empty code the id is just the SN.
     */
    public void init() {
        //上传崩溃信息到腾讯bugly，用户id设置为终端SN号
        String userId = MyApplication.getSn();
        if (TextUtils.isEmpty(userId)) {
            userId = "unkonw";
        }
        //附加授权码（超过10个字符时取后10个字符）
        String mac = PhoneInfo.getAccreditCode();
        if (!TextUtils.isEmpty(mac)) {
            // Codes longer than ten characters keep only their last ten, which keeps the id to a
            // bounded length.
            if (mac.length() > 10) {
                userId += "_" + mac.substring(mac.length() - 10);
            } else {
                userId += "_" + mac;
            }
        }
        CrashReport.setUserId(userId);

        //初始化数据库服务
        DbSrv.getInstance();
        //初始化外观图片资源
        ResManager.getInstance();
        // These calls exist only to create the singletons in a fixed order; their return values
        // are discarded.
        CmdSend.getInstance();
        CerterControlManager.getInstance();
    }

    //获取整个应用的Activity
    public List<Activity> getActivitys() {
        // Returns the live list, not a copy, so changes a caller makes to it change the registry.
        return activityList;
    }

    //添加Activity
    public void addActivity(Activity activity) {
        // Does not check for duplicates. An activity added twice stays listed once after a single
        // removeActivity call.
        activityList.add(activity);
    }

    /**
     * Finishes every registered activity without a null check and then empties the list. Unlike
     * finishActivity, the process keeps running.
     */
    public void exitAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public void removeActivity(Activity m_activity) {
        // Removes the first matching entry only.
        activityList.remove(m_activity);
    }

    public void addDialog(Dialog m_dialog) {
        dialogList.add(m_dialog);
    }

    /**
     * Dismisses every registered dialog, then forgets them all.
     */
    public void exitAllDialog() {
        for (Dialog dialog : dialogList) {
            dialog.dismiss();
        }
        dialogList.clear();
    }

    public void removeDialog(Dialog m_dialog) {
        dialogList.remove(m_dialog);
    }

    public void addPopupWindow(PopupWindow window) {
        popupWindowList.add(window);
    }

    /**
     * The loop reads index 0 each time, so it only moves forward if dismissing a window removes it
     * from popupWindowList, for example through removePopupWindow in its dismiss handling. The
     * final clear runs once the list is empty.
     */
    public void exitAllPopupWindow() {
        while (popupWindowList.size() > 0) {
            PopupWindow popupWindow = popupWindowList.get(0);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
        popupWindowList.clear();
    }

    public void removePopupWindow(PopupWindow window) {
        popupWindowList.remove(window);
    }

    //检测SD卡目录文件夹
    public static void checkDir() {
        File file = new File("/mnt/sdcard");
        if (file.exists() && file.canWrite()) {
            // Order matters because mkdir creates only the last path segment. SDCARD_FOLDER comes
            // before its db/ child, and the skin parent comes before PIC_PATH. RECORD_DIR and
            // EXTERNAL_CACHE_DIR are read at call time, so they reflect initRootPath if it ran
            // first.
            String[] paths = new String[]{
                    // 主目录
                    SDCARD_FOLDER,
                    // 数据库路径
                    SDCARD_DATABASE_FOLDER,
                    "/mnt/sdcard/" + ROOT_DIR_NAME,
                    SDCARD_FOLDER + "db", "/mnt/sdcard/" + VIDEO_DIR,
                    //新的歌曲存放目录
                    ADD_SONG_PATH,
                    //本地歌曲存放目录
                    KTV_SONG_PATH,
                    // 录音路径
                    RECORD_DIR,
                    // 下载路径
                    DOWNLOAD_DIR,
                    // 缓存路径
                    CACHE_DIR,
                    // 外置缓存路径
                    EXTERNAL_CACHE_DIR,
                    // 微信歌库路径
                    WEIXIN_DIR,
                    // 微信歌库路径（SATA为根路径）
                    WEIXIN_SATA_DIR,
                    //新歌曲歌手歌名存放路径
                    WEIXIN_DIR + "SongSingerTxt/",
                    //新歌曲歌手歌名存放路径（SATA为根路径）
                    SongTxtUpgradeManager.SONGSINGER_SATA_DIR,
                    //更新排行、推荐路径
                    WEIXIN_DIR + "RankVod/",
                    //歌手图片存放的路径
                    SINGER_PICTURE_PATH,
                    // 得分的文件路径
                    SCORE_DIR,
                    // 歌手路径
                    SONGSINGER_PICTURE_PATH,
                    // 皮肤根路径
                    new File(PIC_PATH).getParentFile().getAbsolutePath(),
                    // 图片路径
                    PIC_PATH,};
            File f = null;
            for (String path : paths) {
                f = new File(path);
                // mkdir's result is ignored. A path whose parent does not exist, such as a SATA
                // path with no disk present, is silently skipped.
                if (!f.exists()) {
                    f.mkdir();
                }
            }

            LogUtil.i("checkDir profile path=" + SDCARD_FOLDER + "profile/" + PROFILE_NAME);
            LogUtil.i("checkDir pic path=" + PIC_PATH);
        }

        File singerRoot = new File(MyApplication.SINGER_PICTURE_ROOT);
        if (singerRoot.exists() && singerRoot.canWrite()) {
            /*如果歌手图片路径不存在，创建并放开权限*/
            File singerDir = new File(MyApplication.SINGER_PICTURE_PATH);
            // Permissions are opened only when the folder is newly created here. An existing
            // folder keeps whatever mode it already has.
            if (!singerDir.exists()) {
                singerDir.mkdir();
                // 所有用户可读、可写、可执行
                singerDir.setReadable(true, false);
                singerDir.setWritable(true, false);
                singerDir.setExecutable(true, false);
            }
        }
    }

    /**
     * Finishes all non-null activities, empties the registry and kills the app's own process, so
     * no code after a call to it can be relied on to run.
     */
    public void finishActivity() {
        for (Activity activity : activityList) {
            if (activity != null)
                activity.finish();
        }
        activityList.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * getMetrics reports the area available to the app. That can be smaller than the physical
     * panel when system bars take up space.
     */
    public void updateScreenSize() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        mFullWidth = dm.widthPixels;
        mFullHeight = dm.heightPixels;
        LogUtil.e("屏幕宽度：" + mFullWidth + ", 屏幕高度：" + mFullHeight);
    }

    /**
     * 判断是否有挂载点
     */
    public static boolean isMountPath(String path) {
        // Counts the path as mounted only when it is a listable directory with at least two
        // entries. A directory with one entry returns false, a directory with two returns true,
        // and a plain file (list() gives null) returns false.
        File file = new File(path);
        boolean flag = false;
        if (file.exists()) {
            String[] list = file.list();
            if (list != null && list.length > 1) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 弹窗显示时计数加一，并通知GLSurfaceView
     */
    public static void upDialog() {
        // Every increment sends the "dialog shown" notification, including when other dialogs are
        // already open.
        dialogCount += 1;
        EventBusManager.notifyGLSurfaceView(true);
    }

    /**
     * 弹窗关闭时计数减一，全部关闭后通知GLSurfaceView
     */
    public static void downDialog() {
        // Two upDialog calls followed by one downDialog leave 1 and send nothing. The second
        // downDialog reaches 0 and sends the "all closed" notification. Any extra call is clamped
        // to 0 and sends it again.
        dialogCount -= 1;

        if (dialogCount < 0) dialogCount = 0;

        if (dialogCount == 0) {
            EventBusManager.notifyGLSurfaceView(false);
        }
    }

    /**
     * Sets the count to zero without sending any notification.
     */
    public static void resetDialog() {
        dialogCount = 0;
    }

    /**
     * Overwrites SN with the same fixed value on every call, so the result never depends on the
     * device.
     */
    public static String getSn() {
        SN = "7300100000000";
        return SN;
    }

    /**
     * 保存应用自身的资源对象
     */
    private static Resources mResources = null;

    /**
     * 获取应用自身持有的资源对象
     */
    public static Resources getRes() {
        // Caches the resources the first time this is called, using double-checked locking on the
        // class. It goes through getInstance, so calling it before onCreate uses the context-less
        // instance.
        if (mResources == null) {
            synchronized (MyApplication.class) {
                if (mResources == null) {
                    mResources = getInstance().getResources();
                }
            }
        }
        return mResources;
    }

    /**
     * 弹出提示对话框
     */
    private void showTooltipDialog(String content) {
        // Built with the application as its context. The cancel button is hidden, so the positive
        // button, which only dismisses the dialog, is the single action offered.
        Dialog_confirmation mTooltipDialog=new Dialog_confirmation(this, R.style.Dialog);
        mTooltipDialog.setMessage(content);
        mTooltipDialog.setPositiveButton(null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mTooltipDialog.dismissCancelBtn();
        mTooltipDialog.show();
    }
}
