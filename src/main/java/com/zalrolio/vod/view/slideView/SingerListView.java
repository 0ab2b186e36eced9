/*
 * A LtViewPager subclass that can be built in code and attached to a LinearLayout through getView;
 * on close it drops its background, sets the inherited recreate flag and runs the inherited
 * image-text release.
 */
package com.zalrolio.vod.view.slideView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrolio.vod.util.LogUtil;

public class SingerListView extends LtViewPager {

    private int miPageItemCount = 0;
    private int mResult = 0;

    /**
     * The view with this id must be a LinearLayout, otherwise the cast fails; the pager is
     * appended filling its parent.
     */
    public static SingerListView getView(Context context, View view, int id) {

        LinearLayout lin = (LinearLayout) view.findViewById(id);
        SingerListView singerListView = new SingerListView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        singerListView.setLayoutParams(layoutParams);
        lin.addView(singerListView);
        return singerListView;
    }

    private Context mContext;

    public SingerListView(Context context) {

        super(context);
        mContext = context;

    }

    public SingerListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

    }

    /**
     * 获取pageItem项的值.
     */
    @SuppressWarnings("static-access")
    public int getPageListItemCount() {

        return miPageItemCount;

    }

    /**
     * 关闭显示时释放背景和图文资源.
     */
    @Override
    @SuppressLint("NewApi")
    public void onCloseDisplayRelease() {

        // setBackground needs API 16, hence the NewApi suppression; the check skips the call when
        // no background is set.
        if (getBackground() != null) {
            setBackground(null);
        }

        // The flag belongs to LtViewPager and is set to true on every close.
        bNeedCreateDisplayResource = true;

        super.onCloseDisplayReleaseImageText();

    }

    public void setResult(int result) {
        mResult = result;
        LogUtil.i("test getPage方法 -mResult："+mResult);
    }


}
