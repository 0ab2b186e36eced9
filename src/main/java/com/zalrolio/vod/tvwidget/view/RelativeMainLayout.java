/*
 * A RelativeLayout that draws its focused child last. drawingOrder holds the ordering rule and is
 * shared with LinearMainLayout.
 */
package com.zalrolio.vod.tvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 含焦点的子View最后绘制（放大后压在兄弟View上面）。bringToFront不改变子View的顺序，
 * 所以布局不变，只重绘。
 */
public class RelativeMainLayout extends RelativeLayout {

    public RelativeMainLayout(Context context) {
        super(context);
        init();
    }

    public RelativeMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RelativeMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Required for getChildDrawingOrder to be called.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void bringChildToFront(View child) {
        // The child is not moved, so layout rules stay as they are. Redrawing lets the newly
        // focused child come last.
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return drawingOrder(this, childCount, i);
    }

    /** 第i个绘制的子View下标：含焦点的子View排在最后，其余保持原顺序 */
    static int drawingOrder(ViewGroup parent, int childCount, int i) {
        // When no child has focus, getFocusedChild is null and indexOfChild gives -1, so the order
        // is left unchanged.
        int front = parent.indexOfChild(parent.getFocusedChild());
        if (front < 0 || front >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return front;
        }
        // Children after the focused one move up one slot. With 4 children and focus at index 1,
        // the drawing order is 0, 2, 3, 1.
        return i < front ? i : i + 1;
    }
}
