/*
 * Holds the KTV song picker's category setup and storage paths as a process-wide singleton.
 * Construction reads a GB2312 text profile for fonts, branding, marquee text, the central-control
 * flag and candidate song-language and song-type codes. It then restores previously saved
 * language, type and singer-nationality lists from shared preferences. contrastDbType fills any
 * list with no saved value by probing the song and singer databases for each candidate code, and
 * saves the result as a dash-terminated string. The init* methods label and enable the picker's
 * radio buttons and its overflow popup from these lists, and the get* lookups map a displayed
 * label back to its code.
 */
package com.zalrolio.vod.util.ktv;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.KsingerDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.sc.tv.vod.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import sc.common.lib.ScFile;
import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.SongQuery;

public class KtvProfileConstant {

    private static final String CLOUD_VOD = "/db/user_song.db";

    /**
     * Read once, by readConfig during construction; if the file is absent, every profile-driven
     * field keeps its declared default.
     */
    public static final String PROFILE_PATH = "/mnt/sdcard/KTV_VOD/profile/sdm_profile.txt";

    public static final String DATABASE_FOLDER_PATH = "/mnt/sdcard/KTV_VOD/db/";
    public static final String DATABASE_VOD = "user_song.db";
    public static final String DATABASE_BACKUP_VOD = "vod_backup.db";

    public static final String MOVIE_PATH = "movies/";

    public static final boolean hasSoundEffect = true;

    /**
     * The central-control value must match this text exactly; any other value, including an empty
     * one, sets isControl to false.
     */
    private final String IS_CONTROL = "有中控";

    /**
     * When a list is longer than its button count, the extra entries move to the popup and the
     * *IsMore checks return true. For example, 9 nationalities against 7 buttons.
     */
    private int singerRadioBtnNum = 7;// 显示歌星按钮的个数
    private int songLanRadioBtnNum = 8;// 显示歌曲语言按钮的个数

    private boolean isControl = false;
    private String[] singerNationalTypes;// 歌手类型
    /**
     * Candidate singer-nationality codes probed by contrastDbType. init replaces the null here
     * with codes 1 to 7, matching the keys of mSingerNationlTypeArray.
     */
    private String[] oldSingerNationalTypes = null;
    private String[] singerTypes = new String[] { "男", "女", "组合" };// 歌手类型
    private String[] songLanguages;// 歌曲语言类型
    /**
     * Candidate language codes probed by contrastDbType. A language line in the profile replaces
     * this array before init copies it into songLanguagesValue.
     */
    private String[] oldSongLanguages = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "99" };
    private String[] songTypes;// 歌曲类型
    private String[] songLanguagesValue;
    private String[] songTypeValue;

    private String defaultFonts;

    private static KtvProfileConstant sInstance = null;

    /**
     * Candidate song-type codes. They may be replaced by the profile's type line, and are copied
     * into songTypeValue by init.
     */
    private String[] oldSongTypes = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
            "30", "31", "32", "33", "34", "35", "37", "38", "39", "50", "52", "56", "57", "58", "59", "68", "76", "71", "72" };

    private int[] danceTypes = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
    public static String PROFILE_SERVICE_PATH = "";

    private String[] serverNames = null;
    /**
     * The list last built by getSongDir or passed to setSongDir. getRootDir reads it to decide
     * whether more than one storage root is in use.
     */
    private String[] songDirs = null;
    private String ktvName = null;
    private String scrollText = null;
    private boolean phoneKtv = true;

    public String getKtvName() {
        return ktvName;
    }

    public String getScrollText() {
        return scrollText;
    }

    public boolean getPhoneKtv() {
        return phoneKtv;
    }

    public int[] getDanceTypes() {
        return danceTypes;
    }

    /**
     * Builds storage codes in the same order as getSongDir: "0" for internal storage, "1" for the
     * external card, then "2" upward for USB drives in FileUtil.getUsbFiles order. USB codes start
     * at 2 even without an external card, so with no card and one drive the result is {"0","2"}.
     * With a card and two drives it is {"0","1","2","3"}. Calling getSongDir here also rebuilds
     * the cached songDirs and may create folders on the drives.
     */
    public String[] getServerName() {
        String[] serverNames = new String[1];
        String[] songDir = getSongDir();
        // When no directory list exists, or it has a single entry, the result is the one-element
        // array {"0"}.
        if (songDir == null) {// 未检测到目录
            LogUtil.e("KtvProfileConstant " + "getServerName songDirs is null !");
            serverNames[0] = "0";
        } else if (songDir.length == 1) {// 只有一个目录
            serverNames[0] = "0";
        } else {// 有两个以上目录
            if (MyApplication.isExternalExist) {// 有外置sd卡
                List<File> usbFiles = FileUtil.getUsbFiles();
                if (usbFiles.size() > 0) {
                    serverNames = new String[usbFiles.size() + 2];

                    serverNames[0] = "0";
                    serverNames[1] = "1";

                    for (int i = 0; i < usbFiles.size(); i++) {
                        serverNames[i + 2] = String.valueOf(i + 2);
                    }
                } else {
                    serverNames = new String[] { "0", "1" };
                }
            } else {
                List<File> usbFiles = FileUtil.getUsbFiles();
                if (usbFiles.size() > 0) {
                    serverNames = new String[usbFiles.size() + 1];

                    serverNames[0] = "0";

                    for (int i = 0; i < usbFiles.size(); i++) {
                        serverNames[i + 1] = String.valueOf(i + 2);
                    }
                }
            }
        }
        return serverNames;
    }

    /**
     * Maps a file path to the same storage codes by prefix. Empty paths, internal paths and paths
     * matching no drive all give "0". A path under the second USB drive returned by
     * FileUtil.getUsbFiles gives "3", because USB codes are the drive index plus 2.
     */
    public static String getServerName(String path) {
        LogUtil.i("KtvProfileConstant " + "获取serverName,path=" + path);
        String serverName;
        if (TextUtils.isEmpty(path)) {
            serverName = "0";
        } else if (path.startsWith("/mnt/sdcard/")) {
            serverName = "0";
        } else if (path.startsWith("/mnt/external_sd/")) {
            serverName = "1";
        } else {
            List<File> usbFiles = FileUtil.getUsbFiles();
            if (usbFiles.size() > 0) {
                for (int i = 0; i < usbFiles.size(); i++) {
                    // The first drive whose absolute path is a prefix of the given path wins, so
                    // the result follows the order of the drive list.
                    if (path.startsWith(usbFiles.get(i).getAbsolutePath())) {
                        return String.valueOf(i + 2);
                    }
                }
            }
            serverName = "0";
        }
        return serverName;
    }

    /**
     * Rebuilds songDirs on every call and caches it, in the order internal storage, external card,
     * then each USB drive. For each USB drive it creates a songs and a cache folder when they are
     * missing. The internal entry keeps its trailing slash; the external and USB entries have
     * none.
     */
    public String[] getSongDir() {
        LogUtil.e("KtvProfileConstant " + "getSongDir");
        List<File> usbFiles = FileUtil.getUsbFiles();

        if (MyApplication.isExternalExist) {// 有外置sd卡
            if (usbFiles.size() > 0) {
                songDirs = new String[usbFiles.size() + 2];
                String songDir = "/mnt/sdcard/songs/";
                String externalSongDir = MyApplication.EXTERNAL_ROOT_PATH + "songs";

                songDirs[0] = songDir;
                songDirs[1] = externalSongDir;

                for (int i = 0; i < usbFiles.size(); i++) {
                    songDirs[i + 2] = usbFiles.get(i).getAbsolutePath() + "/songs";

                    File f = new File(songDirs[i + 2]);
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    f = new File(usbFiles.get(i).getAbsolutePath() + "/cache");
                    if (!f.exists()) {
                        f.mkdir();
                    }
                }
            } else {
                String songDir = "/mnt/sdcard/songs/";
                String externalSongDir = MyApplication.EXTERNAL_ROOT_PATH + "songs";
                songDirs = new String[] { songDir, externalSongDir };
            }
        } else {
            // Both branches below assign songDirs again, so this value never reaches the return.
            songDirs = new String[] { MyApplication.VIDEO_ROOT_PATH };
            if (usbFiles.size() > 0) {
                songDirs = new String[usbFiles.size() + 1];
                String songDir = "/mnt/sdcard/songs/";
                songDirs[0] = songDir;

                for (int i = 0; i < usbFiles.size(); i++) {
                    songDirs[i + 1] = usbFiles.get(i).getAbsolutePath() + "/songs";

                    File f = new File(songDirs[i + 1]);
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    f = new File(usbFiles.get(i).getAbsolutePath() + "/cache");
                    if (!f.exists()) {
                        f.mkdir();
                    }
                }
            } else {
                String songDir = "/mnt/sdcard/songs/";
                songDirs = new String[] { songDir };
            }
        }

        return songDirs;
    }

    /**
     * Returns root folders, each ending in "/", in the same order as getSongDir. It relies on
     * songDirs from an earlier getSongDir or setSongDir call. If that list is null or has one
     * entry, only the internal root is returned, even when USB drives are now attached.
     */
    public String[] getRootDir() {
        String[] rootDirs;

        if (songDirs != null && songDirs.length > 1) {
            if (MyApplication.isExternalExist) {// 有外置sd卡
                List<File> usbFiles = FileUtil.getUsbFiles();
                if (usbFiles.size() > 0) {
                    rootDirs = new String[usbFiles.size() + 2];
                    rootDirs[0] = "/mnt/sdcard/";
                    rootDirs[1] = MyApplication.EXTERNAL_ROOT_PATH;
                    for (int i = 0; i < usbFiles.size(); i++) {
                        rootDirs[i + 2] = usbFiles.get(i).getAbsolutePath() + "/";
                    }
                } else {
                    rootDirs = new String[] { "/mnt/sdcard/", MyApplication.EXTERNAL_ROOT_PATH };
                }
            } else {
                List<File> usbFiles = FileUtil.getUsbFiles();
                if (usbFiles.size() > 0) {
                    rootDirs = new String[usbFiles.size() + 1];
                    rootDirs[0] = "/mnt/sdcard/";
                    for (int i = 0; i < usbFiles.size(); i++) {
                        rootDirs[i + 1] = usbFiles.get(i).getAbsolutePath() + "/";
                    }
                } else {
                    rootDirs = new String[] { "/mnt/sdcard/" };
                }
            }
        } else {
            rootDirs = new String[] { "/mnt/sdcard/" };
        }
        return rootDirs;
    }

    /**
     * 设置歌曲目录
     * 
     * @param songDir
     */
    public void setSongDir(String[] songDir) {
        // songDir must not be null, because the logging loop dereferences it before the
        // assignment.
        for (String dir : songDir) {
            LogUtil.e("KtvProfileConstant " + "setSongDir dir=" + dir);
        }
        this.songDirs = songDir;
    }

    /**
     * 获取之前旧的歌星类型
     */
    public String[] getOldSingerNationalTypes() {
        return oldSingerNationalTypes;
    }

    /**
     * 设置之前旧的歌星类型
     * 
     * @param singerNationalTypes
     */
    public void setOldSingerNationalTypes(String[] singerNationalTypes) {
        this.oldSingerNationalTypes = singerNationalTypes;
    }

    /**
     * 获取歌手类型（男、女、组合）
     */
    public String[] getSingerTypes() {
        return singerTypes;
    }

    /**
     * 获取歌曲语种值
     */
    public String[] getSongLanguagesValue() {
        return songLanguagesValue;
    }

    /**
     * 设置歌曲语种值
     * 
     * @param songLanguages
     */
    public void setSongLanguagesValue(String[] songLanguages) {
        this.songLanguagesValue = songLanguages;
    }

    /**
     * 获取歌曲语种
     */
    public String[] getSongLanguages() {
        return songLanguages;
    }

    /**
     * 设置歌曲语种
     * 
     * @param songLanguages
     */
    public void setSongLanguages(String[] songLanguages) {
        this.songLanguages = songLanguages;
    }

    /**
     * 获取之前旧的歌曲语种
     */
    public String[] getOldSongLanguages() {
        return oldSongLanguages;
    }

    /**
     * 设置之前旧的歌曲语种类型
     * 
     * @param songLanguages
     */
    public void setOldSongLanguages(String[] songLanguages) {
        this.oldSongLanguages = songLanguages;
    }

    /**
     * 获取歌曲类别
     */
    public String[] getSongTypeValue() {
        return songTypeValue;
    }

    /**
     * 设置歌曲类别值
     * 
     * @param songTypes
     */
    public void setSongTypeValue(String[] songTypes) {
        this.songTypeValue = songTypes;
    }

    /**
     * 获取是否有中控
     */
    public boolean isControl() {
        return isControl;
    }

    /**
     * 设置是否有中控
     * 
     * @param isControl
     */
    public void setControl(boolean isControl) {
        this.isControl = isControl;
    }

    /**
     * 获取当前选定歌星的国籍集合
     */
    public String[] getSingerNationalTypes() {
        return singerNationalTypes;
    }

    /**
     * 设置当前选定的歌星的国籍集合
     * 
     * @param singerTypes
     */
    public void setSingerNationalTypes(String[] singerTypes) {
        this.singerNationalTypes = singerTypes;
    }

    public String getDefaultFonts() {
        return defaultFonts;
    }

    /**
     * Double-checked locking creates a single shared instance. The constructor is public, though,
     * so new KtvProfileConstant() builds a separate instance that reads the profile again and
     * keeps its own state.
     */
    public static KtvProfileConstant getInstance() {
        if (sInstance == null) {
            synchronized (KtvProfileConstant.class) {
                if (sInstance == null) {
                    sInstance = new KtvProfileConstant();
                }
            }
        }
        return sInstance;
    }

    public KtvProfileConstant() {
        init();
    }

    /***
     * 初始化所有内容
     */
    private void init() {
        // These steps run after the field initializers, so the language, type and foreign-language
        // tables already hold strings resolved from resources. The nationality table is built here
        // instead.
        oldSingerNationalTypes = new String[] { "1", "2", "3", "4", "5", "6", "7" };
        mSingerNationlTypeArray = new SingerType[] { new SingerType("1", R.string.singer_dl_man), new SingerType("2", R.string.singer_dl_woman), new SingerType("3", R.string.singer_gt_man), new SingerType("4", R.string.singer_gt_woman),
                new SingerType("5", R.string.singer_wg_man), new SingerType("6", R.string.singer_wg_woman), new SingerType("7", R.string.singer_zh) };
        // The localized "more" label. The label lookups compare against it and return the fixed
        // sentinel for "more" rather than a code.
        more = MyApplication.getInstance().getResources().getString(R.string.movie_type8);

        // readConfig runs before the copies below, so the value arrays receive any codes the
        // profile supplied.
        readConfig();

        // Element-by-element copies make the value arrays separate objects from the candidate
        // arrays, so writing into one array does not change the other.
        songLanguagesValue = new String[oldSongLanguages.length];
        for (int i = 0; i < oldSongLanguages.length; i++) {
            songLanguagesValue[i] = oldSongLanguages[i];
        }
        songTypeValue = new String[oldSongTypes.length];
        for (int i = 0; i < oldSongTypes.length; i++) {
            songTypeValue[i] = oldSongTypes[i];
        }

        LogUtil.i("init() songLanguages=" + songLanguages);
        LogUtil.i("init() songTypes=" + songTypes);
        LogUtil.i("init() singerNationalTypes=" + singerNationalTypes);

        // 保存的值以"-"结尾，去掉最后一个字符后再拆分
        if (songLanguages == null) {
            // Nothing assigns these lists before this point, so each one is loaded from
            // preferences here. A missing or empty saved value leaves the list null, and the init*
            // methods then disable every button for that list. For example, "1-4-" becomes
            // {"1","4"}.
            String value = SharedPreferencesUtil.getArrayLang(MyApplication.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(value)) {
                songLanguages = value.substring(0, value.length() - 1).split("-");
            }

        }

        if (songTypes == null) {
            String value = SharedPreferencesUtil.getArraySongType(MyApplication.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(value)) {
                songTypes = value.substring(0, value.length() - 1).split("-");
            }
        }

        if (singerNationalTypes == null) {
            String value = SharedPreferencesUtil.getArraySingerType(MyApplication.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(value)) {
                singerNationalTypes = value.substring(0, value.length() - 1).split("-");
            }
        }
    }

    /**
     * Reads the profile line by line and skips lines starting with '#'. Each key is matched by
     * prefix, and its value is the text after the first '='. Unknown keys are ignored. An
     * exception while reading is printed, and the lines after it are not processed, but values
     * already assigned are kept.
     */
    private void readConfig() {
        if (!ScFile.exist(PROFILE_PATH)) {
            LogUtil.i("prefile not exist path=" + PROFILE_PATH);
        } else {
            BufferedReader in;
            String line;
            try {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(PROFILE_PATH), "GB2312"));
                while ((line = in.readLine()) != null) {
                    if (!line.startsWith("#")) {
                        if (line.startsWith("字体=")) {
                            String fonts = line.substring(line.indexOf("=") + 1, line.length());
                            // An empty font value leaves defaultFonts at its previous value, which
                            // is null unless an earlier font line set it.
                            if (fonts != null && !fonts.equals("")) {
                                defaultFonts = fonts;
                            }

                        } else if (line.startsWith("是否有中控=")) {
                            String controlStr = line.substring(line.indexOf("=") + 1, line.length());
                            if (controlStr.equals(IS_CONTROL)) {
                                isControl = true;
                            } else {
                                isControl = false;
                            }
                        } else if (line.startsWith("歌星地区=")) {
                            // The singer-region value is only logged; the nationality candidates
                            // stay as init set them.
                            String line_Str = line.substring(line.indexOf("=") + 1, line.length());
                            LogUtil.i("歌星地区=" + line_Str);
                        } else if (line.startsWith("歌曲语种=")) {
                            String line_Str = line.substring(line.indexOf("=") + 1, line.length());
                            LogUtil.i("歌曲语种=" + line_Str);
                            // Splits on '-'. String.split drops trailing empty strings, so
                            // "1-2-99" and "1-2-99-" both give {"1","2","99"}.
                            oldSongLanguages = line_Str.split("-");
                        } else if (line.startsWith("歌曲类型=")) {
                            String line_Str = line.substring(line.indexOf("=") + 1, line.length());
                            LogUtil.i("歌曲类型=" + line_Str);
                            oldSongTypes = line_Str.split("-");
                        } else if (line.startsWith("升级文件链接=") || line.startsWith("应用市场下载链接=")) {
                            // 这两项配置不做处理
                        } else if (line.startsWith("品牌名称=")) {
                            ktvName = line.substring(line.indexOf("=") + 1, line.length());
                            LogUtil.i("品牌名称=" + ktvName);
                        } else if (line.startsWith("默认跑马灯=")) {
                            scrollText = line.substring(line.indexOf("=") + 1, line.length());
                            LogUtil.i("默认跑马灯=" + scrollText);
                        }
                        else if (line.startsWith("版本配置=")) {
                            String versionState = line.substring(line.indexOf("=") + 1, line.length());
                            // Only this exact value switches multi-language mode on. Any other
                            // value leaves the application flag unchanged rather than clearing it.
                            if ("346512".equals(versionState)) {
                                MyApplication.isMultiLang = true;
                            }
                        }
                        else if (line.startsWith("录音=")) {
                            String recordValue = line.substring(line.indexOf("=") + 1, line.length());
                            // Only "0" turns recording off; any other value leaves the application
                            // flag as it was.
                            if ("0".equals(recordValue)) {
                                MyApplication.isRecord = false;
                            }
                        } else if (line.startsWith("手机点歌=")) {
                            String phoneKtvValue = line.substring(line.indexOf("=") + 1, line.length());
                            // Any value other than "1" disables phone ordering; without this key
                            // the field keeps its default of true.
                            phoneKtv = phoneKtvValue.equals("1");
                            LogUtil.i("默认手机点歌=" + phoneKtvValue + "  phoneKtv=" + phoneKtv);
                        }

                    }
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点歌页面语言切换修改
     */
    public void updateLanguage() {
        // Re-resolves the "more" label and every table entry's display string after a locale
        // change. Label-to-code lookups compare against these strings, so without this call labels
        // in the new language would match nothing. Button texts themselves are set only by the
        // init* methods.
        more = MyApplication.getInstance().getResources().getString(R.string.movie_type8);
        for (SingerType singertype : mSingerNationlTypeArray) {
            singertype.update();
        }
        for (SongLanguage songLan : mSongLanguageArray) {
            songLan.update();
        }
        for (SongType songtype : mSongTypeArray) {
            songtype.update();
        }
        for (SongHot songhot : mSongHotArray) {
            songhot.update();
        }
        for (SongDance songdance : mSongDanceArray) {
            songdance.update();
        }
        for (SongForeignLang songLan : mSongForeignLangArray) {
            songLan.update();
        }
    }

    // 歌星切换 start
    private String more;
    /**
     * Nationality codes 1 to 7 with their label resources. It is filled in init, so it stays null
     * only until the constructor body runs.
     */
    private SingerType[] mSingerNationlTypeArray = null;
    /**
     * Language codes with label resources. A candidate code missing here, such as "8", gets null
     * from getDbSongLanguageByProfileSongLan, and contrastDbType skips it without querying.
     */
    private SongLanguage[] mSongLanguageArray = new SongLanguage[] { new SongLanguage("1", R.string.lan_gy), new SongLanguage("2", R.string.lan_yy), new SongLanguage("3", R.string.lan_my),
            new SongLanguage("4", R.string.lan_en), new SongLanguage("5", R.string.lan_ry), new SongLanguage("6", R.string.lan_hy), new SongLanguage("7", R.string.lan_yny),
            new SongLanguage("99", R.string.lan_qt) };
    /**
     * Empty, so the hot-list loops do nothing and getSongHot returns null for every label.
     */
    private SongHot[] mSongHotArray = new SongHot[0];

    /**
     * Song-type codes with label resources. Candidate codes not listed here, such as "10", are
     * skipped by contrastDbType, and initSongType returns "" for them.
     */
    private SongType[] mSongTypeArray = new SongType[] { new SongType("1", R.string.fashion), new SongType("2", R.string.compound), new SongType("3", R.string.revolution),
            new SongType("4", R.string.children), new SongType("5", R.string.reminiscence), new SongType("6", R.string.happy), new SongType("7", R.string.folk),
            new SongType("8", R.string.grasslandSongs), new SongType("9", R.string.netSong), new SongType("39", R.string.drama), new SongType("76", R.string.disco),
            new SongType("71", R.string.dance), new SongType("60", R.string.movieSong), new SongType("61", R.string.PraiseTheMotherland), new SongType("63", R.string.ManInn),
            new SongType("64", R.string.AWomanHeart), new SongType("65", R.string.campusSong), new SongType("66", R.string.musicAppreciation), new SongType("68", R.string.birthday) };

    /**
     * The view index and code of the last checked hot-list button. setSongHotChecked unchecks that
     * button before checking a new one.
     */
    private int lodSongHot = 0;
    private String lodHot = "11";
    /**
     * Empty, so the dance loops do nothing, and getSongDance returns 0 for every label.
     */
    private SongDance[] mSongDanceArray = new SongDance[0];
    private int lodSongDance = 0;
    private int lodDance = 0;
    /**
     * The third argument is the view index, so entries 0 to 3 map to the buttons songForeignLang0
     * to songForeignLang3.
     */
    private SongForeignLang[] mSongForeignLangArray = new SongForeignLang[] { new SongForeignLang("4", R.string.lan_en, 0), new SongForeignLang("5", R.string.lan_ry, 1),
            new SongForeignLang("6", R.string.lan_hy, 2), new SongForeignLang("7", R.string.lan_yny, 3) };

    /***********************************************************************
     * 点歌页面
     * 
     ***********************************************************************/
    /**
     * 初始化点歌歌星国籍类型
     * 
     * @param view
     * @param size
     */
    public void initSingerType(View view, int size) {
        // Walks buttons singer_type1 upward, visiting at most singerRadioBtnNum + 1 of them, and
        // stops at the first id missing from the view. With no list, every button found is
        // disabled. Otherwise the first min(list length, 7) buttons take the label of the matching
        // table entry; size <= 0 or an unknown code leaves the text as it is. A 3-entry list
        // labels buttons 1 to 3 and disables 4 to 8. A 9-entry list labels 1 to 7 and keeps button
        // 8 enabled.
        ResManager res = ResManager.getInstance();
        if (singerNationalTypes == null) {
            for (int i = 0; i < singerRadioBtnNum + 1; i++) {
                RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("singer_type" + (i + 1)));
                if (radioButton != null) {
                    radioButton.setEnabled(false);
                } else {
                    break;
                }
            }
        } else {
            int length = singerNationalTypes.length > singerRadioBtnNum ? singerRadioBtnNum : singerNationalTypes.length;
            for (int i = 0; i < singerRadioBtnNum + 1; i++) {
                RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("singer_type" + (i + 1)));
                if (radioButton == null) {
                    break;
                } else if (i < length) {
                    for (SingerType type : mSingerNationlTypeArray) {
                        if (type.country.equals(singerNationalTypes[i])) {
                            if (size > 0) {
                                res.setText(radioButton, type.stringId, size);
                            }
                            break;
                        }
                    }
                } else if (radioButton != null && !singerNationalTypeIsMore()) {// 有更多类型时不禁用
                    radioButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * 初始化点歌弹出框歌星国籍类型
     * 
     * @param view
     * @param size
     */
    public void initSingerTypeShowPopWindow(View view, int size) {
        // Runs only when the list overflows the main buttons, and starts at list index
        // singerRadioBtnNum - 1, the last index labelled on the main page. viewI moves to the next
        // popSingerType_rb button only when a button is labelled or disabled. So with 9 entries,
        // list indexes 6 to 8 fill rb0 to rb2, and later positions disable rb3 onward wherever
        // those buttons exist.
        if (singerNationalTypes != null) {
            ResManager res = ResManager.getInstance();
            if (singerNationalTypes.length > singerRadioBtnNum) {
                int viewI = 0;
                for (int i = singerRadioBtnNum - 1; i < singerRadioBtnNum + 10; i++) {
                    RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("popSingerType_rb" + viewI));
                    if (i < singerNationalTypes.length) {
                        for (SingerType type : mSingerNationlTypeArray) {
                            if (radioButton != null) {
                                if (type.country.equals(singerNationalTypes[i])) {
                                    if (size > 0) {
                                        res.setText(radioButton, type.stringId, size);
                                    }
                                    viewI++;
                                    break;
                                }
                            }
                        }
                    } else if (radioButton != null) {
                        radioButton.setEnabled(false);
                        viewI++;
                    }
                }
            }
        }
    }

    /**
     * 根据歌星国籍类型获取对应数据国籍名称
     * 
     * @param str
     */
    public String getSingerNationalType(String str) {
        // Maps a displayed label back to its nationality code. The current "more" label returns
        // the fixed sentinel, and an unknown label returns null. str must be non-null. The "more"
        // check sits inside the loop, which works only because the table is never empty after
        // init.
        String country = null;
        for (SingerType type : mSingerNationlTypeArray) {
            if (str.equals(more)) {
                country = "更多";
                break;
            } else if (str.equals(type.string)) {
                country = type.country;
                break;
            }
        }
        return country;
    }

    public boolean singerNationalTypeIsMore() {
        // True only for a list longer than the main-page buttons. This keeps the surplus buttons
        // enabled and lets the popup methods run.
        if (singerNationalTypes != null && singerNationalTypes.length > singerRadioBtnNum) {
            return true;
        }
        return false;
    }

    /**
     * 获取歌星数据库的类型
     * 
     * @param str
     */
    public String getDbSingerTypeByProfileSingerType(String str) {
        // Returns its argument when it is a known nationality code, and null otherwise;
        // contrastDbType uses this as a filter before querying.
        String country = null;
        for (SingerType sing : mSingerNationlTypeArray) {
            if (sing.country.equals(str)) {
                country = sing.country;
                break;
            }
        }
        return country;
    }

    /**
     * 初始化点歌歌曲歌曲语言
     * 
     * @param view
     * @param size
     */
    public void initSongLanguage(View view, int size) {
        // Same scheme as initSingerType, using the language1 buttons and songLanRadioBtnNum. With
        // 8 buttons, a 10-entry language list labels buttons 1 to 8 and leaves button 9 enabled.
        ResManager res = ResManager.getInstance();
        if (songLanguages == null) {
            for (int i = 0; i < songLanRadioBtnNum + 1; i++) {
                RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("language" + (i + 1)));
                if (radioButton != null) {
                    radioButton.setEnabled(false);
                } else {
                    break;
                }
            }
        } else {
            int length = songLanguages.length > songLanRadioBtnNum ? songLanRadioBtnNum : songLanguages.length;
            for (int i = 0; i < songLanRadioBtnNum + 1; i++) {
                RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("language" + (i + 1)));
                if (radioButton == null) {
                    break;
                } else if (i < length) {
                    for (SongLanguage lan : mSongLanguageArray) {
                        if (lan.country.equals(songLanguages[i])) {
                            if (size > 0) {
                                res.setText(radioButton, lan.stringId, size);
                            }
                            break;
                        }
                    }
                } else if (radioButton != null && !songLanguageIsMore()) {// 有更多语种时不禁用
                    radioButton.setEnabled(false);
                }

            }
        }
    }

    /**
     * 初始化点歌弹出框歌曲语言
     * 
     * @param view
     * @param size
     */
    public void initSongLanguageShowPopWindow(View view, int size) {
        // Same scheme as initSingerTypeShowPopWindow: the popup starts at list index
        // songLanRadioBtnNum - 1 (7) and fills the popSongLanguage_rb buttons in order.
        if (songLanguages != null) {
            ResManager res = ResManager.getInstance();
            if (songLanguages.length > songLanRadioBtnNum) {
                int viewI = 0;
                for (int i = songLanRadioBtnNum - 1; i < songLanRadioBtnNum + 10; i++) {
                    RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("popSongLanguage_rb" + viewI));
                    if (i < songLanguages.length) {
                        for (SongLanguage type : mSongLanguageArray) {
                            if (radioButton != null) {
                                if (type.country.equals(songLanguages[i])) {
                                    if (size > 0) {
                                        res.setText(radioButton, type.stringId, size);
                                    }
                                    viewI++;
                                    break;
                                }
                            }
                        }
                    } else if (radioButton != null) {
                        radioButton.setEnabled(false);
                        viewI++;
                    }
                }

            }
        }
    }

    /**
     * 根据歌曲语言获取对应数据国籍名称
     * 
     * @param type
     */
    public String getSongLanguage(String type) {
        // Label-to-code lookup for languages. The "more" label gives the sentinel and an unmatched
        // label gives null; type must be non-null.
        if (!type.equals(more)) {
            for (SongLanguage lan : mSongLanguageArray) {
                if (type.equals(lan.string)) {
                    return lan.country;

                }
            }
            return null;
        } else {
            return "更多";
        }
    }

    /**
     * 获取歌曲语种数据库的类型
     * 
     * @param str
     */
    public String getDbSongLanguageByProfileSongLan(String str) {
        // Returns the code itself when mSongLanguageArray knows it, or null, so contrastDbType
        // only queries codes that have a label.
        String country = null;
        for (SongLanguage lan : mSongLanguageArray) {
            if (lan.country.equals(str)) {
                country = lan.country;
                break;
            }
        }
        return country;
    }

    /**
     * 根据数据库中实际存在的数据适配歌曲语种、歌曲类型和歌星类型，并保存
     */
    public void contrastDbType() {
        // Handles languages, song types and nationalities in turn. For each list, a saved
        // preference is parsed directly. Otherwise each candidate with a known code is queried,
        // and the code plus "-" is appended when at least one row exists. For example, candidates
        // {"1","2","99"} with songs only in 1 and 99 give "1-99-", which becomes {"1","99"}.
        Context context = MyApplication.getInstance();
        String value = SharedPreferencesUtil.getArrayLang(context);
        LogUtil.e("contrastDbType SP.getArrayLang=" + value);
        if (TextUtils.isEmpty(value)) {
            // Each probe asks for one row starting at index 0, so only whether a code has data
            // matters.
            SongQuery query = new SongQuery();
            query.startIndex = 0;
            query.number = 1;
            for (int i = 0; i < oldSongLanguages.length; i++) {
                String lan = getDbSongLanguageByProfileSongLan(oldSongLanguages[i]);
                LogUtil.e("适配类型-歌曲语种lan:" + lan);
                if (lan != null) {
                    query.lang = lan;
                    List<Ksong> list = KsongDao.getInstance().getManageAllKsong(query);
                    LogUtil.e("适配类型-歌曲语种count:" + list.size());
                    if (list.size() > 0) {
                        value = value + oldSongLanguages[i] + "-";
                    }
                    query.reset();
                }
            }
            LogUtil.e("适配类型-歌曲语种res:" + value);
            // The shortest non-empty result is a code plus "-", which is at least 2 characters; an
            // empty result leaves the list unchanged.
            if (value.length() > 1) {
                songLanguages = value.substring(0, value.length() - 1).split("-");
            }
            // The result is saved even when it is empty, and an empty saved value makes the next
            // call probe the database again.
            SharedPreferencesUtil.setArrayLang(context, value);
        } else if (value.length() > 1) {
            songLanguages = value.substring(0, value.length() - 1).split("-");
        }

        value = SharedPreferencesUtil.getArraySongType(context);
        if (TextUtils.isEmpty(value)) {
            SongQuery query = new SongQuery();
            query.startIndex = 0;
            query.number = 1;
            for (int i = 0; i < oldSongTypes.length; i++) {
                String type = getDbSongTypeByProfileSongType(oldSongTypes[i]);
                LogUtil.e("适配类型-歌曲类型type:" + type);
                if (type != null) {
                    query.songType = type;
                    List<Ksong> list = KsongDao.getInstance().getManageAllKsong(query);
                    int count = list.size();
                    LogUtil.e("适配类型-歌曲类型count:" + count);
                    if (count > 0) {
                        value = value + oldSongTypes[i] + "-";
                    }
                    query.reset();
                }
            }
            LogUtil.e("适配类型-歌曲类型res:" + value);
            if (value.length() > 1) {
                songTypes = value.substring(0, value.length() - 1).split("-");
            }
            SharedPreferencesUtil.setArraySongType(context, value);
        } else if (value.length() > 1) {
            songTypes = value.substring(0, value.length() - 1).split("-");
        }

        value = SharedPreferencesUtil.getArraySingerType(context);
        if (TextUtils.isEmpty(value)) {
            SingerQuery singerQuery = new SingerQuery();
            singerQuery.startIndex = 0;
            singerQuery.num = 1;
            for (int i = 0; i < oldSingerNationalTypes.length; i++) {
                String type = getDbSingerTypeByProfileSingerType(oldSingerNationalTypes[i]);
                LogUtil.e("适配类型-歌星type:" + type);
                if (type != null) {
                    singerQuery.nationality = type;
                    List<Ksinger> list = KsingerDao.getInstance().getManageKsinger(singerQuery);
                    int count = list.size();
                    LogUtil.e("适配类型-歌星count:" + count);
                    if (count > 0) {
                        value = value + oldSingerNationalTypes[i] + "-";
                    }
                    singerQuery.reset();
                }
            }
            LogUtil.e("适配类型-歌星res:" + value);
            if (value.length() > 1) {
                singerNationalTypes = value.substring(0, value.length() - 1).split("-");
            }
            SharedPreferencesUtil.setArraySingerType(context, value);
            // Returns right after saving, because the list was already parsed from the value built
            // above.
            return;
        }
        if (value.length() > 1) {
            singerNationalTypes = value.substring(0, value.length() - 1).split("-");
        }
    }

    public boolean songLanguageIsMore() {
        if (songLanguages != null && songLanguages.length > songLanRadioBtnNum) {
            return true;
        }
        return false;
    }

    /**
     * 根据UI索引从产品定义配置歌曲类型数组中取类型key对应界面显示string
     * 
     * @param index
     */
    public String initSongType(int index) {
        // index must be within songTypes, as no bounds check is made. Returns "" when there is no
        // list or the code has no table entry. For example, with songTypes {"1","39"}, index 1
        // gives the string of R.string.drama.
        if (mSongTypeArray != null && songTypes != null) {
            for (SongType type : mSongTypeArray) {
                if (type.code.equals(songTypes[index])) {
                    return MyApplication.getInstance().getResources().getString(type.stringId);
                }
            }
        }
        return "";
    }

    /**
     * 获取歌曲类型
     * 
     * @param type
     */
    public String getSongType(String type) {
        // Label-to-code lookup for song types, with the same "more" sentinel and null for
        // unmatched labels.
        if (!type.equals(more)) {
            for (SongType type1 : mSongTypeArray) {
                if (type.equals(type1.string)) {
                    return type1.code;

                }
            }
            return null;
        } else {
            return "更多";
        }

    }

    /**
     * 获取歌曲数据库的类型
     * 
     * @param str
     */
    public String getDbSongTypeByProfileSongType(String str) {
        String code = null;
        for (SongType type : mSongTypeArray) {
            if (type.code.equals(str)) {
                code = type.code;
                break;
            }
        }
        return code;
    }

    // 排行榜
    public String[] getRankPaths() {
        // Always returns an empty array.
        return new String[0];
    }

    public void initSongHot(View view, int size) {
        // Sets the text of button songHot<viewIndex> for each entry, but only when the button
        // exists and size is positive.
        ResManager res = ResManager.getInstance();
        for (SongHot type : mSongHotArray) {
            RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("songHot" + type.viewIndex));
            if (radioButton != null && size > 0) {
                res.setText(radioButton, type.stringId, size);
            }
        }
    }

    public void setSongHotChecked(View view, String code) {
        // The last recorded hot-list button is unchecked even when code matches no entry.
        // lodHot and lodSongHot change only on a match; they start as "11" and 0.
        if (!lodHot.equals(code)) {
            // The view must contain songHot<lodSongHot>, because the result is used without a null
            // check.
            RadioButton lodRadioButton = (RadioButton) view.findViewById(ResManager.id("songHot" + lodSongHot));
            lodRadioButton.setChecked(false);
            SongHot[] songHots = mSongHotArray;
            int length = songHots.length;
            int i = 0;

            for (; i < length; ++i) {
                SongHot hot = songHots[i];
                // Recording the code makes a repeat call with the same code skip this whole block,
                // including the uncheck.
                if (hot.code.equals(code)) {
                    RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("songHot" + hot.viewIndex));
                    radioButton.setChecked(true);
                    lodSongHot = hot.viewIndex;
                    lodHot = code;
                }
            }
        }

    }

    public void setSongHotChecked(String code) {
        // Records the code without touching any view, so a later view-based call with this code
        // changes nothing.
        if (lodHot != code) {
            lodHot = code;
        }

    }

    public String getSongHot(String str) {
        for (SongHot hot : mSongHotArray) {
            if (str.equals(hot.string)) {
                // Recording the matched view index makes the next setSongHotChecked uncheck this
                // button.
                lodSongHot = hot.viewIndex;
                return hot.code;
            }
        }
        return null;
    }

    // ------------------舞曲

    public void initSongDance(View view, int size) {
        // Sets the text of button songDance<viewIndex> for each entry, as initSongHot does for the
        // hot list.
        ResManager res = ResManager.getInstance();
        for (SongDance dance : mSongDanceArray) {
            RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("songDance" + dance.viewIndex));
            if (radioButton != null && size > 0) {
                res.setText(radioButton, dance.stringId, size);
            }
        }
    }

    public void setSongDanceChecked(View view, int code) {
        // The last recorded dance button is unchecked even when code matches no entry. lodDance
        // and lodSongDance change only on a match.
        if (lodDance != code) {
            // The view must contain songDance<lodSongDance>, since it is used without a null
            // check. Both trackers start at 0, so a first call with code 0 does nothing.
            RadioButton lodRadioButton = (RadioButton) view.findViewById(ResManager.id("songDance" + lodSongDance));
            lodRadioButton.setChecked(false);
            SongDance[] songDances = mSongDanceArray;
            int length = songDances.length;
            int i = 0;

            for (; i < length; ++i) {
                SongDance dance = songDances[i];
                if (dance.code == code) {
                    RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("songDance" + dance.viewIndex));
                    radioButton.setChecked(true);
                    lodSongDance = dance.viewIndex;
                    lodDance = code;
                }
            }
        }

    }

    public void setSongDanceChecked(int code) {
        // Records the code only; a view-based call with the same code afterwards skips its uncheck
        // and check.
        if (lodDance != code) {
            lodDance = code;
        }

    }

    /**
     * Returns 0 for an unknown label, which equals the initial lodDance value, so passing that
     * result straight to setSongDanceChecked does nothing at first.
     */
    public int getSongDance(String str) {
        for (SongDance dance : mSongDanceArray) {
            if (str.equals(dance.string)) {
                // The matched view index becomes the button that the next view-based
                // setSongDanceChecked unchecks.
                lodSongDance = dance.viewIndex;
                return dance.code;
            }
        }
        return 0;
    }

    // ------------------------------ 外语歌曲

    public void initSongForeignLang(View view, int size) {
        // Sets the text of buttons songForeignLang0 to songForeignLang3 from the table, skipping
        // buttons that are missing and doing nothing when size <= 0.
        ResManager res = ResManager.getInstance();
        for (SongForeignLang lan : mSongForeignLangArray) {
            RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("songForeignLang" + lan.viewIndex));
            if (radioButton != null && size > 0) {
                res.setText(radioButton, lan.stringId, size);
            }
        }
    }

    public void setOneSongForeignLangChecked(View view) {
        // Checks the button at view index 0, which the table ties to language code "4". The view
        // must contain this id.
        RadioButton radioButton = (RadioButton) view.findViewById(ResManager.id("songForeignLang0"));
        radioButton.setChecked(true);
    }

    public String getSongForeignLang(String str) {
        // Maps a foreign-language label to its code, or returns null. str must be non-null.
        for (SongForeignLang lan : mSongForeignLangArray) {
            if (str.equals(lan.string)) {
                return lan.country;
            }
        }
        return null;
    }

    /***********************************************************************
     * 点歌页面 end
     ***********************************************************************/

    private static String handlerString(String str) {
        // Unwraps a web-service reply by deleting the XML declaration and the int and string
        // wrapper tags. Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(str)) {
            str = str.replace("<int xmlns=\"http://tempuri.org/\">", "");
            str = str.replace("<int xmlns=\"http://tempuri.org/\"/>", "");
            str = str.replace("</int>", "");

            str = str.replace("<string xmlns=\"http://tempuri.org/\">", "");
            str = str.replace("<string xmlns=\"http://tempuri.org/\"/>", "");
            str = str.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
            // Deletes every whitespace character, including those inside the value, so " 12 \n"
            // becomes "12" and "a b" becomes "ab".
            str = str.replaceAll("\\s*|\t|\r|\n", "");
            str = str.replace("</string>", "");
        }
        return str;
    }

    /**
     * 歌星国籍分类
     */
    private class SingerType {
        /**
         * Pairs a nationality code with a label resource. The resolved string is cached in the
         * current locale when the object is built and refreshed only by update(), which
         * updateLanguage calls for every entry.
         */
        String country; // 国籍
        int stringId; // 切换字符id
        String string; // 切换之后的字符串

        SingerType(String country, int str) {
            this.country = country;
            this.stringId = str;
            this.string = MyApplication.getInstance().getResources().getString(str);
        }

        public void update() {
            this.string = MyApplication.getInstance().getResources().getString(stringId);
        }

    }

    /**
     * 语种国籍类型
     */
    private class SongLanguage {
        /**
         * The language code is the key matched against songLanguages entries. The cached string is
         * what getSongLanguage compares labels against.
         */
        String country; // 国籍
        int stringId; // 切换字符id
        String string; // 切换之后的字符串

        SongLanguage(String country, int str) {
            this.country = country;
            this.stringId = str;
            this.string = MyApplication.getInstance().getResources().getString(str);
        }

        public void update() {
            this.string = MyApplication.getInstance().getResources().getString(stringId);
        }

    }

    /**
     * 歌曲类型
     */
    private class SongType {
        /**
         * code is matched against songTypes entries and oldSongTypes candidates; string serves
         * label lookups in getSongType.
         */
        String code; // 类型值
        int stringId; // 切换字符id
        String string; // 切换之后的字符串

        SongType(String code, int str) {
            this.code = code;
            this.stringId = str;
            this.string = MyApplication.getInstance().getResources().getString(str);
        }

        public void update() {
            this.string = MyApplication.getInstance().getResources().getString(stringId);
        }

    }

    /**
     * 热门榜单
     */
    private class SongHot {
        String code; // 榜单值
        int stringId; // 切换字符id
        String string; // 切换之后的字符串
        /**
         * Selects the button id songHot<viewIndex>, so it must match the layout's button
         * numbering.
         */
        int viewIndex;// 界面显示的索引

        SongHot(String code, int str, int index) {
            this.code = code;
            this.stringId = str;
            this.viewIndex = index;

            this.string = MyApplication.getInstance().getResources().getString(str);
        }

        public void update() {
            this.string = MyApplication.getInstance().getResources().getString(stringId);
        }

    }

    /**
     * 热门舞曲
     */
    private class SongDance {

        /**
         * The integer code is compared with == in setSongDanceChecked, and returned by
         * getSongDance.
         */
        int code; // 舞曲类型值
        int stringId; // 切换字符id
        String string; // 切换之后的字符串
        int viewIndex;// 界面显示的索引

        SongDance(int code, int str, int index) {
            this.code = code;
            this.stringId = str;
            this.viewIndex = index;

            this.string = MyApplication.getInstance().getResources().getString(str);
        }

        public void update() {
            this.string = MyApplication.getInstance().getResources().getString(stringId);
        }

    }

    /**
     * 外语版
     */
    private class SongForeignLang {
        String country; // 国籍
        int stringId; // 切换字符id
        String string; // 切换之后的字符串
        /**
         * Selects the button id songForeignLang<viewIndex>; setOneSongForeignLangChecked assumes
         * that index 0 exists.
         */
        int viewIndex;// 界面显示的索引

        SongForeignLang(String country, int str, int index) {
            this.country = country;
            this.stringId = str;
            this.viewIndex = index;

            this.string = MyApplication.getInstance().getResources().getString(str);
        }

        public void update() {
            this.string = MyApplication.getInstance().getResources().getString(stringId);
        }

    }
}
