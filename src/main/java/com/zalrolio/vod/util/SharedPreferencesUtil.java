/*
 * Persists the app's settings as key-value pairs in one private SharedPreferences file, with a
 * static getter and setter per setting. Every accessor reaches the file named by SP_DATA_NAME in
 * private mode, so all of them share one store. Setters put a value through an Editor and commit
 * synchronously, and most getters return a fixed default when the key is absent. A few methods do
 * more: setLoginPass also hands the password to Secure, setPhoneKtvStatus updates a MyApplication
 * flag, and the ModeTranslate methods turn stored song-type codes into display text through
 * QuerySongUtil.
 */
package com.zalrolio.vod.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zalrolio.speech.baidu.BdConstant;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dialog.secure.Secure;
import com.zalrolio.vod.util.ktv.QuerySongUtil;

/**
 * SharedPreferences操作
 */
public class SharedPreferencesUtil {
    /**
     * Private key names, used only inside this class. Each string is the key under which one value
     * is stored in the shared file, so changing a string leaves values saved under the old one
     * unreachable, and every getter for it would fall back to its default.
     */
    private static final String APK_UPGRADE_URL = "apk_upgrade_url";
    private static final String AUTHORIZE_URL = "authorize_url";
    private static final String CLOUD_DATA_URL = "cloud_data_url";
    private static final String CLOUD_MARKET_URL = "cloud_market_url";
    private static final String CLOUD_RECORD_URL = "cloud_record_url";
    private static final String CLOUD_UPGRADE_DB_URL = "cloud_upgrade_db_url";
    private static final String CLOUD_UPGRADE_URL = "cloud_upgrade_url";
    private static final String CLOUD_VOD_URL = "cloud_vod_url";
    private static final String CLOUD_WEB_SERVICE_URL = "cloud_web_service_url";
    private static final String DEVICE_AREA = "device_area";
    private static final String DEVICE_AUTHORIZE = "device_authorize";
    private static final String FEEDBACKS_ADDRESS = "feedbacks_address";
    private static final String FEEDBACKS_APP_VERSION = "feedbacks_app_version";
    private static final String FIRST_START = "first_start";
    /**
     * Public key names, so code outside this class can name the same entry when it works directly
     * on the SharedPreferences returned by getSharedPreferences. The strings must stay as they are
     * for saved values to be found.
     */
    public static final String FOLLOW_TRACK = "followTrack";
    public static final String FOLLOW_VOLUME = "followVolume";
    private static final String FORCE_UPDATE = "force_update";
    public static final String HDMI_OPEN_STATUS = "hdmiOpenStatus";
    private static final String HW_INPUT_TYPE = "hw_input_type";
    private static final String INITDATA_STATUS = "initdata_status";
    private static final String INIT_MACHINE_FEEDBACKS_SN = "init_machine_feedbacks_sn";
    public static final String LANGAGE_KEY = "langage_key";
    public static final String LUMINOSITY_VOLUME = "luminosity_volume";
    private static final String NETWORK_TYPE = "network_type";
    public static final String PUBLIC_VOLUME = "publicvolume";
    public static final String RESOLUTION_VOLUME = "Resolution_key";
    private static final String SATA_SINGER_MD5 = "sata_singer_md5";
    private static final String SATA_SONG_MD5 = "sata_song_md5";
    public static final String SELECT_VOLUME = "selectVolume";
    private static final String SETUP_CONFIG_PHONE_KTV = "setup_config_phone_ktv_wx";
    private static final String SETUP_CONFIG_SCROLLING_TEXT = "setup_config_scrolling_text";
    private static final String SETUP_ETHE_IP_DNS = "setup_ethe_ip_dns";
    private static final String SETUP_ETHE_IP_IP = "setup_ethe_ip_ip";
    private static final String SETUP_ETHE_IP_WG = "setup_ethe_ip_wg";
    private static final String SETUP_ETHE_IP_ZW = "setup_ethe_ip_zw";
    private static final String SETUP_WIFI_IP_DNS = "setup_wifi_ip_dns";
    private static final String SETUP_WIFI_IP_IP = "setup_wifi_ip_ip";
    private static final String SETUP_WIFI_IP_WG = "setup_wifi_ip_wg";
    private static final String SETUP_WIFI_IP_ZW = "setup_wifi_ip_zw";
    private static final String SETUP_FTP_IP = "setup_ftp_ip";
    private static final String SETUP_FTP_PASS = "setup_ftp_pass";
    private static final String SETUP_FTP_USER = "setup_ftp_user";
    private static final String SETUP_LOGIN_PASS = "setup_login_pass";
    private static final String SETUP_SCROLLING_TEXT = "setup_scrolling_text";
    private static final String SETUP_SERVER_PHONE_KTV = "setup_server_phone_ktv";
    public static final String SHOW_CODE = "showCode";
    public static final String SKIN_KEY = "skin_key";
    private static final String SK_KEY = "sk_key";
    private static final String SPEECH_AUTO_WAKEUP = "speech_auto_wakeup";
    /**
     * Name of the single preference file every method here opens. Changing it would make every
     * setting read back as its default, because the old file would no longer be consulted.
     */
    private static final String SP_DATA_NAME = "vod_sp_database";
    public static final String THROUGH_VOLUME = "through_key";
    private static final String TVIEW_KEY = "tview_key";
    private static final String USE_STORAGE = "use_storage";
    public static final String WALLPAPER_KEY = "wallpaper_key";
    /**
     * Defaults returned by getFollowTrackStatus and getFollowVolumeStatus while nothing is stored
     * for FOLLOW_TRACK or FOLLOW_VOLUME. They are public and final, so callers can compare a
     * result against them.
     */
    public static final boolean followTrackState = true;
    public static final boolean followVolumeState = true;
    private static boolean isTableNumberInit = false;

    /**
     * These keys are static but not final, so they could be reassigned at run time, and the public
     * ones could be reassigned from other classes. After such a change, later reads and writes
     * would use a different entry from the one already stored.
     */
    private static String MICROPHONE_VALUE = "Microphone_value";
    private static String REVERBERATION_VALUE = "Reverberation_value";
    public static String PAGE3D_TYPE = "Page3d_type";
    private static String SKIN_PKG_NAME = "skin_pkg_name";
    private static String NET_IP_IS_AUTO = "eth_set_ip_is_auto";
    private static String NETWORK_ETHERNET = "network_ethernet";
    private static String NETWORK_WIFI = "network_wifi";
    private static String TABLE_NUMBER = "table_number";
    private static String AP_ISCHECKED = "ap_ischecked";
    private static String PUBLIC_WIFI_ISCHECKED = "public_wifi_ischecked";
    private static String AP_NAME = "ap_name";
    private static String AP_PASSWORD = "ap_password";
    private static String OPEN_SLOT = "open_slot";
    private static String SLOT_TYPE = "slot_type";
    private static String MODE_DISCO = "mode_disco";
    private static String MODE_ROMANCE = "mode_romance";
    private static String MODE_FEELINGS = "mode_feelings";
    private static String SCORE_STATUS = "SCORE_STATUS";
    private static String POS_TIMESTAMP = "pos_timestamp";
    private static String APP_FORBID_INSTALL_STATUS = "app_forbid_install_status";
    private static String APP_OPEN_PASS_STATUS = "app_open_pass_status";
    private static String CLOUD_MODE_FTP = "cloud_mode_ftp";
    private static String NEW_VERSION = "new_version";
    private static String WEB_MODIFY_TIME = "web_modify_time";
    private static String RECORD_MODE = "record_mode";
    private static String SETUP_PASS_SWITCH = "setup_pass_switch";
    private static String SETUP_SPEECH_SWITCH = "setup_speech_switch";
    private static String ARRAY_LANG = "array_lang";
    private static String ARRAY_SONG_TYPE = "array_song_type";
    private static String ARRAY_SING_TYPE = "array_singer_type";
    private static String RECORD_VOL = "record_vol";
    private static String BIAOBAI_STATUS = "biaobai_status";
    public static String PHONE_KTV = "phone_ktv_wx";
    private static String PLAY_SWITCH = "play_switch";

    public static void setSpeechAutoWakeup(Context context, boolean status) {
        // The pattern every setter here follows: fetch the shared file, open an Editor, put the
        // value and call commit(), which writes to disk before it returns. The boolean that
        // commit() returns is not checked, so a failed write is not reported to the caller.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(SPEECH_AUTO_WAKEUP, status);
        editor.commit();
    }

    public static boolean getSpeechAutoWakeup(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so auto wake-up counts as on until false is stored. getWakeUpAuto
        // reads this same key.
        return sp.getBoolean(SPEECH_AUTO_WAKEUP, true);
    }

    public static void setForceUpdate(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(FORCE_UPDATE, status);
        editor.commit();
    }

    public static boolean getForceUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Stays false until setForceUpdate stores true.
        return sp.getBoolean(FORCE_UPDATE, false);
    }

    public static void setSkKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SK_KEY, key);
        editor.commit();
    }

    /**
     * Returns the stored string, or the built-in default constant when SK_KEY has never been
     * written. A stored value fully replaces that default.
     */
    public static String getSkKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(SK_KEY, "361C6D283C70284A2E210F731761150C50542D1D6E5E4E43|38306F257C516C3702433B1F191961035D3405316165725C495928191B39");
    }

    public static void setTviewKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(TVIEW_KEY, key);
        editor.commit();
    }

    /**
     * Same lookup as getSkKey, but under TVIEW_KEY and with its own built-in default.
     */
    public static String getTviewKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(TVIEW_KEY, "361C6D283C703F555F256C0E2F1B5E3F715E0E5C5A596F42|4B2A6E207B5C174D196E07706263683E447B3A594F507D5F69140B210527");
    }

    /**
     * Only ever writes true, so after one call getInitData reports true for as long as the file
     * keeps its data. Nothing in this class sets the flag back to false.
     */
    public static void setInitData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(INITDATA_STATUS, true);
        editor.commit();
    }

    public static boolean getInitData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(INITDATA_STATUS, false);
    }

    public static void setLoginPass(Context context, String pass) {
        // The password goes to Secure.saveBgPwd before it is stored here. If that call throws, the
        // preference keeps its previous value. Otherwise both copies receive the same string.
        Secure.saveBgPwd(pass);
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SETUP_LOGIN_PASS, pass);
        editor.commit();
    }

    public static String getLoginPass(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns Constants.DEFAULT_PWS until setLoginPass has stored a password. Only the
        // preference is read here; the copy passed to Secure is not consulted.
        return sp.getString(SETUP_LOGIN_PASS, Constants.DEFAULT_PWS);
    }

    public static void setFTPInfo(Context context, String ip, String user, String pass) {
        // All three values go into one Editor and one commit, so the IP, user and password are
        // written together.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SETUP_FTP_IP, ip);
        editor.putString(SETUP_FTP_USER, user);
        editor.putString(SETUP_FTP_PASS, pass);
        editor.commit();
    }

    public static String[] getFTPInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // The array order is fixed as {ip, user, pass}, matching the arguments of setFTPInfo. Each
        // absent entry comes back as an empty string, so the array always has three elements.
        String[] ftpInfo = {sp.getString(SETUP_FTP_IP, ""), sp.getString(SETUP_FTP_USER, ""), sp.getString(SETUP_FTP_PASS, "")};
        return ftpInfo;
    }

    public static void setEtheIPInfo(Context context, String ip, String zw, String wg, String dns) {
        // The four values are committed together under the Ethernet keys and stored exactly as
        // given, with no format check.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SETUP_ETHE_IP_IP, ip);
        editor.putString(SETUP_ETHE_IP_ZW, zw);
        editor.putString(SETUP_ETHE_IP_WG, wg);
        editor.putString(SETUP_ETHE_IP_DNS, dns);
        editor.commit();
    }

    /** The Wi-Fi values, stored apart from the Ethernet ones as setEtheIPInfo stores those. */
    public static void setWifiIPInfo(Context context, String ip, String zw, String wg, String dns) {
        // Commits the four Wi-Fi entries in one write. The argument order ip, zw, wg, dns matches
        // setEtheIPInfo.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SETUP_WIFI_IP_IP, ip);
        editor.putString(SETUP_WIFI_IP_ZW, zw);
        editor.putString(SETUP_WIFI_IP_WG, wg);
        editor.putString(SETUP_WIFI_IP_DNS, dns);
        editor.commit();
    }

    public static String[] getEtheIPInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns {ip, zw, wg, dns} in the order setEtheIPInfo takes them, with "" for each unset
        // entry. Only the Ethernet keys are read here; the entries written by setWifiIPInfo are
        // not.
        String[] etheIpInfo = {sp.getString(SETUP_ETHE_IP_IP, ""), sp.getString(SETUP_ETHE_IP_ZW, ""), sp.getString(SETUP_ETHE_IP_WG, ""), sp.getString(SETUP_ETHE_IP_DNS, "")};
        return etheIpInfo;
    }

    public static void setScrollingText(Context context, String text) {
        // A null text makes putString remove the entry, as the SharedPreferences.Editor contract
        // states, and isScrollingTextNull then reports true again.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SETUP_SCROLLING_TEXT, text);
        editor.commit();
    }

    public static String getScrollingText(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        String str = sp.getString(SETUP_SCROLLING_TEXT, "");
        // Callers always get a non-null string. As a result, an unset text and a stored empty text
        // look the same here; isScrollingTextNull is the method that tells them apart.
        return str == null ? "" : str;
    }

    public static boolean isScrollingTextNull(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // A null default makes the result depend only on whether the key exists. A fresh install
        // gives true. After setScrollingText(context, "") the result is false, even though
        // getScrollingText returns "" in both cases.
        String str = sp.getString(SETUP_SCROLLING_TEXT, null);
        return str == null;
    }

    public static void setConfigScrollingText(Context context, String text) {
        // Stored under a key separate from SETUP_SCROLLING_TEXT, so this text and the one saved by
        // setScrollingText never overwrite each other.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SETUP_CONFIG_SCROLLING_TEXT, text);
        editor.commit();
    }

    public static String getConfigScrollingText(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        String str = sp.getString(SETUP_CONFIG_SCROLLING_TEXT, "");
        return str == null ? "" : str;
    }

    /**
     * 是否开启跟随音量切换
     * 
     * @param context
     * @param status true:跟随音量切换 false:不跟随音量切换
     */
    public static void setFollowVolumeStatus(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(FOLLOW_VOLUME, status);
        editor.commit();
    }

    public static boolean getFollowVolumeStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Uses followVolumeState as the default, so following stays on until false is stored.
        return sp.getBoolean(FOLLOW_VOLUME, followVolumeState);
    }

    /**
     * 是否开启跟随曲目切换
     * 
     * @param context
     * @param status true:跟随曲目切换 false:不跟随曲目切换
     */
    public static void setFollowTrackStatus(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(FOLLOW_TRACK, status);
        editor.commit();
    }

    public static boolean getFollowTrackStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Uses followTrackState as the default, so following stays on until false is stored.
        return sp.getBoolean(FOLLOW_TRACK, followTrackState);
    }

    /**
     * 是否显示二维码
     * 
     * @param context
     * @param status
     */
    public static void setShowCodeStatus(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(SHOW_CODE, status);
        editor.commit();
    }

    public static boolean getShowCodeStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so showing counts as enabled until false is stored.
        return sp.getBoolean(SHOW_CODE, true);
    }

    public static void setSelectVolumeValue(Context context, int Value) {
        // The int is stored unchanged. No range is checked here, so any limits must be enforced by
        // the caller.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(SELECT_VOLUME, Value);
        editor.commit();
    }

    public static int getSelectVolumeValue(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns 100 until a value is stored. getPublicVolumeValue uses the same default under
        // its own key.
        return sp.getInt(SELECT_VOLUME, 100);
    }

    public static void setPublicVolumeValue(Context context, int Value) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(PUBLIC_VOLUME, Value);
        editor.commit();
    }

    public static int getPublicVolumeValue(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getInt(PUBLIC_VOLUME, 100);
    }

    public static void setMicrophoneValue(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(MICROPHONE_VALUE, value);
        editor.commit();
    }

    public static int getMicrophoneValue(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to 60 when unset, unlike the two volume getters above, which start at 100.
        return sp.getInt(MICROPHONE_VALUE, 60);
    }

    public static void setReverberationValue(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(REVERBERATION_VALUE, value);
        editor.commit();
    }

    public static int getReverberationValue(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to 0 when unset. getPage3DType, getResolution_volume and getThrough_volume use
        // the same default.
        return sp.getInt(REVERBERATION_VALUE, 0);
    }

    public static void setPage3DType(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(PAGE3D_TYPE, value);
        editor.commit();
    }

    public static int getPage3DType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getInt(PAGE3D_TYPE, 0);
    }

    public static void setLuminosity_volume(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(LUMINOSITY_VOLUME, value);
        editor.commit();
    }

    public static int getLuminosity_volume(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns 120 when no value has been stored.
        return sp.getInt(LUMINOSITY_VOLUME, 120);
    }

    public static void setResolution_volume(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(RESOLUTION_VOLUME, value);
        editor.commit();
    }

    public static int getResolution_volume(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getInt(RESOLUTION_VOLUME, 0); // 默认音量为0
    }

    public static void setThrough_volume(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(THROUGH_VOLUME, value);
        editor.commit();
    }

    public static int getThrough_volume(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getInt(THROUGH_VOLUME, 0); // 默认音量为0
    }

    public static void setLangage_key(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(LANGAGE_KEY, value);
        editor.commit();
    }

    public static String getLangage_key(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Falls back to the string "zh_cn" when no language has been chosen. Any stored value is
        // returned exactly as saved, without validation.
        return sp.getString(LANGAGE_KEY, "zh_cn");
    }

    public static void setWallpaper_key(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(WALLPAPER_KEY, value);
        editor.commit();
    }

    public static int getWallpaper_key(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // When unset, returns MainActivity.CHANGE_BACKGROUND2, so this getter depends on that
        // constant from MainActivity.
        return sp.getInt(WALLPAPER_KEY, MainActivity.CHANGE_BACKGROUND2); // 默认
    }

    public static void setSkinPkgName(Context context, String pkg) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SKIN_PKG_NAME, pkg);
        editor.commit();
    }

    public static String getSkinPkgName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no skin package has been stored.
        return sp.getString(SKIN_PKG_NAME, ""); // 默认
    }

    public static void setEtheIpAuto(Context context, boolean auto) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(NET_IP_IS_AUTO, auto);
        editor.commit();
    }

    public static boolean getEtheIpAuto(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so automatic addressing is assumed until false is stored. The manual
        // values saved by setEtheIPInfo are kept either way.
        return sp.getBoolean(NET_IP_IS_AUTO, true); // 默认
    }

    public static void setNetworkType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(NETWORK_TYPE, type);
        editor.commit();
    }

    public static int getNetworkType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns 1 when unset. Any stored number is passed back as is, with no check against a
        // set of known types.
        return sp.getInt(NETWORK_TYPE, 1); // 默认
    }

    public static void setEthernetStatus(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(NETWORK_ETHERNET, status);
        editor.commit();
    }

    public static boolean getEthernetStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to false. The Ethernet and Wi-Fi flags use separate keys, so both can be true
        // at the same time.
        return sp.getBoolean(NETWORK_ETHERNET, false); // 默认
    }

    public static void setWifiStatus(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(NETWORK_WIFI, status);
        editor.commit();
    }

    public static boolean getWifiStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to false, independent of the Ethernet flag.
        return sp.getBoolean(NETWORK_WIFI, false); // 默认
    }

    public static void setIsCheckedAp(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(AP_ISCHECKED, status);
        editor.commit();
    }

    public static boolean getIsCheckedAp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to false. The AP flag and the public Wi-Fi flag are separate keys, so storing
        // one never changes the other.
        return sp.getBoolean(AP_ISCHECKED, false); // 默认
    }

    public static void setIsCheckedPublicWifi(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(PUBLIC_WIFI_ISCHECKED, status);
        editor.commit();
    }

    public static boolean getIsCheckedPublicWifi(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to false, independent of the AP flag.
        return sp.getBoolean(PUBLIC_WIFI_ISCHECKED, false); // 默认
    }

    public static void setApWifiNameAndPass(Context context, String name, String pass) {
        // The name and password are committed together under AP_NAME and AP_PASSWORD. A null
        // argument removes its entry, so that part falls back to its default on the next read.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(AP_NAME, name);
        editor.putString(AP_PASSWORD, pass);
        editor.commit();
    }

    public static String[] getApWifiNameAndPass(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns {name, password}. Each part falls back to its own built-in default when unset,
        // so a stored name with a removed password still yields the default password.
        String[] aps = {sp.getString(AP_NAME, "WIFI-HOTSPOT"), sp.getString(AP_PASSWORD, "12345678")};
        return aps;
    }

    public static void setIsOpenSlot(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(OPEN_SLOT, status);
        editor.commit();
    }

    public static boolean getIsOpenSlot(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(OPEN_SLOT, false); // 默认
    }

    public static void setIsSongNumberSubtractCoins(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The flag is stored under SLOT_TYPE and read back by getIsSongNumberSubtractCoins, which
        // defaults to false.
        editor.putBoolean(SLOT_TYPE, status);
        editor.commit();
    }

    public static boolean getIsSongNumberSubtractCoins(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(SLOT_TYPE, false); // 默认
    }

    public static void setDiscoMode(Context context, String songType) {
        // The song-type codes are kept as one string. The ModeTranslate methods split it on the
        // ideographic comma '、', so codes joined by any other separator would be treated as one
        // code.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(MODE_DISCO, songType);
        editor.commit();
    }

    public static String getDiscoMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(MODE_DISCO, ""); // 默认
    }

    public static String getDiscoModeTranslate(Context context) {
        // Reads the MODE_DISCO entry. Each piece is passed to QuerySongUtil.getSongTypeText with
        // the app resources, and the results are joined with '、'. For example, stored "a、b" builds
        // t(a)、t(b)、 and the last character is then cut off. An unset or empty entry returns "".
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        String spContent = sp.getString(MODE_DISCO, "");
        String res = "";
        if (spContent != null && !spContent.equals("")) {
            // String.split drops trailing empty pieces, so a stored "a、" yields one code. A
            // leading '、' yields an empty first code, and that empty code is still looked up.
            String[] spSongTypes = spContent.split("、");
            for (int i = 0; i < spSongTypes.length; i++) {
                res += QuerySongUtil.getSongTypeText(context.getResources(), spSongTypes[i]) + "、";
            }
        }
        // Removes the separator appended after the last text. The check needs more than one
        // character, so a result that is exactly "、" (one code whose text is empty) is returned
        // unchanged.
        if (res != null && res.length() > 1)
            res = res.substring(0, res.length() - 1);
        return res;
    }

    public static void setRomanceMode(Context context, String songType) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(MODE_ROMANCE, songType);
        editor.commit();
    }

    public static String getRomanceMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(MODE_ROMANCE, ""); // 默认
    }

    public static String getRomanceModeTranslate(Context context) {
        // Same steps as getDiscoModeTranslate, but reads MODE_ROMANCE.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        String spContent = sp.getString(MODE_ROMANCE, "");
        String res = "";
        if (spContent != null && !spContent.equals("")) {
            String[] spSongTypes = spContent.split("、");
            for (int i = 0; i < spSongTypes.length; i++) {
                res += QuerySongUtil.getSongTypeText(context.getResources(), spSongTypes[i]) + "、";
            }
        }
        if (res != null && res.length() > 1)
            res = res.substring(0, res.length() - 1);
        return res;
    }

    public static void setFeelingsMode(Context context, String songType) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(MODE_FEELINGS, songType);
        editor.commit();
    }

    public static String getFeelingsMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(MODE_FEELINGS, ""); // 默认
    }

    public static void setScoreStatus(Context context, boolean status) {
        // Stored as a boolean; getScoreStatus reads it back with a default of false.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(SCORE_STATUS, status);
        editor.commit();
    }

    public static boolean getPlaySwitch(Context context) {
        // Defaults to false until setPlaySwitch stores true.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(PLAY_SWITCH, false);
    }
    public static void setPlaySwitch(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(PLAY_SWITCH, status);
        editor.commit();
    }

    public static boolean getScoreStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(SCORE_STATUS, false);
    }

    public static String getFeelingsModeTranslate(Context context) {
        // Same steps as getDiscoModeTranslate, but reads MODE_FEELINGS.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        String spContent = sp.getString(MODE_FEELINGS, "");
        String res = "";
        if (spContent != null && !spContent.equals("")) {
            String[] spSongTypes = spContent.split("、");
            for (int i = 0; i < spSongTypes.length; i++) {
                res += QuerySongUtil.getSongTypeText(context.getResources(), spSongTypes[i]) + "、";
            }
        }
        if (res != null && res.length() > 1)
            res = res.substring(0, res.length() - 1);
        return res;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Returns the same file every accessor here uses, so values put through it are seen by the
        // typed getters. If a caller writes a key with a type other than the one its getter reads,
        // that getter throws ClassCastException.
        return context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
    }

    public static void setPOS_TIMESTAMP(Context context, String time) {
        // The time is stored as a string, exactly as given. getPOS_TIMESTAMP returns "" when
        // nothing is stored, so a caller that parses the value has to handle the empty case first.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(POS_TIMESTAMP, time);
        editor.commit();
    }

    public static String getPOS_TIMESTAMP(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(POS_TIMESTAMP, "");
    }

    public static void setAPP_FORBID_INSTALL_STATUS(Context context, boolean status) {
        // Both app flags below default to false, so each reads false until true is stored.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(APP_FORBID_INSTALL_STATUS, status);
        editor.commit();
    }

    public static boolean getAPP_FORBID_INSTALL_STATUS(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(APP_FORBID_INSTALL_STATUS, false);
    }

    public static void setAPP_OPEN_PASS_STATUS(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(APP_OPEN_PASS_STATUS, status);
        editor.commit();
    }

    public static boolean getAPP_OPEN_PASS_STATUS(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(APP_OPEN_PASS_STATUS, false);
    }

    public static void setCLOUD_MODE_FTP(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(CLOUD_MODE_FTP, status);
        editor.commit();
    }

    public static boolean getCLOUD_MODE_FTP(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(CLOUD_MODE_FTP, false);
    }

    public static void setNEW_VERSION(Context context, boolean status) {
        // Defaults to false until true is stored.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(NEW_VERSION, status);
        editor.commit();
    }

    public static boolean getNEW_VERSION(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(NEW_VERSION, false);
    }

    public static void setWebLastModifyTimeValue(Context context, long value) {
        // Stored as a long. getWebLastModifyTimeValue returns 0 when the value was never set,
        // which compares earlier than any positive time.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(WEB_MODIFY_TIME, value);
        editor.commit();
    }

    public static long getWebLastModifyTimeValue(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getLong(WEB_MODIFY_TIME, 0);
    }

    public static void setRecordMode(Context context, boolean isEffectorRecordMode) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(RECORD_MODE, isEffectorRecordMode);
        editor.commit();
    }

    public static boolean isEffectorRecordMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so this mode counts as on until false is stored.
        return sp.getBoolean(RECORD_MODE, true);
    }

    public static void setHmdiState(Context context, boolean isOpen) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(HDMI_OPEN_STATUS, isOpen);
        editor.commit();
    }

    public static boolean getHmdiState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so HDMI counts as open until false is stored. The key is public and
        // can be read directly from the file.
        return sp.getBoolean(HDMI_OPEN_STATUS, true);
    }

    public static void setSetupPassSwitch(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(SETUP_PASS_SWITCH, state);
        editor.commit();
    }

    public static boolean getSetupPassSwitch(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to true until false is stored.
        return sp.getBoolean(SETUP_PASS_SWITCH, true);
    }

    public static void setSpeech(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(SETUP_SPEECH_SWITCH, state);
        editor.commit();
    }

    public static boolean getSpeech(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to true; this key is separate from SPEECH_AUTO_WAKEUP.
        return sp.getBoolean(SETUP_SPEECH_SWITCH, true);
    }

    public static void setArrayLang(Context context, String lang) {
        // These three setters store free-form strings as given. Their getters return "" when unset
        // and do not parse the content.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(ARRAY_LANG, lang);
        editor.commit();
    }

    public static String getArrayLang(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(ARRAY_LANG, "");
    }

    public static void setArraySongType(Context context, String lang) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(ARRAY_SONG_TYPE, lang);
        editor.commit();
    }

    public static String getArraySongType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(ARRAY_SONG_TYPE, "");
    }

    public static void setArraySingerType(Context context, String lang) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(ARRAY_SING_TYPE, lang);
        editor.commit();
    }

    public static String getArraySingerType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(ARRAY_SING_TYPE, "");
    }

    public static void setRecordVol(Context context, int vol) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(RECORD_VOL, vol);
        editor.commit();
    }

    public static int getRecordVol(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns 1, not 0, when no value has been stored.
        return sp.getInt(RECORD_VOL, 1);
    }

    public static void setBiaoBaiStatus(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(BIAOBAI_STATUS, status);
        editor.commit();
    }

    public static boolean getBiaoBaiStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(BIAOBAI_STATUS, false);
    }

    public static void setPhoneKtvStatus(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(PHONE_KTV, status);
        // MyApplication.isWebSocket is set before commit(), so the in-memory flag changes even if
        // the write fails. Reading getPhoneKtvStatus does not update this flag.
        MyApplication.isWebSocket = status;
        editor.commit();
    }

    public static void setConfigPhoneKtvStatus(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(SETUP_CONFIG_PHONE_KTV, status);
        editor.commit();
    }

    public static boolean getPhoneKtvStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to true, while getConfigPhoneKtvStatus defaults to false under its own key; the
        // two values are independent.
        return sp.getBoolean(PHONE_KTV, true);
    }

    public static boolean getConfigPhoneKtvStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(SETUP_CONFIG_PHONE_KTV, false);
    }

    public static void setConfigServerPhoneKtvStatus(Context context, int status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(SETUP_SERVER_PHONE_KTV, status);
        editor.commit();
    }

    public static int getConfigServerPhoneKtvStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns -1 when nothing has been stored, so -1 marks "not set" as long as callers never
        // store -1 themselves.
        return sp.getInt(SETUP_SERVER_PHONE_KTV, -1);
    }

    public static void setInitMachineFeedbackSn(Context context, String sn) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(INIT_MACHINE_FEEDBACKS_SN, sn);
        editor.commit();
    }

    public static String getInitMachineFeedbackSn(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns an empty string until a serial has been saved.
        return sp.getString(INIT_MACHINE_FEEDBACKS_SN, "");
    }

    public static void setFeedbackAppVersion(Context context, String appVersion) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(FEEDBACKS_APP_VERSION, appVersion);
        editor.commit();
    }

    public static String getFeedbackAppVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(FEEDBACKS_APP_VERSION, "");
    }

    public static void setFeedbackAddress(Context context, String address) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(FEEDBACKS_ADDRESS, address);
        editor.commit();
    }

    public static String getFeedbackAddress(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(FEEDBACKS_ADDRESS, "");
    }

    public static void setCloudWebServiceUrl(Context context, String v) {
        // Like the other cloud URL accessors below, this stores the string as given, and its
        // getter returns "" when unset, so callers need to check for an empty URL before using
        // one.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(CLOUD_WEB_SERVICE_URL, v);
        editor.commit();
    }

    public static String getCloudWebServiceUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(CLOUD_WEB_SERVICE_URL, "");
    }

    public static void setCloudVodUrl(Context context, String v) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(CLOUD_VOD_URL, v);
        editor.commit();
    }

    public static String getCloudVodUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(CLOUD_VOD_URL, "");
    }

    public static void setCloudDataUrl(Context context, String v) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(CLOUD_DATA_URL, v);
        editor.commit();
    }

    public static String getCloudDataUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(CLOUD_DATA_URL, "");
    }

    public static void setCloudRecordUrl(Context context, String v) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(CLOUD_RECORD_URL, v);
        editor.commit();
    }

    public static String getCloudRecordUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(CLOUD_RECORD_URL, "");
    }

    public static void setCloudUpgradeUrl(Context context, String v) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(CLOUD_UPGRADE_URL, v);
        editor.commit();
    }

    public static String getCloudUpgradeUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(CLOUD_UPGRADE_URL, "");
    }

    public static void setCloudMarketUrl(Context context, String v) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(CLOUD_MARKET_URL, v);
        editor.commit();
    }

    public static String getCloudMarketUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(CLOUD_MARKET_URL, "");
    }

    public static void setCloudUpgradeDbUrl(Context context, String v) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(CLOUD_UPGRADE_DB_URL, v);
        editor.commit();
    }

    public static String getCloudUpgradeDbUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(CLOUD_UPGRADE_DB_URL, "");
    }

    public static void setApkUpgradeUrl(Context context, String v) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(APK_UPGRADE_URL, v);
        editor.commit();
    }

    public static String getAuthorizeUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(AUTHORIZE_URL, "");
    }

    public static void setAuthorizeUrl(Context context, String v) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(AUTHORIZE_URL, v);
        editor.commit();
    }

    public static String getApkUpgradeUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(APK_UPGRADE_URL, "");
    }

    public static void setFirstStart(Context context) {
        // Always writes false. Combined with the true default in getFirstStart, the flag changes
        // once from true to false, and nothing here resets it.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(FIRST_START, false);
        editor.commit();
    }

    public static boolean getFirstStart(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(FIRST_START, true);
    }

    public static void setUseStorage(Context context, String storage) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(USE_STORAGE, storage);
        editor.commit();
    }

    public static String getUseStorage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to the string "sdcard" when no storage has been chosen.
        return sp.getString(USE_STORAGE, "sdcard");
    }

    public static void setSataSingerMd5(Context context, String md5) {
        // The MD5 strings are stored as given, and their getters return "" when unset.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SATA_SINGER_MD5, md5);
        editor.commit();
    }

    public static String getSataSingerMd5(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(SATA_SINGER_MD5, "");
    }

    public static void setSataSongMd5(Context context, String md5) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(SATA_SONG_MD5, md5);
        editor.commit();
    }

    public static String getSataSongMd5(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(SATA_SONG_MD5, "");
    }

    public static void setHwInputType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(HW_INPUT_TYPE, type);
        editor.commit();
    }

    public static int getHwInputType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns 1 when unset, the same default as getNetworkType.
        return sp.getInt(HW_INPUT_TYPE, 1);
    }

    public static void setDeviceAuthorizeStatus(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(DEVICE_AUTHORIZE, status);
        editor.commit();
    }

    public static boolean getDeviceAuthorizeStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to false until setDeviceAuthorizeStatus stores true.
        return sp.getBoolean(DEVICE_AUTHORIZE, false);
    }

    public static void setDeviceArea(Context context, String area) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(DEVICE_AREA, area);
        editor.commit();
    }

    public static String getDeviceArea(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(DEVICE_AREA, "");
    }

    /**
     * Keys for the free-song list, the member entries and the speech settings below. Like the
     * others, they live in the same file.
     */
    private static final String FREE_SONG = "free_song";
    private static final String MEMBER_COUNT = "member_count";
    private static final String MEMBER_SWITCH = "member_switch";
    private static final String SPEECH_LANG_CONFIG = "speech_lang_config";
    private static final String SPEECH_WAKEUP_SENSITIVITY = "speech_wakeup_sensitivity";

    /**
     * 免费歌曲: 两位年份和歌曲编码用 "-" 连起来保存, 如 "24-00138670-00016501"
     */
    public static void setFreeSong(Context context, String year, String[] songBms) {
        // A null year becomes "", so the result then starts with "-". Each code is appended after
        // a "-": year "Y" with codes {"A","B"} gives "Y-A-B", and an empty array gives just "Y". A
        // null array throws NullPointerException in the loop before anything is written.
        StringBuilder sb = new StringBuilder(year == null ? "" : year);
        for (String bm : songBms) {
            sb.append("-").append(bm);
        }
        // The whole string replaces any earlier free-song list in one commit; the new list is not
        // merged with the old one.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(FREE_SONG, sb.toString());
        editor.commit();
    }

    public static String getFreeSong(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns the joined string as stored, or "" when unset. Splitting it back into parts is
        // left to the caller.
        return sp.getString(FREE_SONG, "");
    }

    public static int getMemberCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored under MEMBER_COUNT.
        return sp.getInt(MEMBER_COUNT, 0);
    }

    public static boolean getMemberSwitch(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so the server's member setting decides.
        return sp.getBoolean(MEMBER_SWITCH, true);
    }

    /**
     * 语音识别的语言, 默认普通话 (BdConstant.RECOGNIZER_LANG_PUTONGHUA = 0x3C01)
     */
    public static int getSpeechLangConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // The value must have been written with putInt, or this read throws ClassCastException.
        return sp.getInt(SPEECH_LANG_CONFIG, BdConstant.RECOGNIZER_LANG_PUTONGHUA);
    }

    /**
     * 语音唤醒灵敏度, 默认 5
     */
    public static int getSpeechWakeupSensitivity(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // The stored int is returned without a range check.
        return sp.getInt(SPEECH_WAKEUP_SENSITIVITY, 5);
    }

    /**
     * 是否处于自动唤醒状态: 与 setSpeechAutoWakeup 保存的是同一个值
     */
    public static boolean getWakeUpAuto(Context context) {
        // Delegates, so its default is also true and it always returns the same value as
        // getSpeechAutoWakeup.
        return getSpeechAutoWakeup(context);
    }
}
