/*
 * Turns two views like faces of a cube by stepping a ratio through Handler messages. applyRotation
 * stores the views and direction, draws the first frame and posts the starting ratio. Each message
 * moves the ratio 0.06 toward its end, redraws and reposts itself with no delay, and the message
 * that finds the ratio past its end calls onAnimationFinish with the direction. Views, direction
 * and handler are shared fields, so a second applyRotation before the finish starts another
 * message chain using the new values.
 */
package com.zalrolio.vod.view.slideView.animation;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalrolio.vod.util.LogUtil;
import com.nineoldandroids.view.ViewHelper;

public class CubeAnimation {

    private AnimationUtils.RotationStateListener mRotationStateListener;

    public void setRotationStateListener(AnimationUtils.RotationStateListener listener) {
        mRotationStateListener = listener;
    }

    /**
     * Always false here, so the left view turns toward -90 degrees and the right view starts from
     * +90.
     */
    boolean isIn = false;

    View leftView;
    View rightView;
    int mDirection;
    /**
     * Direction 1 runs the ratio from 1 down to 0, direction 2 from 0 up to 1. Any other value
     * leaves ratio at 0 and the handler does nothing, so no finish callback is sent.
     */
    public void applyRotation(View viewPrevious, View viewNext, int Direction){
        float ratio = 0.0f;
        this.leftView = viewPrevious;
        this.rightView = viewNext;
        mDirection = Direction;
        if (mDirection == 1) {  //向右滑动
            ratio  =  1f;
        } else if (mDirection == 2) {    //向左滑动
            ratio = 0f;
        }
        animateCube(leftView, rightView, ratio, isIn);
        mHandler.sendMessage(mHandler.obtainMessage(0, ratio));
    }


    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float ratio = (float) msg.obj;
            LogUtil.d("peter f="+ratio );
            if (mDirection == 1) {    //向右滑动

                // The unclamped value is sent on, so the next message sees ratio <= 0 and reports the
                // finish.
                if(ratio > 0){
                    // From 1.0, seventeen steps reach -0.02, drawn as 0; the eighteenth message
                    // then reports the finish.
                    ratio -= 0.06f;

                    animateCube(leftView, rightView, ratio < 0f ? 0f : ratio, isIn);
                    mHandler.sendMessage(mHandler.obtainMessage(0, ratio));
                }else{
                    if(mRotationStateListener != null)
                        mRotationStateListener.onAnimationFinish(mDirection);
                }
            } else if (mDirection == 2) {   //向左滑动
                if(ratio < 1){
                    ratio += 0.06f;

                    animateCube(leftView, rightView, ratio > 1f ? 1f : ratio, isIn);
                    mHandler.sendMessage(mHandler.obtainMessage(0, ratio));
                }else{
                    if(mRotationStateListener != null)
                        mRotationStateListener.onAnimationFinish(mDirection);
                }
            }
        }
    };

    /**
     * Example at ratio 0.5: the left view pivots on its right edge to -45 degrees and the right
     * view on its left edge to 45; at ratio 1 the left is edge-on at -90 and the right is flat.
     */
    private void animateCube(View leftView, View rightView, float interpolatedRatio, boolean in) {
        if (leftView != null) {
            manageLayer(leftView, true);

            final float rotation = (in ? 90f : -90f) * (interpolatedRatio);
            ViewHelper.setPivotX(leftView, leftView.getMeasuredWidth());
            ViewHelper.setPivotY(leftView, leftView.getMeasuredHeight() * 0.6f);
            ViewHelper.setRotationY(leftView, rotation);
            if (leftView.getAnimation() != null)
                leftView.getAnimation().setFillBefore(true);
        }

        if (rightView != null) {
            manageLayer(rightView, true);

            final float rotation = -(in ? 90f : -90f) * (1.0f - interpolatedRatio);
            ViewHelper.setPivotX(rightView, 0);
            ViewHelper.setPivotY(rightView, rightView.getMeasuredHeight() * 0.6f);
            ViewHelper.setRotationY(rightView, rotation);
            if (rightView.getAnimation() != null)
                rightView.getAnimation().setFillBefore(true);
        }

    }

    @TargetApi(11)
    private void manageLayer(View view, boolean enableHardware) {
        // setLayerType runs only when the type changes, so repeated frames do not rebuild the
        // layer.
        int layerType = enableHardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        if (layerType != view.getLayerType()) {
            view.setLayerType(layerType, null);

        }
    }
}
