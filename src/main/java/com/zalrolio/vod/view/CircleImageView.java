/*
 * An ImageView that clips its normal drawing to the largest circle centred in the view. The path
 * is rebuilt from the current size on every draw, so it follows size changes.
 */
package com.zalrolio.vod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（歌星头像）：图片裁成内切圆
 */
public class CircleImageView extends ImageView {
    /**
     * Reused on each draw instead of allocating a new Path every frame.
     */
    private Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200x100 view gives radius 50, centred at (100, 50), so the circle touches the top and
        // bottom edges only.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore confine the clip to this view's own drawing and leave the canvas
        // unchanged for later drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
