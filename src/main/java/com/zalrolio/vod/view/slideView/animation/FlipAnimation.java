/*
 * Flips two views across each other horizontally, frame by frame, through Handler messages.
 * applyRotation stores the views and direction, derives the pixel step from the previous view's
 * width, draws the first frame and posts the ratio with the pixel offset in arg1. Each message
 * moves the ratio by PRE_STEP and the offset by PRE_PIXEL_STEP, redraws, and reposts with the
 * offset clamped to 0..width, until a message finds the ratio past its end and calls
 * onAnimationFinish.
 */
package com.zalrolio.vod.view.slideView.animation;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalrolio.vod.util.LogUtil;
import com.nineoldandroids.view.ViewHelper;

public class FlipAnimation {

    private AnimationUtils.RotationStateListener mRotationStateListener;

    public void setRotationStateListener(AnimationUtils.RotationStateListener listener) {
        mRotationStateListener = listener;
    }

    boolean isIn = false;

    View leftView;
    View rightView;
    int mDirection;
    public void applyRotation(View viewPrevious, View viewNext, int Direction){
        this.leftView = viewPrevious;
        this.rightView = viewNext;
        mDirection = Direction;

        mWidth = viewPrevious.getWidth();
        // Splits the width into 25 steps to match the 0.04 ratio step, truncated: width 1000 gives
        // 40 px. The field is static, so all instances share the latest value; a view not yet laid
        // out has width 0, giving step 0 and rotation without translation.
        PRE_PIXEL_STEP = (int) (mWidth / 25.0f);
        LogUtil.d("peter PRE_PIXEL_STEP="+PRE_PIXEL_STEP);
        int offsetPx = 0;
        float ratio = 0.0f;
        if (mDirection == 1) {  //向右滑动
            ratio  =  1f;
            offsetPx = mWidth;
        } else if (mDirection == 2) {    //向左滑动
            ratio = 0f;
            offsetPx = 0;
        }


        animateFlipHorizontal(leftView, rightView, ratio, offsetPx);
        // Direction 1 starts at ratio 1 with offset equal to the width, direction 2 at 0 with
        // offset 0; any other value posts a message the handler ignores.
        mHandler.sendMessage(mHandler.obtainMessage(0, offsetPx, 0, ratio));
    }
    private static final float PRE_STEP = 0.04f;
    private static int PRE_PIXEL_STEP = 0;
    int mWidth;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float ratio = (float) msg.obj;
            int offsetPx = msg.arg1;
            LogUtil.d("peter f="+ratio + "  positionOffsetPixels="+offsetPx );
            if (mDirection == 1) {    //向右滑动
                if(ratio > 0){
                    ratio -= PRE_STEP;
                    offsetPx -= PRE_PIXEL_STEP;
                    // With width 1000, ratio 1 and offset 1000 become 0.96 and 960, then 0.92 and
                    // 920, for roughly 25 steps until the ratio is spent and the next message
                    // finishes.
                    animateFlipHorizontal(leftView, rightView, ratio < 0f ? 0f : ratio, offsetPx);
                    mHandler.sendMessage(mHandler.obtainMessage(0, offsetPx < 0 ? 0 :  offsetPx, 0, ratio));
                }else{
                    if(mRotationStateListener != null)
                        mRotationStateListener.onAnimationFinish(mDirection);
                }
            } else if (mDirection == 2) {   //向左滑动
                if(ratio < 1){
                    ratio += PRE_STEP;
                    offsetPx += PRE_PIXEL_STEP;
                    animateFlipHorizontal(leftView, rightView, ratio > 1f ? 1f : ratio, offsetPx);
                    mHandler.sendMessage(mHandler.obtainMessage(0, offsetPx > mWidth ? mWidth :  offsetPx, 0, ratio));
                }else{
                    if(mRotationStateListener != null)
                        mRotationStateListener.onAnimationFinish(mDirection);
                }
            }
        }
    };

    private void animateFlipHorizontal(View leftView, View rightView, float interpolatedRatio, int positionOffsetPixels) {
        if (leftView != null) {
            manageLayer(leftView, true);

            float rotation = 180 * interpolatedRatio;

            // Past 90 degrees the view would face away, so it is hidden; it is made visible again
            // only if it was INVISIBLE, so a GONE view stays gone.
            if (rotation > 90) {
                leftView.setVisibility(View.INVISIBLE);
            } else {
                if (leftView.getVisibility() == View.INVISIBLE) {
                    leftView.setVisibility(View.VISIBLE);
                }
                int translation = positionOffsetPixels;
                ViewHelper.setPivotX(leftView, leftView.getMeasuredWidth() * 0.0f);
                ViewHelper.setPivotY(leftView, leftView.getMeasuredHeight() * 0.0f);
                ViewHelper.setTranslationX(leftView, (float) translation);
                ViewHelper.setRotationY(leftView, rotation);

            }

        }

        if (rightView != null) {
            manageLayer(rightView, true);

            // Example with width 1000, ratio 0.7 and offset 700: the left rotation of 126 is
            // hidden, and the right view is drawn at -54 with translation -300; at ratio 0.5 both
            // sit at exactly ±90 and stay visible.
            float rotation = -180 * (1 - interpolatedRatio);
            if (rotation < -90) {
                rightView.setVisibility(View.INVISIBLE);
            } else {
                if (rightView.getVisibility() == View.INVISIBLE) {
                    rightView.setVisibility(View.VISIBLE);
                }
                int translation = -rightView.getWidth() + positionOffsetPixels;
                ViewHelper.setPivotX(rightView, rightView.getMeasuredWidth() * 1.0f);
                ViewHelper.setPivotY(rightView, rightView.getMeasuredHeight() * 1.0f);
                ViewHelper.setTranslationX(rightView, (float) translation);
                ViewHelper.setRotationY(rightView, rotation);

            }
        }

    }

    @TargetApi(11)
    private void manageLayer(View view, boolean enableHardware) {
        int layerType = enableHardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        if (layerType != view.getLayerType()) {
            view.setLayerType(layerType, null);

        }
    }
}
