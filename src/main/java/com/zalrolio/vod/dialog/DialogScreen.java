/*
 * Lets the user step the display scale with the left and right keys. The starting value comes from
 * SystemSettingsUtil, and each accepted step of 1 is written back at once and shown in a single
 * centred TextView.
 */
package com.zalrolio.vod.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrolio.vod.util.SystemSettingsUtil;

/**
 * 屏幕显示设置：左右键把画面缩放比例在80%到100%之间调整
 */
public class DialogScreen extends BaseDialog {
    private TextView mScaleView;
    private int mScale;

    public DialogScreen(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mScaleView = new TextView(context);
        mScaleView.setGravity(Gravity.CENTER);
        mScaleView.setTextSize(30);
        setContentView(mScaleView);
        setCancelable(true);
        mScale = SystemSettingsUtil.getDisplayMargin(context);
        showScale();
    }

    private void showScale() {
        mScaleView.setText("屏幕缩放  <  " + mScale + "%  >");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Left subtracts 1 and right adds 1. A step is kept only if the result stays within 80
            // to 100, so a left press at 80 gives 79 and is dropped.
            int scale = mScale + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
            if (scale >= 80 && scale <= 100) {
                mScale = scale;
                SystemSettingsUtil.setDisplayMargin(getContext(), mScale);
                showScale();
            }
            // Left and right are consumed even when a step is rejected, so they never reach the
            // default key handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
