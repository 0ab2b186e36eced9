/*
 * Moves and draws the focus frame for a MainUpView. onFocusView scales the new view up and the old
 * one back to 1, works out where the scaled new view plus padding sits in MainUpView coordinates,
 * and animates mCurrentRect there. MainUpView.onDraw calls onDrawMainUpView, which paints the
 * frame drawable at mCurrentRect. onInitBridge must run before any focus change reaches this
 * object.
 */
package com.zalrolio.vod.tvwidget.brige;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zalrolio.vod.tvwidget.view.MainUpView;

/**
 * 焦点框的移动：焦点变化时把MainUpView上的焦点框从当前位置平移到新焦点View（含放大）的位置，
 * 并放大新View、还原旧View
 */
public class EffectNoDrawBridge {
    private MainUpView mMainUpView;
    /**
     * Duration in milliseconds for both the scale and the move. Zero or less makes the frame jump
     * instead of moving.
     */
    private int mTranDurAnimTime = 300;
    private RectF mDrawUpRectPadding = new RectF();
    //焦点框当前的位置（MainUpView中的坐标）
    private Rect mCurrentRect = new Rect();
    private ValueAnimator mAnimator;

    public EffectNoDrawBridge() {
    }

    public void onInitBridge(MainUpView view) {
        mMainUpView = view;
    }

    public void setTranDurAnimTime(int time) {
        mTranDurAnimTime = time;
    }

    public void setDrawUpRectPadding(RectF rect) {
        mDrawUpRectPadding.set(rect);
    }

    public void onFocusView(View newView, View oldView, float scale) {
        if (oldView != null && oldView != newView) {
            // The old view is reset before the null checks, so it shrinks back even when there is
            // no new view.
            oldView.animate().scaleX(1f).scaleY(1f).setDuration(mTranDurAnimTime).start();
        }
        if (newView == null || mMainUpView == null) {
            return;
        }
        newView.animate().scaleX(scale).scaleY(scale).setDuration(mTranDurAnimTime).start();
        moveTo(targetRect(newView, scale));
    }

    /**
     * newView放大后的区域加上两层留白，换算到MainUpView的坐标
     */
    private Rect targetRect(View view, float scale) {
        int[] viewLoc = new int[2];
        int[] upLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        mMainUpView.getLocationInWindow(upLoc);
        float width = view.getWidth() * scale;
        float height = view.getHeight() * scale;
        // Scaling is about the centre, so the left edge moves out by half the added width. For
        // example, a 100 px view at x 50 with scale 1.1 becomes 110 px wide at x 45.
        float left = viewLoc[0] - upLoc[0] - (width - view.getWidth()) / 2;
        float top = viewLoc[1] - upLoc[1] - (height - view.getHeight()) / 2;
        Rect padding = mMainUpView.getDrawUpRectPadding();
        // Both the MainUpView padding and this bridge's own padding are added on every side.
        return new Rect(Math.round(left - padding.left - mDrawUpRectPadding.left),
                Math.round(top - padding.top - mDrawUpRectPadding.top),
                Math.round(left + width + padding.right + mDrawUpRectPadding.right),
                Math.round(top + height + padding.bottom + mDrawUpRectPadding.bottom));
    }

    private void moveTo(final Rect target) {
        if (mAnimator != null) {
            // Cancelling leaves mCurrentRect where the last frame put it, so the new animation
            // starts from there.
            mAnimator.cancel();
        }
        // A non-positive duration also places the frame without animating.
        if (mCurrentRect.isEmpty() || mTranDurAnimTime <= 0) {
            //第一次没有起点，直接放到目标位置
            mCurrentRect.set(target);
            mMainUpView.invalidate();
            return;
        }
        final Rect from = new Rect(mCurrentRect);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mTranDurAnimTime);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Each edge moves from its start toward its target by the animated fraction f,
                // which runs from 0 to 1. At f=0.5, a left edge going from 40 to 100 is at 70.
                mCurrentRect.set(Math.round(from.left + (target.left - from.left) * f),
                        Math.round(from.top + (target.top - from.top) * f),
                        Math.round(from.right + (target.right - from.right) * f),
                        Math.round(from.bottom + (target.bottom - from.bottom) * f));
                mMainUpView.invalidate();
            }
        });
        mAnimator.start();
    }

    public void onDrawMainUpView(Canvas canvas) {
        Drawable drawable = mMainUpView.getUpRectDrawable();
        // Nothing is drawn before the first placement or when there is no frame drawable.
        if (drawable == null || mCurrentRect.isEmpty()) {
            return;
        }
        drawable.setBounds(mCurrentRect);
        drawable.draw(canvas);
    }
}
