/*
 * Turns a saved interface-language key into a Locale and lists the languages a user can pick.
 * getLocale maps the five keys that getMyLang offers straight to JDK Locale constants. Any other
 * key goes to getLan, which searches the locales reported by the system asset manager and falls
 * back to English. Each SPELL_ constant is SPELL_PREFIX_NAME plus a short suffix, e.g. SPELL_CN is
 * "include_spell_cn".
 */
package com.zalrolio.vod.util.ktv;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KtvLanguageUtil {

    // ISO 639-1

    public static final String ZH_CN = "zh_cn";
    public static final String ZH_TW = "zh_tw";
    public static final String EN_US = "en_us";
    public static final String KO_KR = "ko_kr";
    public static final String JA_JP = "ja_jp";
    public static final String VI_VN = "vi_vn";
    public static final String TH_TH = "th_th";
    public static final String TL_PH = "tl_ph";
    public static final String MS_MY = "ms_my";
    public static final String HI_IN = "hi_in";
    public static final String MY_MM = "my_mm";
    public static final String KM_KH = "km_kh";
    public static final String IN_ID = "in_id";
    public static final String LO_LA = "lo_la";
    public static final String RU_RU = "ru_ru";
    public static final String FR_FR = "fr_fr";

    public static final String SPELL_PREFIX_NAME = "include_spell_";

    public static final String SPELL_CN = SPELL_PREFIX_NAME + "cn";
    public static final String SPELL_MM = SPELL_PREFIX_NAME + "mm";
    public static final String SPELL_KH = SPELL_PREFIX_NAME + "kh";
    public static final String SPELL_VN = SPELL_PREFIX_NAME + "vn";
    public static final String SPELL_TH = SPELL_PREFIX_NAME + "th";
    public static final String SPELL_JP = SPELL_PREFIX_NAME + "jp";
    public static final String SPELL_KR = SPELL_PREFIX_NAME + "kr";

    public static final String SPELL_IN = SPELL_PREFIX_NAME + "in";
    public static final String SPELL_LA = SPELL_PREFIX_NAME + "la";
    public static final String SPELL_RU = SPELL_PREFIX_NAME + "ru";

    public static final String SPELL_US = SPELL_PREFIX_NAME + "us";


    /**
     * A key matching none of the five branches falls through to getLan; a null key reaches
     * lanKey.replace there and throws NullPointerException.
     */
    public static Locale getLocale(String lanKey) {
        if (ZH_CN.equals(lanKey)) {
            return Locale.CHINA;
        } else if (ZH_TW.equals(lanKey)) {
            return Locale.TAIWAN;
        } else if (EN_US.equals(lanKey)) {
            // en_us gives the language-only Locale.ENGLISH, while the other four branches return
            // locales that carry a country.
            return Locale.ENGLISH;
        } else if (JA_JP.equals(lanKey)) {
            return Locale.JAPAN;
        } else if (KO_KR.equals(lanKey)) {
            return Locale.KOREA;
        } else {
            String[] localeStrings = Resources.getSystem().getAssets().getLocales();
            return getLan(lanKey, localeStrings);
        }
    }

    private static Locale getLan(String lanKey, String[] localeStrings) {
        // Keys use underscores, so "vi_vn" becomes "vi-vn", the form compared with each system
        // entry below.
        lanKey = lanKey.replace("_", "-");
        String[] local = localeStrings;
        for (int i = 0; i < local.length; i++) {
            String localeStr = local[i];
            int len = localeStr.length();
            // Only five-character entries such as "vi-VN" are tested; language-only entries such
            // as "en" are skipped.
            if (len == 5) {
                String language = localeStr.substring(0, 5);
                String country = localeStr.substring(3, 5);
                // The whole five-character string is passed as the language, so getLanguage()
                // returns "vi-vn", which equalsIgnoreCase matches against the converted key. The
                // country argument plays no part in the test.
                Locale locale = new Locale(language, country);
                if (locale.getLanguage().equalsIgnoreCase(lanKey)) {
                    // The result is rebuilt from the two-letter language and country, giving the
                    // vi_VN locale for "vi-VN".
                    String l = localeStr.substring(0, 2);
                    String c = localeStr.substring(3, 5);
                    return new Locale(l, c);
                }
            }
        }
        return Locale.ENGLISH;
    }

    /**
     * 一种界面语言: 显示名称和保存的语言键
     */
    public static class MyLangKey {
        public String name;
        public String key;

        public MyLangKey(String name, String key) {
            this.name = name;
            this.key = key;
        }
    }

    /**
     * 可选的界面语言, 与语言弹窗 (PopLanguage) 的五种相同
     */
    public static List<MyLangKey> getMyLang() {
        // A new list is built on each call, in a fixed order: simplified Chinese, traditional
        // Chinese, English, Japanese, Korean.
        List<MyLangKey> list = new ArrayList<MyLangKey>();
        list.add(new MyLangKey("简体", ZH_CN));
        list.add(new MyLangKey("繁體", ZH_TW));
        list.add(new MyLangKey("English", EN_US));
        list.add(new MyLangKey("日本語", JA_JP));
        list.add(new MyLangKey("한국어", KO_KR));
        return list;
    }
}
