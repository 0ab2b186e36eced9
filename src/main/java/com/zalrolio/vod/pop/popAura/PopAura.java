/*
 * Builds a focusable popup of eight clickable expression icons with their labels. A click reports
 * the chosen expression to the AuraManager singleton and shows that expression's picture and label
 * in the main activity's floating window. The constructor inflates and sizes the layout, then
 * initView makes this class the click listener of every icon and sets each label's text and font
 * size through ResManager. show places the popup relative to an anchor view and does nothing while
 * it is already visible.
 */
package com.zalrolio.vod.pop.popAura;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.skin.ResManager;
import com.sc.tv.vod.R;

public class PopAura extends BasePopupWindow implements View.OnClickListener {

    /**
     * Kept from the constructor so onClick can load drawables from the same resources.
     */
    private Context mContext;

    public PopAura(Context ctx) {
        mContext = ctx;

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the attach flag has no effect and the layout's own size parameters are
        // dropped, which is why width and height are set explicitly below.
        View view = inflater.inflate(R.layout.pop_aura, null, true);
        setContentView(view);
        // getDimension returns pixels as a float, and the cast drops any fraction.
        setWidth((int)mContext.getResources().getDimension(R.dimen.w_578));
        setHeight((int)mContext.getResources().getDimension(R.dimen.h_702));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Focusable so the popup takes focus and key events instead of the window behind it.
        setFocusable(true);
        initView(view);
    }

    private void initView(View view) {
        ImageView iv;
        // Icon ids are looked up by name, aura_expression1 through aura_expression8. onClick only
        // reacts if these resolve to the same ids it compares against, and a name that matches no
        // view makes setOnClickListener throw.
        for (int i = 1; i <= 8; i++) {
            iv = (ImageView) view.findViewById(ResManager.id("aura_expression" + i));
            iv.setOnClickListener(this);
        }
        
        // The title uses the popup title font size, and each icon label uses the main font size.
        TextView tv = (TextView) view.findViewById(R.id.aura_title_tv);
        ResManager.setTextNotAddCache(tv, R.string.aura, R.dimen.font_pop_title);

        tv = (TextView) view.findViewById(R.id.aura_expression1_tv);
        ResManager.setTextNotAddCache(tv, R.string.BursLight, R.dimen.font_main_size);

        tv = (TextView) view.findViewById(R.id.aura_expression2_tv);
        ResManager.setTextNotAddCache(tv, R.string.kiss, R.dimen.font_main_size);

        tv = (TextView) view.findViewById(R.id.aura_expression3_tv);
        ResManager.setTextNotAddCache(tv, R.string.flower, R.dimen.font_main_size);

        tv = (TextView) view.findViewById(R.id.aura_expression4_tv);
        ResManager.setTextNotAddCache(tv, R.string.egg, R.dimen.font_main_size);

        tv = (TextView) view.findViewById(R.id.aura_expression5_tv);
        ResManager.setTextNotAddCache(tv, R.string.happy_birthday, R.dimen.font_main_size);

        tv = (TextView) view.findViewById(R.id.aura_expression6_tv);
        ResManager.setTextNotAddCache(tv, R.string.crow, R.dimen.font_main_size);

        tv = (TextView) view.findViewById(R.id.aura_expression7_tv);
        ResManager.setTextNotAddCache(tv, R.string.together, R.dimen.font_main_size);

        tv = (TextView) view.findViewById(R.id.aura_expression8_tv);
        ResManager.setTextNotAddCache(tv, R.string.ThumbsUp, R.dimen.font_main_size);
    }

    @Override
    public void onClick(View v) {
        // Each branch runs the same three steps for its icon: notify AuraManager, load that icon's
        // emotion drawable, then pass a label string id and the drawable to the floating window. A
        // click from any other view matches no branch and has no effect.
        int id = v.getId();

        Drawable emotion;
        if (id == R.id.aura_expression1) {
            AuraManager.getInstance().aura_baoden();
            emotion = mContext.getResources().getDrawable(R.drawable.aura_emotion1);
            // mAwFloatingWindow is read from the MainActivityFactory singleton on every click, so
            // it must already be set when the user clicks.
            MainActivityFactory.getInstance().mAwFloatingWindow.setAuraPicture(R.string.BursLight, emotion);
        } else if (id == R.id.aura_expression2) {
            AuraManager.getInstance().aura_memeda();
            emotion = mContext.getResources().getDrawable(R.drawable.aura_emotion2);
            MainActivityFactory.getInstance().mAwFloatingWindow.setAuraPicture(R.string.kiss, emotion);
        } else if (id == R.id.aura_expression3) {
            AuraManager.getInstance().aura_xianhua();
            emotion = mContext.getResources().getDrawable(R.drawable.aura_emotion3);
            MainActivityFactory.getInstance().mAwFloatingWindow.setAuraPicture(R.string.sendFlower, emotion);
        } else if (id == R.id.aura_expression4) {
            AuraManager.getInstance().aura_jidan();
            emotion = mContext.getResources().getDrawable(R.drawable.aura_emotion4);
            MainActivityFactory.getInstance().mAwFloatingWindow.setAuraPicture(R.string.egg, emotion);
        } else if (id == R.id.aura_expression5) {
            AuraManager.getInstance().aura_shengrikuaile();
            emotion = mContext.getResources().getDrawable(R.drawable.aura_emotion5);
            MainActivityFactory.getInstance().mAwFloatingWindow.setAuraPicture(R.string.happy_birthday, emotion);
        } else if (id == R.id.aura_expression6) {
            AuraManager.getInstance().aura_wuya();
            emotion = mContext.getResources().getDrawable(R.drawable.aura_emotion6);
            MainActivityFactory.getInstance().mAwFloatingWindow.setAuraPicture(R.string.crow, emotion);
        } else if (id == R.id.aura_expression7) {
            AuraManager.getInstance().aura_zaiyiqi();
            emotion = mContext.getResources().getDrawable(R.drawable.aura_emotion7);
            MainActivityFactory.getInstance().mAwFloatingWindow.setAuraPicture(R.string.together, emotion);
        } else if (id == R.id.aura_expression8) {
            AuraManager.getInstance().aura_dianzan();
            emotion = mContext.getResources().getDrawable(R.drawable.aura_emotion8);
            MainActivityFactory.getInstance().mAwFloatingWindow.setAuraPicture(R.string.ThumbsUp, emotion);
        }
    }

    public void show(View v) {
        
        // Skipping while the popup is showing avoids showing an open window a second time.
        // Otherwise the popup is centered in the anchor's window, then shifted 580 pixels right
        // and 30 down.
        if (!isShowing()) {
            showAtLocation(v, Gravity.CENTER, 580, 30);
        }
    }

}
