/*
 * An ImageView that clips its normal drawing to a rounded rectangle covering the whole view. The
 * corner radius and bounds are recomputed from the current size on every draw.
 */
package com.zalrolio.vod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：四角按宽度的十分之一裁成圆角
 */
public class RoundAngleImageView extends ImageView {
    /**
     * The path and rectangle are reused across draws instead of being allocated every frame.
     */
    private Path mClipPath = new Path();
    private RectF mRect = new RectF();

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a tenth of the shorter side, not of the width: a 300x200 view gets a
        // radius of 20.
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        // The rectangle covers the full view bounds, including any padding.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // save and restore confine the clip to this view's drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
