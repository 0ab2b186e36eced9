/*
 * Feedback dialog built in code: a frame whose background is the skin's feedback picture, with a
 * focusable close button in the top-right corner that dismisses the dialog.
 */
package com.zalrolio.vod.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrolio.vod.util.ui.Pic;
import com.zalrolio.vod.util.ui.PicManager;

/**
 * 反馈：显示皮肤中的反馈图（Pic.Feedback），关闭按钮关闭
 */
public class DialogFeedback extends BaseDialog {

    public DialogFeedback(Context context, int theme) {
        super(context, theme);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        PicManager.setBackground(root, Pic.Feedback.class, Pic.Feedback.FEEDBACK_BG);
        ImageView close = new ImageView(context);
        close.setFocusable(true);
        PicManager.setBackgroundFocused(close, Pic.Feedback.class, Pic.Feedback.FEEDBACK_CLOSE,
                Pic.Feedback.FEEDBACK_CLOSE_PRESSED);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
        setContentView(root);
        // The back key cancels the dialog, and Dialog's cancel goes through dismiss, so
        // BaseDialog's release and count-down run whichever way the dialog closes.
        setCancelable(true);
    }
}
