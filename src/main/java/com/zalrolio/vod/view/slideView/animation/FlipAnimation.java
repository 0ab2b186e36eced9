package com.zalrolio.vod.view.slideView.animation;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalrolio.vod.util.LogUtil;
import com.nineoldandroids.view.ViewHelper;

/**
 * Flip between two views, stepping rotation and horizontal offset together in handler messages.
 */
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
        // Step width is one 25th of the view width, matching 25 steps of PRE_STEP. Example: width
        // 1000 gives 40 px per step.
        PRE_PIXEL_STEP = (int) (mWidth / 25.0f);
        LogUtil.d("peter PRE_PIXEL_STEP="+PRE_PIXEL_STEP);
        int mTrans = 0;
        float f = 0.0f;
        if (mDirection == 1) {  //向右滑动
            f  =  1f;
            mTrans = mWidth;
        } else if (mDirection == 2) {    //向左滑动
            f = 0f;
            mTrans = 0;
        }


        animateFlipHorizontal(leftView, rightView, f, mTrans);
        // arg1 carries the pixel offset and obj carries the ratio. Direction 1 starts at ratio 1
        // with full width, direction 2 at 0 with zero offset.
        mHandler.sendMessage(mHandler.obtainMessage(0, mTrans, 0, f));
    }
    private static final float PRE_STEP = 0.04f;
    private static int PRE_PIXEL_STEP = 0;
    int mWidth;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float f = (float) msg.obj;
            int mTrans = msg.arg1;
            LogUtil.d("peter f="+f + "  positionOffsetPixels="+mTrans );
            if (mDirection == 1) {    //向右滑动
                if(f > 0){
                    f -= PRE_STEP;
                    mTrans -= PRE_PIXEL_STEP;
                    animateFlipHorizontal(leftView, rightView, f < 0f ? 0f : f, mTrans);
                    // The offset is clamped to 0..mWidth before it is passed on. The frame just
                    // drawn used the unclamped value.
                    mHandler.sendMessage(mHandler.obtainMessage(0, mTrans < 0 ? 0 :  mTrans, 0, f));
                }else{
                    if(mRotationStateListener != null)
                        mRotationStateListener.onAnimationFinish(mDirection);
                }
            } else if (mDirection == 2) {   //向左滑动
                if(f < 1){
                    f += PRE_STEP;
                    mTrans += PRE_PIXEL_STEP;
                    animateFlipHorizontal(leftView, rightView, f > 1f ? 1f : f, mTrans);
                    mHandler.sendMessage(mHandler.obtainMessage(0, mTrans > mWidth ? mWidth :  mTrans, 0, f));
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

            // Past 90 degrees the left view faces away, so it is hidden instead of drawn.
            float rotation = 180 * interpolatedRatio;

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

            // Mirrors the left view: below -90 degrees the right view is hidden.
            float rotation = -180 * (1 - interpolatedRatio);
            if (rotation < -90) {
                rightView.setVisibility(View.INVISIBLE);
            } else {
                if (rightView.getVisibility() == View.INVISIBLE) {
                    rightView.setVisibility(View.VISIBLE);
                }
                // Starts one width to the left and moves in with the offset. Offset 0 gives
                // -width, offset width gives 0.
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
