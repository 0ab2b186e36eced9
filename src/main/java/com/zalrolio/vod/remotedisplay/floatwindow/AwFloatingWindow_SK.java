/*
 * A floating-window variant that copies the given position and size into the parent's default zoom
 * state and default video size, then calls update(). Resetting scale selects SCREEN_DEFAULT, and
 * the frame show/hide hooks do nothing.
 */
package com.zalrolio.vod.remotedisplay.floatwindow;

import android.app.Activity;
import android.view.View;

import com.zalrolio.vod.dialog.DialogFloatControl;

public class AwFloatingWindow_SK extends AwFloatingWindow{

    public AwFloatingWindow_SK(Activity activity, View root_view, DialogFloatControl.OnPlayControlListener onPlayControlListener) {
        super(activity, root_view, onPlayControlListener);
    }

    @Override
    public void setFloatingWindowSize(int x, int y, int vWidth, int vHeight) {
        DEFAULT_ZOOM_STATE_X = x + 0;
        DEFAULT_ZOOM_STATE_Y = y + 0;
        DEFAULT_ZOOM_STATE_WIDTH = vWidth;
        DEFAULT_ZOOM_STATE_HEIGHT = vHeight;
        DEFAULT_VIDEO_WIDTH = vWidth;
        DEFAULT_VIDEO_HEIGHT = vHeight;
        // update() comes after all six assignments so that it sees the new values rather than the
        // old ones.
        update();
    }

    @Override
    public void setVideoScaleDefault() {
        setVideoScale(SCREEN_DEFAULT);
    }

    @Override
    void changeVideoFloatFrameShow() {

    }

    @Override
    void changeVideoFloatFrameHide() {

    }
}
