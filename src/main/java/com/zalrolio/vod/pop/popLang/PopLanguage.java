/*
 * Shows a popup with five language choices, each labelled in its own script, and switches the app
 * locale when one is picked. The constructor inflates and sizes the layout, then initView points
 * every label at this class's onClick. onClick maps the clicked label to a locale key and hands it
 * to switchLang, which changes the locale through ResManager and closes the popups. show places
 * the popup under an anchor and moves focus to the entry that matches the stored language key.
 */
package com.zalrolio.vod.pop.popLang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.sc.tv.vod.R;

public class PopLanguage extends BasePopupWindow implements View.OnClickListener {

    private Context mContext;
    TextView lang_cn;
    TextView lang_tw;
    TextView lang_en;
    TextView lang_jp;
    TextView lang_kr;

    public PopLanguage(Context context) {
        super();
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.pop_lang, null, true);
        setContentView(root);
        setWidth((int) mContext.getResources().getDimension(R.dimen.w_498));
        setHeight((int) mContext.getResources().getDimension(R.dimen.h_222));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close it, and being focusable lets the labels take focus from
        // requestFocus in show and receive key events.
        setOutsideTouchable(false);
        setFocusable(true);
        initView(root);
    }

    private void initView(View root) {
        lang_cn = (TextView) root.findViewById(R.id.lang_cn);
        lang_tw = (TextView) root.findViewById(R.id.lang_tw);
        lang_en = (TextView) root.findViewById(R.id.lang_en);
        lang_jp = (TextView) root.findViewById(R.id.lang_jp);
        lang_kr = (TextView) root.findViewById(R.id.lang_kr);
        lang_cn.setOnClickListener(this);
        lang_tw.setOnClickListener(this);
        lang_en.setOnClickListener(this);
        lang_jp.setOnClickListener(this);
        lang_kr.setOnClickListener(this);

        // Labels are literal strings rather than resources, so each name reads the same whatever
        // locale is active.
        ResManager.setTextStrNotAddCache(lang_cn, "简体", R.dimen.font_main_size);
        ResManager.setTextStrNotAddCache(lang_tw, "繁體", R.dimen.font_main_size);
        ResManager.setTextStrNotAddCache(lang_en, "English", R.dimen.font_main_size);
        ResManager.setTextStrNotAddCache(lang_jp, "日本語", R.dimen.font_main_size);
        ResManager.setTextStrNotAddCache(lang_kr, "한국어", R.dimen.font_main_size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.lang_cn:
            // Each case switches only when OnclickUtil.isFastDoubleClickDelay(300) returns false.
            // The key strings here must match the ones show compares against: a stored "ja_jp",
            // for example, focuses lang_jp.
            if (!OnclickUtil.isFastDoubleClickDelay(300)) {
                switchLang("zh_cn");
            }
            break;
        case R.id.lang_tw:
            if (!OnclickUtil.isFastDoubleClickDelay(300)) {
                switchLang("zh_tw");
            }
            break;
        case R.id.lang_en:
            if (!OnclickUtil.isFastDoubleClickDelay(300)) {
                switchLang("en_us");
            }
            break;
        case R.id.lang_jp:
            if (!OnclickUtil.isFastDoubleClickDelay(300)) {
                switchLang("ja_jp");
            }
            break;
        case R.id.lang_kr:
            if (!OnclickUtil.isFastDoubleClickDelay(300)) {
                switchLang("ko_kr");
            }
            break;
        default:
            break;
        }

    }

    private void switchLang(final String lang) {
        // Nothing happens unless ResManager.isLanUnlike(lang) is true. Otherwise the locale is
        // updated, all popups are closed through MyApplication, and this one is dismissed as well.
        if (ResManager.isLanUnlike(lang)) {
            ResManager.getInstance().updateLocale(lang);
            
            MyApplication.getInstance().exitAllPopupWindow();
            dismiss();
        }
    }

    public void show(View v) {
        if (isShowing())
            return;
        showAsDropDown(v, -160, 0);
        // Focus is requested only after showAsDropDown. A stored key outside the five listed
        // leaves focus wherever the window put it.
        String lg = SharedPreferencesUtil.getLangage_key(MyApplication.getInstance());
        if (lg.equals("zh_cn")) {
            lang_cn.requestFocus();
        } else if (lg.equals("zh_tw")) {
            lang_tw.requestFocus();
        } else if (lg.equals("en_us")) {
            lang_en.requestFocus();
        } else if (lg.equals("ja_jp")) {
            lang_jp.requestFocus();
        } else if (lg.equals("ko_kr")) {
            lang_kr.requestFocus();
        }
    }

}
