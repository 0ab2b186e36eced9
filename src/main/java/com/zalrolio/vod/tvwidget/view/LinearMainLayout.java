/*
 * A LinearLayout that draws its focused child last, using the shared
 * RelativeMainLayout.drawingOrder. bringChildToFront only redraws, because getChildDrawingOrder
 * already puts the focused child at the end.
 */
package com.zalrolio.vod.tvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 含焦点的子View最后绘制（放大后压在兄弟View上面）。bringToFront不改变子View的顺序，
 * 所以布局不变，只重绘。
 */
public class LinearMainLayout extends LinearLayout {

    public LinearMainLayout(Context context) {
        super(context);
        init();
    }

    public LinearMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without this call, getChildDrawingOrder is never consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void bringChildToFront(View child) {
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return RelativeMainLayout.drawingOrder(this, childCount, i);
    }
}
