/*
 * Bottom control bar for the floating video: a seek bar above a row of nine text buttons, all
 * built in code and laid out at full width along the bottom of the screen. Button clicks go
 * unchanged to the OnPlayControlListener. When the seek bar or any button gains focus, the
 * OnFocusListener is called. The setter methods let the player update the progress and switch the
 * pause, track and mute buttons between their two looks.
 */
package com.zalrolio.vod.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sc.tv.vod.R;

/**
 * 悬浮视频的播放控制条：重唱、原伴唱、切歌、暂停、已点、静音、音量、调音台，以及播放进度
 */
public class DialogFloatControl extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Receives the clicked view; the receiver tells the buttons apart by their ids.
     */
    public interface OnPlayControlListener {
        void onclick(View v);
    }

    /**
     * Called with no arguments each time a control gains focus.
     */
    public interface OnFocusListener {
        void setFocusView();
    }

    /**
     * Paired by index with CONTROL_TEXTS, so the two arrays must keep the same length and order;
     * each button takes its id from here.
     */
    private static final int[] CONTROL_IDS = {R.id.float_replay, R.id.float_track, R.id.float_skip,
            R.id.float_pause, R.id.float_select, R.id.float_mute, R.id.float_volSub, R.id.float_volAdd,
            R.id.float_tais};
    private static final String[] CONTROL_TEXTS = {"重唱", "原唱", "切歌", "暂停", "已点", "静音", "音量-", "音量+", "点歌"};

    public SeekBar mFloatSeekbar;
    private TextView mPauseView;
    private TextView mTrackView;
    private TextView mMuteView;
    private OnPlayControlListener mOnPlayControlListener;
    private OnFocusListener mOnFocusListener;

    public DialogFloatControl(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(context));
        setCancelable(true);
        // The buttons are found by the ids set in createContentView, which is why these lookups
        // come after setContentView.
        mPauseView = (TextView) findViewById(R.id.float_pause);
        mTrackView = (TextView) findViewById(R.id.float_track);
        mMuteView = (TextView) findViewById(R.id.float_mute);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Full width at the bottom of the screen; the height stays whatever the window sets.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 上面一行播放进度，下面一行控制按钮
     */
    private View createContentView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mFloatSeekbar = new SeekBar(context);
        mFloatSeekbar.setOnFocusChangeListener(this);
        root.addView(mFloatSeekbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        for (int i = 0; i < CONTROL_IDS.length; i++) {
            TextView button = new TextView(context);
            button.setId(CONTROL_IDS[i]);
            button.setText(CONTROL_TEXTS[i]);
            button.setGravity(Gravity.CENTER);
            button.setFocusable(true);
            button.setOnClickListener(this);
            button.setOnFocusChangeListener(this);
            // A width of 0 with a weight of 1 shares the row equally among the nine buttons.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public void setOnPlayControlListener(OnPlayControlListener listener) {
        mOnPlayControlListener = listener;
    }

    public void setOnFocusListener(OnFocusListener listener) {
        mOnFocusListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnPlayControlListener != null) {
            mOnPlayControlListener.onclick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus is ignored; only gaining focus is reported.
        if (hasFocus && mOnFocusListener != null) {
            mOnFocusListener.setFocusView();
        }
    }

    public void setVideoSeekBarMax(int max) {
        mFloatSeekbar.setMax(max);
    }

    public void setVideoSeekBarPro(int progress) {
        // SeekBar keeps the progress between 0 and the max set through setVideoSeekBarMax, so the
        // max should be set first.
        mFloatSeekbar.setProgress(progress);
    }

    /**
     * 正在播放：按钮为暂停
     */
    public void setFloatVideoPause() {
        mPauseView.setText("暂停");
        mPauseView.setBackgroundResource(R.drawable.selected_main_pause);
    }

    /**
     * 已暂停：按钮为播放
     */
    public void setFloatVideoPlay() {
        mPauseView.setText("播放");
        mPauseView.setBackgroundResource(R.drawable.selected_main_play);
    }

    public void setFloatVideoYC() {
        mTrackView.setText("原唱");
        mTrackView.setBackgroundResource(R.drawable.selected_main_trick);
    }

    /**
     * The text and the background change together here. The mute pair below changes only the
     * background and keeps the "静音" text.
     */
    public void setFloatVideoBC() {
        mTrackView.setText("伴唱");
        mTrackView.setBackgroundResource(R.drawable.selected_main_untrick);
    }

    public void setFloatVideoMute() {
        mMuteView.setBackgroundResource(R.drawable.selected_main_unmute);
    }

    public void setFloatVideoUnmute() {
        mMuteView.setBackgroundResource(R.drawable.selected_main_mute);
    }
}
