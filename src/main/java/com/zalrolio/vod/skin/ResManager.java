/*
 * Looks up app resources by name, applies text, typeface and size to TextViews, and switches the
 * app language. Name lookups go through getIdentifier in the MY_PACKAGE package and give 0 when
 * nothing matches. The instance setText and setTextStr methods record in mTextViewCache how each
 * view got its text and size. updateLocale uses those records to fill every cached view again
 * after changing the locale, then calls the registered LanguageChangeListeners. The static
 * NotAddCache variants apply text the same way without recording it, so language changes skip
 * those views.
 */
package com.zalrolio.vod.skin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.ktv.KtvLanguageUtil;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResManager {

    private static final String MY_PACKAGE = "com.sc.tv.vod";
    public static String DEFAULT_PWS = "347437";

    private static ResManager sInstance = null;

    /**
     * Loaded by getTypeface. The caching setText overloads read this field directly, so until
     * getTypeface has run they pass null and leave the view's typeface as it is.
     */
    private static Typeface typeFace;

    private static String MianDian = "embbold.ttf";

    private static final String fontPath = "fonts/";

    private Context mContext = null;

    /**
     * Remembers how a cached view's text was set so updateLocale can resolve it again. Text comes
     * from id when above 0, else from idName, else from the literal string; size comes from sizeId
     * when above 0, else from sizeIdName. Unused fields hold 0 or null.
     */
    public class TextItem {
        public int id;
        public String idName;
        public int sizeId;
        public String sizeIdName;
        public String string;

        public TextItem(int id, String idname, int sizeid, String sizeidname,
                        String string) {
            this.id = id;
            this.idName = idname;
            sizeId = sizeid;
            sizeIdName = sizeidname;
            this.string = string;
        }
    }

    /**
     * 文本缓存
     */

    private HashMap<View, TextItem> mTextViewCache = new HashMap<View, ResManager.TextItem>();

    /**
     * Keeps the application context, which is used only to store the language key.
     */
    private ResManager() {
        mContext = MyApplication.getInstance().getApplicationContext();
    }

    /**
     * notifyLangChange calls these listeners in registration order.
     */
    private ArrayList<LanguageChangeListener> mLangChangeListenerList = new ArrayList<ResManager.LanguageChangeListener>();

    /**
     * Duplicates by equals are ignored, so each listener is called once per change.
     */
    public void registerLangChangeListener(LanguageChangeListener l) {
        if (!mLangChangeListenerList.contains(l))
            mLangChangeListenerList.add(l);

    }

    public void unregisterLangChangeListener(LanguageChangeListener l) {
        mLangChangeListenerList.remove(l);
    }

    /**
     * Created once. The second null check under the class lock stops two threads from both
     * constructing an instance.
     */
    public static ResManager getInstance() {
        if (sInstance == null) {
            synchronized (ResManager.class) {
                if (sInstance == null) {
                    sInstance = new ResManager();
                }
            }
        }
        return sInstance;
    }

    private void notifyLangChange() {

        // The list is iterated directly, so a listener must not register or unregister inside
        // languageChange, or the ArrayList iterator throws ConcurrentModificationException.
        for (LanguageChangeListener listener : mLangChangeListenerList) {
            listener.languageChange();
        }

    }

    public interface LanguageChangeListener {
        void languageChange();
    }

    public interface SkinChangeListener {
        void skinChange();
    }

    /**
     * A name with no match resolves to id 0, which Resources rejects with an exception.
     */
    public static int getInteger(String configName) {
        return MyApplication.getRes().getInteger(configId(configName));
    }

    public static View getView(String layout) {
        return getView(layoutId(layout));
    }

    /**
     * Inflates without a parent, so the view gets no layout params from a container. Id 0 returns
     * null instead of inflating.
     */
    public static View getView(int layoutId) {
        View layoutView = null;
        if (layoutId != 0) {
            layoutView = LayoutInflater.from(MyApplication.getInstance()).inflate(layoutId, null);
        }
        return layoutView;
    }

    public static int getColor(String name) {
        return MyApplication.getRes().getColor(colorId(name));
    }

    public static Drawable getDrawable(String drawableName) {
        return MyApplication.getRes().getDrawable(drawableId(drawableName));
    }

    public static float getDimen(String dimenName) {
        return MyApplication.getRes().getDimension(dimenId(dimenName));
    }

    public static String getString(String stringName) {
        return MyApplication.getRes().getString(stringId(stringName));
    }

    public static int id(String name) {
        return MyApplication.getRes().getIdentifier(name, "id", MY_PACKAGE);
    }

    public static int getMenuId(String menuName) {
        return MyApplication.getRes().getIdentifier(menuName, "menu", MY_PACKAGE);
    }

    public static int getStyleId(String styleName) {
        return MyApplication.getRes().getIdentifier(styleName, "style", MY_PACKAGE);
    }

    public static int configId(String configName) {
        return MyApplication.getRes()
                .getIdentifier(configName, "integer", MY_PACKAGE);
    }

    public static int attrId(String attrName) {
        return MyApplication.getRes().getIdentifier(attrName, "attr", MY_PACKAGE);
    }

    public static int stringId(String stringName) {
        return MyApplication.getRes().getIdentifier(stringName, "string", MY_PACKAGE);
    }

    public static int dimenId(String dimenName) {
        return MyApplication.getRes().getIdentifier(dimenName, "dimen", MY_PACKAGE);
    }

    public static int drawableId(String drawableName) {
        return MyApplication.getRes()
                .getIdentifier(drawableName, "drawable", MY_PACKAGE);
    }

    /**
     * Unlike drawableId, this searches the running app's own package name rather than MY_PACKAGE.
     */
    public static int getDrawableId(String drawable) {
        return MyApplication.getRes().getIdentifier(drawable, "drawable",
                MyApplication.getInstance().getPackageName());
    }

    public static int colorId(String colorName) {
        return MyApplication.getRes().getIdentifier(colorName, "color", MY_PACKAGE);
    }

    public static int layoutId(String layoutName) {
        return MyApplication.getRes()
                .getIdentifier(layoutName, "layout", MY_PACKAGE);
    }

    /**
     * True for zh_CN or zh_TW. CHINA and TAIWAN are compared by reference first. The equals checks
     * also accept an equal zh_CN or zh_TW locale built separately.
     */
    public static boolean localeIsChina() {
        Configuration config = MyApplication.getRes().getConfiguration();
        return config.locale == Locale.CHINA || config.locale == Locale.TAIWAN
                || config.locale.equals(Locale.CHINA) || config.locale.equals(Locale.TAIWAN);
    }

    /**
     * Size comes from a string resource parsed as a float, e.g. "24" gives 24f; a non-numeric
     * value throws NumberFormatException. A text id of 0 or below does nothing and records
     * nothing.
     */
    public void setText(TextView textView, int textId, int sizeId) {
        if (textId > 0) {
            setText(textView, MyApplication.getRes().getString(textId), typeFace,
                    Float.parseFloat(MyApplication.getRes().getString(sizeId)));
            TextItem ti = new TextItem(textId, null, sizeId, null, null);
            mTextViewCache.put(textView, ti);
        }
    }

    public void setText(TextView textView, int textId, String sizeIdName) {
        if (textId > 0) {
            setText(textView, MyApplication.getRes().getString(textId), typeFace,
                    Float.parseFloat(getString(sizeIdName)));
            TextItem ti = new TextItem(textId, null, 0, sizeIdName, null);
            mTextViewCache.put(textView, ti);
        }
    }

    /**
     * Unlike the id overloads, this has no guard: a missing name gives id 0 and getString throws.
     */
    public void setText(TextView textView, String textIdName, int sizeId) {
        setText(textView, getString(textIdName), typeFace,
                Float.parseFloat(MyApplication.getRes().getString(sizeId)));
        TextItem ti = new TextItem(0, textIdName, sizeId, null, null);
        mTextViewCache.put(textView, ti);
    }

    public void setText(TextView textView, String textIdName, String sizeIdName) {
        setText(textView, getString(textIdName), typeFace,
                Float.parseFloat(getString(sizeIdName)));
        TextItem ti = new TextItem(0, textIdName, 0, sizeIdName, null);
        mTextViewCache.put(textView, ti);
    }

    /**
     * Static and uncached. getTypeface loads the font if needed, and updateLocale will not change
     * this view.
     */
    public static void setTextNotAddCache(TextView textView, int textId, int sizeId) {
        if (textId > 0) {
            setText(textView, MyApplication.getRes().getString(textId),
                    getTypeface(), Float.parseFloat(MyApplication.getRes().getString(sizeId)));
        }
    }

    /**
     * The text resource is a format string taking one integer, e.g. "U盘%d" with 2 gives "U盘2".
     */
    public static void setTextNotAddCache(TextView textView, int textId, int formatArg, int sizeId) {
        if (textId > 0) {
            setText(textView, MyApplication.getRes().getString(textId, formatArg),
                    getTypeface(), Float.parseFloat(MyApplication.getRes().getString(sizeId)));
        }
    }

    /**
     * Size comes from a dimension resource instead of a parsed string. getDimension returns
     * display-scaled pixels, and setTextSize reads the value as sp.
     */
    public static void setTextNotAddCacheDimen(TextView textView, int textId, int dimenId) {
        if (textId > 0) {
            setText(textView, MyApplication.getRes().getString(textId),
                    getTypeface(), MyApplication.getRes().getDimension(dimenId));
        }
    }

    /**
     * Same steps as setTextNotAddCache with the same arguments.
     */
    public static void setTextNotAddCache2(TextView textView, int textId, int sizeId) {
        if (textId > 0) {
            setText(textView, MyApplication.getRes().getString(textId),
                    getTypeface(), Float.parseFloat(MyApplication.getRes().getString(sizeId)));
        }
    }

    public static void setTextNotAddCache(TextView textView, int textId, String sizeIdName) {
        if (textId > 0) {
            setText(textView, MyApplication.getRes().getString(textId),
                    getTypeface(), Float.parseFloat(getString(sizeIdName)));
        }
    }

    public static void setTextNotAddCache(TextView textView, String textIdName, String sizeIdName) {
        setText(textView, getString(textIdName), getTypeface(),
                Float.parseFloat(getString(sizeIdName)));
    }

    /**
     * A null or empty string clears the view but keeps any earlier cache entry for it, so a later
     * updateLocale writes that older text back.
     */
    public void setTextStr(TextView textView, String string, int sizeId) {
        if (!TextUtils.isEmpty(string)) {
            setText(textView, string, typeFace,
                    Float.parseFloat(MyApplication.getRes().getString(sizeId)));
            TextItem ti = new TextItem(0, null, sizeId, null, string);
            mTextViewCache.put(textView, ti);
        } else {
            textView.setText("");
        }
    }

    /**
     * sizeId 0 passes size 0, which setText treats as keeping the current size.
     */
    public static void setTextStrNotAddCache(TextView textView, String string, int sizeId) {
        setText(textView, string, getTypeface(),
                sizeId > 0 ? Float.parseFloat(MyApplication.getRes().getString(sizeId)) : 0.0f);
    }

    public static void setTextStrNotAddCache(TextView textView, String string, String sizeIdName) {
        setText(textView, string, getTypeface(),
                Float.parseFloat(getString(sizeIdName)));
    }

    /**
     * Size 0 keeps the view's current text size.
     */
    public static void setTextStrNotAddCache(TextView textView, String string) {
        setText(textView, string, getTypeface(), 0.0f);
    }

    public static void setTextStrNotAddCache2(TextView textView, String string) {
        setText(textView, string, getTypeface(), 0.0f);
    }

    public static void setTextClear(TextView textView) {
        if (textView != null && !textView.equals("")) {
            textView.setText("");
        }

    }

    /**
     * Loads the font from assets on first use under the class lock and reuses it afterwards.
     */
    public static Typeface getTypeface() {
        if (typeFace == null) {
            synchronized (ResManager.class) {
                if (typeFace == null) {
                    typeFace = Typeface.createFromAsset(MyApplication.getInstance()
                            .getAssets(), fontPath + MianDian);
                }
            }
        }
        return typeFace;
    }

    /**
     * With null text, only size and typeface are applied and the current text stays. Otherwise the
     * text, the typeface if any and the size if above 0 are applied.
     */
    private static void setText(TextView tv, CharSequence text,
                                Typeface tf, float size) {
        if (text == null) {
            tv.setTextSize(size);
            tv.setTypeface(tf);
        } else {
            tv.setText(text);
            if (tf != null) {
                tv.setTypeface(tf);
            }
            if (size > 0) {
                tv.setTextSize(size);
            }
        }
    }

    /**
     * Views stay strongly held in mTextViewCache until they are removed here. Removing a view
     * stops updateLocale from touching it; a miss is only logged.
     */
    public void removeTextView(View v) {
        if (v != null) {
            KtvLog.d("removeTextView mTextViewCache.size="
                    + mTextViewCache.size());
            TextItem ti = mTextViewCache.remove(v);
            if (ti != null) {
                KtvLog.d("removeTextView sucess mTextViewCache.size="
                        + mTextViewCache.size());
            } else {
                KtvLog.d("removeTextView fail  mTextViewCache.size="
                        + mTextViewCache.size());
            }
        }
    }

    /**
     * True when the language key differs from the stored one (default "zh_cn").
     */
    public static boolean isLanUnlike(String lang) {
        return lang != null && !lang.equals(SharedPreferencesUtil.getLangage_key(MyApplication.getInstance()));
    }

    /**
     * Stores the language, switches the app's locale, sets every cached view's text again in the
     * new language and tells the listeners.
     */
    public void updateLocale(String lang) {
        // The key is saved before the configuration changes, so isLanUnlike sees the new value.
        SharedPreferencesUtil.setLangage_key(mContext, lang);
        Configuration config = MyApplication.getRes().getConfiguration();
        config.locale = KtvLanguageUtil.getLocale(lang);
        MyApplication.getRes().updateConfiguration(config, MyApplication.getRes().getDisplayMetrics());
        for (Map.Entry<View, TextItem> entry : mTextViewCache.entrySet()) {
            TextItem ti = entry.getValue();
            // Example: an item from setTextStr(view, "abc", size) has id 0 and idName null, so the
            // literal "abc" is kept unchanged in every language.
            String text = ti.id > 0 ? MyApplication.getRes().getString(ti.id)
                    : (ti.idName != null ? getString(ti.idName) : ti.string);
            // Parsing again picks up sizes that differ per locale.
            float size = Float.parseFloat(ti.sizeId > 0 ? MyApplication.getRes().getString(ti.sizeId)
                    : getString(ti.sizeIdName));
            // Every key was added by a setText overload that takes a TextView, so the cast holds.
            // The shared typeFace field is used, as when the text was first set.
            setText((TextView) entry.getKey(), text, typeFace, size);
        }
        notifyLangChange();
    }

}
