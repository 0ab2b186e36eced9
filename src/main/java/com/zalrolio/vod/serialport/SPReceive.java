/*
 * Saves and loads one String code per control, lighting, effect or service action, all in a single
 * private SharedPreferences file. Each action has a static setter that puts its key and commits.
 * Each action also has a getter that reads the key back, or returns a fixed default code when
 * nothing is stored. The class keeps no state of its own. Everything lives in the preferences
 * file, so a value saved by any setter is what later getter calls return anywhere in the app.
 * Calls need no particular order.
 */
package com.zalrolio.vod.serialport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every member is static, so callers use the class directly with any Context of the app and never
 * create an instance.
 */
public class SPReceive {
    /**
     * This is the file name shared by every accessor below. Changing it points all getters at a
     * new, empty file, so each one falls back to its default.
     */
    private final static String SP_DATA_NAME = "vod_sp_serial_receive";

    /**
     * Each constant below is a preference key. Changing a key's text orphans the value saved under
     * the old key, and the matching getter returns its default again.
     */
    private final static String NEXT = "sp_next";//下一首
    private final static String PLAY_STOP = "sp_play_stop";//播放暂停
    private final static String ADD_VOLUME = "sp_add_volume";//音量+
    private final static String SUBTRACT_VOLUME = "sp_subtract_volume";//音量-
    private final static String ADD_MICROPHONE = "sp_add_microphone";//麦克风+
    private final static String SUBTRACT_MICROPHONE = "sp_subtract_microphone";//麦克风-
    private final static String ADD_TONE = "sp_add_tone";//原唱音调+
    private final static String AUTO_TONE = "sp_auto_tone";//原唱音调得分曲线
    private final static String SUBTRACT_TONE = "sp_subtract_tone";//原唱音调-
    private final static String REWD = "sp_rewd";//快退
    private final static String SGLR_Original = "sp_sglr_original";//单音轨/原唱
    private final static String MUTE = "sp_mute";//静音

    /**
     * Keys are case-sensitive, so the upper-case suffixes from here on must stay exactly as
     * written for saved values to be found.
     */
    private final static String LIGHT_YM = "sp_LIGHT_YM";//背后光线亮度+
    private final static String LIGHT_RH = "sp_LIGHT_RH";//背景声光变化
    private final static String LIGHT_ML = "sp_LIGHT_ML";//镜球开关光变化
    private final static String LIGHT_XXMS = "sp_LIGHT_XXMS";//自动/手动蓝光
    private final static String LIGHT_ZDMS = "sp_LIGHT_ZDMS";//自动/手动红光/黄光
    private final static String LIGHT_DG = "sp_LIGHT_DG";//闪光灯颜色变化
    private final static String LIGHT_OPEN = "sp_LIGHT_OPEN";//闪光灯打开
    private final static String LIGHT_CLOSE = "sp_LIGHT_CLOSE";//闪光灯关闭
    private final static String AURA_KS = "sp_AURA_KS";//自动音效-卡拉OK
    private final static String AURA_HH = "sp_AURA_HH";//自动音效-悠扬
    private final static String AURA_ZS = "sp_AURA_ZS";//自动音效-浊声
    private final static String AURA_DC = "sp_AURA_DC";//自动音效-灯彩
    private final static String SERVE_HJ = "sp_SERVE_HJ";//呼叫服务
    private final static String SERVE_CANCEL = "sp_SERVE_CANCEL";//呼叫取消


    /**
     * Saves the code for this action. Passing null removes the entry, because putString with null
     * acts as remove, and getNEXT then returns its default.
     */
    public static void setNEXT(Context context,String value){
        // MODE_PRIVATE limits the file to this app. Android caches the SharedPreferences instance
        // per name, so every accessor here works on the same object.
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(NEXT,value);
        // commit() writes synchronously and blocks the calling thread until the file is saved.
        // Every setter below repeats this same edit, put and commit sequence.
        editor.commit();
    }
    /**
     * Returns the saved code if one exists, otherwise "D04F", for example on first run or after
     * setNEXT(ctx, null).
     */
    public static String getNEXT(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // getString throws ClassCastException if a non-String value was ever stored under this key
        // by other code using the same file.
        return sp.getString(NEXT,"D04F");
    }
    public static void setPLAY_STOP(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PLAY_STOP,value);
        editor.commit();
    }
    /**
     * After setPLAY_STOP(ctx, "X") this returns "X". Before any set, it returns "D04E".
     */
    public static String getPLAY_STOP(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        return sp.getString(PLAY_STOP,"D04E");
    }
    public static void setADD_VOLUME(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ADD_VOLUME,value);
        editor.commit();
    }
    /**
     * The default "D011" applies until setADD_VOLUME stores a value.
     */
    public static String getADD_VOLUME(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        return sp.getString(ADD_VOLUME,"D011");
    }
    public static void setSUBTRACT_VOLUME(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SUBTRACT_VOLUME,value);
        editor.commit();
    }
    /**
     * This reads its own key, independent of ADD_VOLUME, so the two codes can be changed
     * separately. The default is "D013".
     */
    public static String getSUBTRACT_VOLUME(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        return sp.getString(SUBTRACT_VOLUME,"D013");
    }
    public static void setADD_MICROPHONE(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ADD_MICROPHONE,value);
        editor.commit();
    }
    public static String getADD_MICROPHONE(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // The default "D009" is returned verbatim. No padding or case change is applied.
        return sp.getString(ADD_MICROPHONE,"D009");
    }
    public static void setSUBTRACT_MICROPHONE(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SUBTRACT_MICROPHONE,value);
        editor.commit();
    }
    public static String getSUBTRACT_MICROPHONE(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // The default "D00B" is used until setSUBTRACT_MICROPHONE stores something.
        return sp.getString(SUBTRACT_MICROPHONE,"D00B");
    }
    public static void setADD_TONE(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ADD_TONE,value);
        editor.commit();
    }
    public static String getADD_TONE(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored ADD_TONE code or "D015".
        return sp.getString(ADD_TONE,"D015");
    }
    public static void setAUTO_TONE(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(AUTO_TONE,value);
        editor.commit();
    }
    public static String getAUTO_TONE(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // The default is returned exactly as written, including its lower-case last letter. Any
        // exact comparison against it is case-sensitive.
        return sp.getString(AUTO_TONE,"D08b");
    }
    public static void setSUBTRACT_TONE(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SUBTRACT_TONE,value);
        editor.commit();
    }
    public static String getSUBTRACT_TONE(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored SUBTRACT_TONE code or "D047".
        return sp.getString(SUBTRACT_TONE,"D047");
    }
    public static void setREWD(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(REWD,value);
        editor.commit();
    }
    public static String getREWD(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored REWD code or "D040".
        return sp.getString(REWD,"D040");
    }
    public static void setSGLR_Original(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SGLR_Original,value);
        editor.commit();
    }
    public static String getSGLR_Original(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This reads the SGLR_Original key, whose constant name is mixed-case. It returns "D041"
        // when unset.
        return sp.getString(SGLR_Original,"D041");
    }
    public static void setMUTE(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MUTE,value);
        editor.commit();
    }
    public static String getMUTE(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored MUTE code or "D054".
        return sp.getString(MUTE,"D054");
    }
    public static void setLIGHT_YM(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIGHT_YM,value);
        editor.commit();
    }
    /**
     * Unlike most getters here, the default is the single letter "a" rather than a four-character
     * code. Callers receive "a" until a value is saved.
     */
    public static String getLIGHT_YM(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        return sp.getString(LIGHT_YM,"a");
    }
    public static void setLIGHT_RH(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIGHT_RH,value);
        editor.commit();
    }
    public static String getLIGHT_RH(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored LIGHT_RH code or "D00A".
        return sp.getString(LIGHT_RH,"D00A");
    }
    public static void setLIGHT_ML(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIGHT_ML,value);
        editor.commit();
    }
    public static String getLIGHT_ML(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored LIGHT_ML code or "D006".
        return sp.getString(LIGHT_ML,"D006");
    }
    public static void setLIGHT_XXMS(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIGHT_XXMS,value);
        editor.commit();
    }
    public static String getLIGHT_XXMS(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // The default is also "a", the same value as LIGHT_YM's. When both are unset, the two
        // getters return equal strings.
        return sp.getString(LIGHT_XXMS,"a");
    }
    public static void setLIGHT_ZDMS(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIGHT_ZDMS,value);
        editor.commit();
    }
    public static String getLIGHT_ZDMS(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored LIGHT_ZDMS code or "D008".
        return sp.getString(LIGHT_ZDMS,"D008");
    }
    public static void setLIGHT_DG(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIGHT_DG,value);
        editor.commit();
    }
    public static String getLIGHT_DG(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored LIGHT_DG code or "D00C".
        return sp.getString(LIGHT_DG,"D00C");
    }
    public static void setLIGHT_OPEN(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIGHT_OPEN,value);
        editor.commit();
    }
    public static String getLIGHT_OPEN(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored LIGHT_OPEN code or "D007".
        return sp.getString(LIGHT_OPEN,"D007");
    }
    public static void setLIGHT_CLOSE(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIGHT_CLOSE,value);
        editor.commit();
    }
    public static String getLIGHT_CLOSE(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // Unlike LIGHT_OPEN, this defaults to "a", so an unset close code and an unset LIGHT_YM
        // code compare equal.
        return sp.getString(LIGHT_CLOSE,"a");
    }
    public static void setAURA_KS(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(AURA_KS,value);
        editor.commit();
    }
    public static String getAURA_KS(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This also defaults to "a". Four getters in this class share that default: LIGHT_YM,
        // LIGHT_XXMS, LIGHT_CLOSE and AURA_KS.
        return sp.getString(AURA_KS,"a");
    }
    public static void setAURA_HH(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(AURA_HH,value);
        editor.commit();
    }
    public static String getAURA_HH(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored AURA_HH code or "D045".
        return sp.getString(AURA_HH,"D045");
    }
    public static void setAURA_ZS(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(AURA_ZS,value);
        editor.commit();
    }
    public static String getAURA_ZS(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored AURA_ZS code or "D042".
        return sp.getString(AURA_ZS,"D042");
    }
    public static void setAURA_DC(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(AURA_DC,value);
        editor.commit();
    }
    public static String getAURA_DC(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored AURA_DC code or "D043".
        return sp.getString(AURA_DC,"D043");
    }
    public static void setSERVE_HJ(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SERVE_HJ,value);
        editor.commit();
    }
    public static String getSERVE_HJ(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This returns the stored SERVE_HJ code or "D044".
        return sp.getString(SERVE_HJ,"D044");
    }
    /**
     * This writes under the SERVE_CANCEL key, not a key named after the method. The value is
     * therefore what the SERVE_CANCEL entry holds, and it is separate from SERVE_HJ.
     */
    public static void setSERVE_HJ_LAMP(Context context,String value){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SERVE_CANCEL,value);
        editor.commit();
    }
    public static String getSERVE_HJ_LAMP(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_DATA_NAME,Context.MODE_PRIVATE);
        // This reads the same SERVE_CANCEL key that setSERVE_HJ_LAMP writes. It returns "D027"
        // when that key is unset.
        return sp.getString(SERVE_CANCEL,"D027");
    }


}
