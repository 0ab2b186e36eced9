/*
 * A ViewGroup that places each visible child at the x and y offsets in its LtLayoutParams,
 * measured from the padding edge, at the child's measured size. onMeasure sizes the layout to
 * reach the farthest right and bottom child edges. The layout-params overrides make sure every
 * child holds an LtLayoutParams, which the casts in measuring and layout rely on.
 * onCloseDisplayRelease walks the children, clears ImageView drawables, recurses into nested
 * layouts of this type, and marks each layout so its resources are rebuilt.
 */
package com.zalrolio.vod.view.slideView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 绝对布局：每个子View放在其LtLayoutParams的x、y处
 */
public class LtAbsLayout extends ViewGroup {

    /**
     * 显示资源已释放，下次显示时需重新创建
     */
    protected boolean bNeedCreateDisplayResource = false;

    public LtAbsLayout(Context context) {
        super(context);
    }

    public LtAbsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * x and y are pixel offsets from the padding edge, not from the parent's bounds.
     */
    public static class LtLayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;

        public LtLayoutParams(int width, int height, int x, int y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }

        /**
         * Only width and height come from XML attributes; x and y stay 0.
         */
        public LtLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LtLayoutParams(ViewGroup.LayoutParams source) {
            // Converting generic params keeps the width and height and places the child at 0, 0.
            super(source);
        }

        /**
         * Only stores the new position; it takes effect on the next layout pass.
         */
        public void setXY(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a child at x=100 with width 50 and another at x=20 with width 200 give max(150,
        // 220) = 220, and padding of 10 on each side makes 240.
        int maxWidth = 0;
        int maxHeight = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against this layout's spec, less padding, using the child's
            // own width and height.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LtLayoutParams lp = (LtLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, lp.x + child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, lp.y + child.getMeasuredHeight());
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the result within the parent's constraint, while the suggested minimum
        // keeps it from falling below the background or minimum size.
        setMeasuredDimension(resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LtLayoutParams lp = (LtLayoutParams) child.getLayoutParams();
            // Children are neither clipped to nor kept within this layout's bounds; any offset is
            // used as is.
            int left = getPaddingLeft() + lp.x;
            int top = getPaddingTop() + lp.y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout from 0, 0.
        return new LtLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LtLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new LtLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for any other type makes ViewGroup convert the params through
        // generateLayoutParams(p) when a child is added, which keeps the casts in onMeasure and
        // onLayout valid.
        return p instanceof LtLayoutParams;
    }

    /**
     * 隐藏时释放显示资源
     */
    public void onCloseDisplayRelease() {
        // Resources are released first and the flag is set afterwards, so the flag is set even
        // when there was nothing to release.
        onCloseDisplayReleaseImageText();
        bNeedCreateDisplayResource = true;
    }

    /**
     * 释放子View中的图片（子LtAbsLayout逐层释放）
     */
    protected void onCloseDisplayReleaseImageText() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Nested layouts of this type are released in turn and each is flagged. ImageViews
            // only lose their drawable, and other child views are left alone.
            if (child instanceof LtAbsLayout) {
                ((LtAbsLayout) child).onCloseDisplayRelease();
            } else if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(null);
            }
        }
    }
}
