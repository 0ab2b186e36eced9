/*
 * Overlay that draws the focus frame. It holds the frame drawable and padding, hands itself to an
 * EffectNoDrawBridge, forwards focus changes to that bridge and lets it paint during onDraw.
 * Without a bridge, focus changes do nothing and no frame is drawn.
 */
package com.zalrolio.vod.tvwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrolio.vod.tvwidget.brige.EffectNoDrawBridge;

/**
 * 焦点框层：盖在界面上，把焦点框画在获得焦点的View周围，由EffectNoDrawBridge移动
 */
public class MainUpView extends FrameLayout {
    private EffectNoDrawBridge mEffectBridge;
    private Drawable mUpRectDrawable;
    private Rect mDrawUpRectPadding = new Rect();

    public MainUpView(Context context) {
        super(context);
        init();
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw by default, and this turns it on. The two calls below stop the
        // overlay from taking focus or consuming clicks.
        setWillNotDraw(false);
        setFocusable(false);
        setClickable(false);
    }

    public void setEffectBridge(EffectNoDrawBridge effectBridge) {
        mEffectBridge = effectBridge;
        if (mEffectBridge != null) {
            // The bridge keeps this view so it can read the drawable and padding and invalidate
            // the view.
            mEffectBridge.onInitBridge(this);
        }
        invalidate();
    }

    public EffectNoDrawBridge getEffectBridge() {
        return mEffectBridge;
    }

    /**
     * 焦点框图片；透明颜色即不显示焦点框
     * @param resId
     */
    public void setUpRectResource(int resId) {
        // Invalidating afterwards shows the new drawable on the next draw.
        mUpRectDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public Drawable getUpRectDrawable() {
        return mUpRectDrawable;
    }

    /**
     * 焦点框在View四周超出的像素
     * @param rect
     */
    public void setDrawUpRectPadding(Rect rect) {
        mDrawUpRectPadding.set(rect);
        invalidate();
    }

    public Rect getDrawUpRectPadding() {
        // Returns the live Rect, which the bridge reads on each focus change, so new padding takes
        // effect at the next move.
        return mDrawUpRectPadding;
    }

    /**
     * 焦点从oldView移到newView：newView按scale放大，oldView还原，焦点框移到newView
     */
    public void setFocusView(View newView, View oldView, float scale) {
        if (mEffectBridge != null) {
            mEffectBridge.onFocusView(newView, oldView, scale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before child views are drawn, so the frame is painted beneath any children
        // of this layout.
        super.onDraw(canvas);
        if (mEffectBridge != null) {
            mEffectBridge.onDrawMainUpView(canvas);
        }
    }
}
