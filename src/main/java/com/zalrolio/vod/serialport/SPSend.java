/*
 * Keeps an editable copy of each outgoing serial command string, so a command's text can be
 * changed and still be in place after a restart. Each command has a static set/get pair. Every
 * pair uses the same private preferences file, named by SP_DATA_NAME, and its own private key
 * constant. A setter writes its one key and commits at once. The matching getter reads that key
 * back and falls back to the same-named constant in SerialPortConstants.Send when nothing is
 * stored. The class holds no state of its own, so calls need no set-up order beyond a valid
 * Context.
 */
package com.zalrolio.vod.serialport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 串口广播发送数据
 */
public class SPSend {

    /******** 串口发送数据的存储键 ********/
    private static final String AMP_VOL_UP = "sp_amp_vol_up"; //AMP音量增大

    /**
     * Each key string below is the exact name a value is saved under. If one is changed, any value
     * already saved under the old name is no longer read, and that getter quietly returns its
     * default again.
     */
    private static final String AMP_VOL_DOWN = "sp_amp_vol_down"; //AMP音量减小

    private static final String MIC_VOL_UP = "sp_mic_vol_up"; //MIC音量增大

    private static final String MIC_VOL_DOWN = "sp_mic_vol_down"; //MIC音量减小

    private static final String AMP_TONE_UP = "sp_amp_tone_up"; //AMP音调增加

    private static final String AMP_TONE_RESET = "sp_amp_tone_reset"; //AMP音调重置

    private static final String AMP_TONE_DOWN = "sp_amp_tone_down"; //AMP音调减小

    /**
     * The light, hall and mode keys end in upper-case text while the amplifier keys above are
     * lower-case. Preference keys are case-sensitive, so each must be used exactly as written.
     */
    private static final String LIGHT_YM = "sp_LIGHT_YM"; //灯光还原

    private static final String LIGHT_RH = "sp_LIGHT_RH"; //灯光日会

    private static final String LIGHT_ML = "sp_LIGHT_ML"; //灯光魔笠

    private static final String LIGHT_XXMS = "sp_LIGHT_XXMS"; //灯光星星马赛

    private static final String LIGHT_ZDMS = "sp_LIGHT_ZDMS"; //灯光醉的马赛

    private static final String LIGHT_DG = "sp_LIGHT_DG"; //灯光大哥

    private static final String LIGHT_OPEN = "sp_LIGHT_OPEN"; //灯光开

    private static final String LIGHT_CLOSE = "sp_LIGHT_CLOSE"; //灯光关

    private static final String HX_CJ = "sp_HX_CJ"; //会厅场景

    private static final String HX_MY = "sp_HX_MY"; //会厅魔音

    private static final String HX_XC = "sp_HX_XC"; //会厅星辰

    private static final String HX_KTV = "sp_HX_KTV"; //会厅KTV

    /**
     * This key has no sp_ prefix, unlike its neighbours. Lookups use the exact string, so a value
     * saved under a prefixed name would not be found by getSERVE_LIGHT_UP.
     */
    private static final String SERVE_LIGHT_UP = "SERVE_LIGHT_UP"; //招呼灯滚动

    private static final String SERVE_LIGHT_OFF = "sp_SERVE_LIGHT_OFF"; //招呼灯关闭

    private static final String FIRE_ALARM = "sp_FIRE_ALARM"; //火警

    private static final String SERVE_KF = "sp_SERVE_KF"; //招呼灯客房显示

    private static final String SERVE_GF = "sp_SERVE_GF"; //招呼灯工房显示

    /**
     * The mode getters below take their defaults from the SEND_-prefixed constants in
     * SerialPortConstants.Send, not from constants named like these keys.
     */
    private static final String KTV_MODE = "sp_KTV_MODE"; //KTV模式

    private static final String ANDROID_MODE = "sp_ANDROID_MODE"; //安卓模式

    private static final String MOVIE_MODE = "sp_MOVIE_MODE"; //电影模式

    private static final String TV_MODE = "sp_TV_MODE"; //电视模式

    private static final String DISCO_MODE = "sp_DISCO_MODE"; //迪厅模式

    private static final String ROMANCE_MODE = "sp_ROMANCE_MODE"; //浪漫模式

    private static final String FEELINGS_MODE = "sp_FEELINGS_MODE"; //情歌模式

    private static final String STOP_MODE = "sp_STOP_MODE"; //停机模式

    /**
     * Every setter and getter opens this one file. Renaming it leaves all stored values behind,
     * and every getter would return its Send default until set again.
     */
    private static final String SP_DATA_NAME = "vod_sp_serial_send";

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setAMP_VOL_UP(Context context, String value) {
        // Within one process getSharedPreferences hands back the same cached object for the same
        // name. Setters and getters therefore share one in-memory copy whichever Context they are
        // given.
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Changes made through the Editor are not visible to readers until commit is called.
        SharedPreferences.Editor editor = data.edit();
        // Passing null removes the entry, so the getter returns the default again.
        editor.putString(SPSend.AMP_VOL_UP, value);
        // commit writes to disk synchronously on the calling thread. The boolean it returns is not
        // passed on to the caller.
        editor.commit();
    }

    /**
     * 获取AMP_VOL_UP
     *
     * @param context
     * @return
     */
    public static String getAMP_VOL_UP(Context context) {
        // Opened afresh on every call rather than cached, so the value last committed by
        // setAMP_VOL_UP is seen here at once.
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns the stored text, or the default when the key is absent. For example, on first
        // run this yields SerialPortConstants.Send.AMP_VOL_UP; after setAMP_VOL_UP(ctx, "X") it
        // yields "X"; after setAMP_VOL_UP(ctx, null) it yields the default again.
        return data.getString(SPSend.AMP_VOL_UP, SerialPortConstants.Send.AMP_VOL_UP);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setAMP_VOL_DOWN(Context context, String value) {
        // Same pattern as setAMP_VOL_UP. It touches only the AMP_VOL_DOWN key, so other stored
        // commands are left as they are.
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.AMP_VOL_DOWN, value);
        // Once this returns, a later getAMP_VOL_DOWN sees the new value, even after a process
        // restart, provided the write succeeded.
        editor.commit();
    }

    /**
     * 获取AMP_VOL_DOWN
     *
     * @param context
     * @return
     */
    public static String getAMP_VOL_DOWN(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // An empty string saved through the setter is returned as it is. Only an absent key, for
        // example after a null value, brings back this default.
        return data.getString(SPSend.AMP_VOL_DOWN, SerialPortConstants.Send.AMP_VOL_DOWN);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setMIC_VOL_UP(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.MIC_VOL_UP, value);
        // Each setter opens its own Editor and commits only its own key. Two setters called one
        // after the other therefore cause two separate disk writes.
        editor.commit();
    }

    /**
     * 获取MIC_VOL_UP
     *
     * @param context
     * @return
     */
    public static String getMIC_VOL_UP(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // If something other than a String were ever stored under this key, getString would throw
        // ClassCastException instead of returning the default.
        return data.getString(SPSend.MIC_VOL_UP, SerialPortConstants.Send.MIC_VOL_UP);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setMIC_VOL_DOWN(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // The value is stored verbatim. Nothing checks its format or length, so whatever the
        // caller passes is exactly what getMIC_VOL_DOWN later hands back.
        editor.putString(SPSend.MIC_VOL_DOWN, value);
        editor.commit();
    }

    /**
     * 获取MIC_VOL_DOWN
     *
     * @param context
     * @return
     */
    public static String getMIC_VOL_DOWN(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns SerialPortConstants.Send.MIC_VOL_DOWN until setMIC_VOL_DOWN stores a non-null
        // value.
        return data.getString(SPSend.MIC_VOL_DOWN, SerialPortConstants.Send.MIC_VOL_DOWN);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setAMP_TONE_UP(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.AMP_TONE_UP, value);
        // Because commit blocks until the write finishes, calling this setter on the main thread
        // waits on disk I/O.
        editor.commit();
    }

    /**
     * 获取AMP_TONE_UP
     *
     * @param context
     * @return
     */
    public static String getAMP_TONE_UP(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // The amplifier defaults in Send are ten characters each, while the light defaults are
        // four. Code using these getters should not assume one fixed length.
        return data.getString(SPSend.AMP_TONE_UP, SerialPortConstants.Send.AMP_TONE_UP);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setAMP_TONE_RESET(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // Reset has its own key. Storing a value here leaves the up and down tone commands
        // unchanged.
        editor.putString(SPSend.AMP_TONE_RESET, value);
        editor.commit();
    }

    /**
     * 获取AMP_TONE_RESET
     *
     * @param context
     * @return
     */
    public static String getAMP_TONE_RESET(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // The default is read fresh from SerialPortConstants.Send on every call in which the key
        // is absent. Because it is a compile-time constant, its value is built into this class
        // when compiled.
        return data.getString(SPSend.AMP_TONE_RESET, SerialPortConstants.Send.AMP_TONE_RESET);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setAMP_TONE_DOWN(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // Overwrites any earlier value under the same key; only the last value written is kept.
        editor.putString(SPSend.AMP_TONE_DOWN, value);
        editor.commit();
    }

    /**
     * 获取AMP_TONE_DOWN
     *
     * @param context
     * @return
     */
    public static String getAMP_TONE_DOWN(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        return data.getString(SPSend.AMP_TONE_DOWN, SerialPortConstants.Send.AMP_TONE_DOWN);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setLIGHT_YM(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // Any Context from the same app reaches the same file, because the name and MODE_PRIVATE
        // are fixed here.
        editor.putString(SPSend.LIGHT_YM, value);
        editor.commit();
    }

    /**
     * 获取LIGHT_YM
     *
     * @param context
     * @return
     */
    public static String getLIGHT_YM(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Light getters default to the four-character values in Send's lamp group. For example,
        // with nothing stored this returns SerialPortConstants.Send.LIGHT_YM.
        return data.getString(SPSend.LIGHT_YM, SerialPortConstants.Send.LIGHT_YM);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setLIGHT_RH(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.LIGHT_RH, value);
        editor.commit();
    }

    /**
     * 获取LIGHT_RH
     *
     * @param context
     * @return
     */
    public static String getLIGHT_RH(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Reads only its own key. Setting another light command never changes what this returns.
        return data.getString(SPSend.LIGHT_RH, SerialPortConstants.Send.LIGHT_RH);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setLIGHT_ML(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.LIGHT_ML, value);
        editor.commit();
    }

    /**
     * 获取LIGHT_ML
     *
     * @param context
     * @return
     */
    public static String getLIGHT_ML(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // The getter returns null only if the default were null. The default here is a non-null
        // literal, and a null setter call removes the key instead of storing null.
        return data.getString(SPSend.LIGHT_ML, SerialPortConstants.Send.LIGHT_ML);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setLIGHT_XXMS(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.LIGHT_XXMS, value);
        editor.commit();
    }

    /**
     * 获取LIGHT_XXMS
     *
     * @param context
     * @return
     */
    public static String getLIGHT_XXMS(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default comes from SerialPortConstants.Send.LIGHT_XXMS when no override has been saved.
        return data.getString(SPSend.LIGHT_XXMS, SerialPortConstants.Send.LIGHT_XXMS);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setLIGHT_ZDMS(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.LIGHT_ZDMS, value);
        editor.commit();
    }

    /**
     * 获取LIGHT_ZDMS
     *
     * @param context
     * @return
     */
    public static String getLIGHT_ZDMS(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Same lookup as the other light getters, with SerialPortConstants.Send.LIGHT_ZDMS as the
        // default.
        return data.getString(SPSend.LIGHT_ZDMS, SerialPortConstants.Send.LIGHT_ZDMS);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setLIGHT_DG(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.LIGHT_DG, value);
        editor.commit();
    }

    /**
     * 获取LIGHT_DG
     *
     * @param context
     * @return
     */
    public static String getLIGHT_DG(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns the saved LIGHT_DG text, or SerialPortConstants.Send.LIGHT_DG if none is saved.
        return data.getString(SPSend.LIGHT_DG, SerialPortConstants.Send.LIGHT_DG);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setLIGHT_OPEN(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.LIGHT_OPEN, value);
        editor.commit();
    }

    /**
     * 获取LIGHT_OPEN
     *
     * @param context
     * @return
     */
    public static String getLIGHT_OPEN(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // On and off have separate keys, so overriding one leaves the other on its own stored
        // value or default.
        return data.getString(SPSend.LIGHT_OPEN, SerialPortConstants.Send.LIGHT_OPEN);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setLIGHT_CLOSE(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.LIGHT_CLOSE, value);
        editor.commit();
    }

    /**
     * 获取LIGHT_CLOSE
     *
     * @param context
     * @return
     */
    public static String getLIGHT_CLOSE(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Falls back to SerialPortConstants.Send.LIGHT_CLOSE when the key is missing.
        return data.getString(SPSend.LIGHT_CLOSE, SerialPortConstants.Send.LIGHT_CLOSE);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setHX_CJ(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.HX_CJ, value);
        editor.commit();
    }

    /**
     * 获取HX_CJ
     *
     * @param context
     * @return
     */
    public static String getHX_CJ(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // The hall defaults in Send are two characters each, shorter than the four-character light
        // codes above.
        return data.getString(SPSend.HX_CJ, SerialPortConstants.Send.HX_CJ);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setHX_MY(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.HX_MY, value);
        editor.commit();
    }

    /**
     * 获取HX_MY
     *
     * @param context
     * @return
     */
    public static String getHX_MY(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.HX_MY.
        return data.getString(SPSend.HX_MY, SerialPortConstants.Send.HX_MY);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setHX_XC(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.HX_XC, value);
        editor.commit();
    }

    /**
     * 获取HX_XC
     *
     * @param context
     * @return
     */
    public static String getHX_XC(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.HX_XC.
        return data.getString(SPSend.HX_XC, SerialPortConstants.Send.HX_XC);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setHX_KTV(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.HX_KTV, value);
        editor.commit();
    }

    /**
     * 获取HX_KTV
     *
     * @param context
     * @return
     */
    public static String getHX_KTV(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.HX_KTV, returned until a non-null value is stored by
        // setHX_KTV.
        return data.getString(SPSend.HX_KTV, SerialPortConstants.Send.HX_KTV);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setSERVE_LIGHT_UP(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // Saved under the unprefixed key SERVE_LIGHT_UP, which getSERVE_LIGHT_UP reads back.
        editor.putString(SPSend.SERVE_LIGHT_UP, value);
        editor.commit();
    }

    /**
     * 获取SERVE_LIGHT_UP
     *
     * @param context
     * @return
     */
    public static String getSERVE_LIGHT_UP(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Looks up the same unprefixed key the setter writes, so the pair stays consistent.
        return data.getString(SPSend.SERVE_LIGHT_UP, SerialPortConstants.Send.SERVE_LIGHT_UP);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setSERVE_LIGHT_OFF(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.SERVE_LIGHT_OFF, value);
        editor.commit();
    }

    /**
     * 获取SERVE_LIGHT_OFF
     *
     * @param context
     * @return
     */
    public static String getSERVE_LIGHT_OFF(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.SERVE_LIGHT_OFF.
        return data.getString(SPSend.SERVE_LIGHT_OFF, SerialPortConstants.Send.SERVE_LIGHT_OFF);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setFIRE_ALARM(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.FIRE_ALARM, value);
        editor.commit();
    }

    /**
     * 获取FIRE_ALARM
     *
     * @param context
     * @return
     */
    public static String getFIRE_ALARM(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Returns the stored text, or SerialPortConstants.Send.FIRE_ALARM when nothing is stored.
        return data.getString(SPSend.FIRE_ALARM, SerialPortConstants.Send.FIRE_ALARM);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setSERVE_KF(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.SERVE_KF, value);
        editor.commit();
    }

    /**
     * 获取SERVE_KF
     *
     * @param context
     * @return
     */
    public static String getSERVE_KF(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.SERVE_KF, a four-character value.
        return data.getString(SPSend.SERVE_KF, SerialPortConstants.Send.SERVE_KF);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setSERVE_GF(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.SERVE_GF, value);
        editor.commit();
    }

    /**
     * 获取SERVE_GF
     *
     * @param context
     * @return
     */
    public static String getSERVE_GF(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.SERVE_GF, the same length as SERVE_KF.
        return data.getString(SPSend.SERVE_GF, SerialPortConstants.Send.SERVE_GF);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setKTV_MODE(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.KTV_MODE, value);
        editor.commit();
    }

    /**
     * 获取KTV_MODE
     *
     * @param context
     * @return
     */
    public static String getKTV_MODE(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // The default is SEND_KTV_MODE. The key and method names drop the SEND_ prefix that the
        // constant carries.
        return data.getString(SPSend.KTV_MODE, SerialPortConstants.Send.SEND_KTV_MODE);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setANDROID_MODE(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.ANDROID_MODE, value);
        editor.commit();
    }

    /**
     * 获取ANDROID_MODE
     *
     * @param context
     * @return
     */
    public static String getANDROID_MODE(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.SEND_ANDROID_MODE.
        return data.getString(SPSend.ANDROID_MODE, SerialPortConstants.Send.SEND_ANDROID_MODE);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setMOVIE_MODE(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.MOVIE_MODE, value);
        editor.commit();
    }

    /**
     * 获取MOVIE_MODE
     *
     * @param context
     * @return
     */
    public static String getMOVIE_MODE(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.SEND_MOVIE_MODE.
        return data.getString(SPSend.MOVIE_MODE, SerialPortConstants.Send.SEND_MOVIE_MODE);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setTV_MODE(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.TV_MODE, value);
        editor.commit();
    }

    /**
     * 获取TV_MODE
     *
     * @param context
     * @return
     */
    public static String getTV_MODE(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.SEND_TV_MODE.
        return data.getString(SPSend.TV_MODE, SerialPortConstants.Send.SEND_TV_MODE);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setDISCO_MODE(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.DISCO_MODE, value);
        editor.commit();
    }

    /**
     * 获取DISCO_MODE
     *
     * @param context
     * @return
     */
    public static String getDISCO_MODE(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.SEND_DISCO_MODE.
        return data.getString(SPSend.DISCO_MODE, SerialPortConstants.Send.SEND_DISCO_MODE);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setROMANCE_MODE(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.ROMANCE_MODE, value);
        editor.commit();
    }

    /**
     * 获取ROMANCE_MODE
     *
     * @param context
     * @return
     */
    public static String getROMANCE_MODE(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.SEND_ROMANCE_MODE.
        return data.getString(SPSend.ROMANCE_MODE, SerialPortConstants.Send.SEND_ROMANCE_MODE);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setFEELINGS_MODE(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.FEELINGS_MODE, value);
        editor.commit();
    }

    /**
     * 获取FEELINGS_MODE
     *
     * @param context
     * @return
     */
    public static String getFEELINGS_MODE(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // Default: SerialPortConstants.Send.SEND_FEELINGS_MODE.
        return data.getString(SPSend.FEELINGS_MODE, SerialPortConstants.Send.SEND_FEELINGS_MODE);
    }

    /**
     * 保存点歌机广播命令
     *
     * @param context
     * @param value
     */
    public static void setSTOP_MODE(Context context, String value) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(SPSend.STOP_MODE, value);
        // As with every setter here, the write completes before the method returns. A getSTOP_MODE
        // call made right afterwards sees the new value.
        editor.commit();
    }

    /**
     * 获取STOP_MODE
     *
     * @param context
     * @return
     */
    public static String getSTOP_MODE(Context context) {
        SharedPreferences data = context.getSharedPreferences(SP_DATA_NAME, Context.MODE_PRIVATE);
        // With no stored value, this returns SerialPortConstants.Send.SEND_STOP_MODE.
        return data.getString(SPSend.STOP_MODE, SerialPortConstants.Send.SEND_STOP_MODE);
    }
}
