/*
 * A modal confirmation dialog with a title, two message lines and OK and cancel buttons, laid out
 * for remote-control focus navigation. The setters only store text and listeners. onCreate
 * inflates the layout and initView then applies them, so title and button listeners must be set
 * before the dialog is first shown. setMessage and setMessage2 also update their views directly
 * once those exist. A Handler switches the cancel button's visibility, and dismiss makes it
 * visible again. setRemoteBack can block the back key.
 */
package com.zalrolio.vod.activity.init.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.tvwidget.brige.EffectNoDrawBridge;
import com.zalrolio.vod.tvwidget.view.LinearMainLayout;
import com.zalrolio.vod.tvwidget.view.MainUpView;
import com.zalrolio.vod.tvwidget.view.ReflectItemView;
import com.zalrolio.vod.util.LogUtil;
import com.sc.tv.vod.R;

/**
 * 双按钮模态Dialog
 *
 */
public class UDialogConfirmation extends BaseDialog {

    private static final int DISMISS_CANCEL_BTN = 0x01;
    private static final int SHOW_CANCEL_BTN = 0x02;
    private String message;
    private String message2;
    private String title;
    private String positiveButtonText;
    private DialogInterface.OnClickListener positiveButtonClickListener;
    private String negativeButtonText;
    private DialogInterface.OnClickListener negativeButtonClickListener;
    private Context context;
    private MainUpView mainUpView1;
    private View mOldFocus;
    private ReflectItemView btn_dialog_ok, btn_dialog_cancel;

    private TextView text_dialog_text,text_dialog_text2;

    /**
     * The context is cast to Activity, so constructing this dialog with a context that is not an
     * Activity throws ClassCastException.
     */
    public UDialogConfirmation(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.setOwnerActivity((Activity) context);
    }

    /**
     * Before onCreate, the view is still null and only the field is stored; initView applies it
     * later.
     */
    public void setMessage(String message) {
        this.message = message;
        if (message != null && text_dialog_text != null)
            text_dialog_text.setText(message);
    }

    public void setMessage2(String message){
        this.message2 = message;
        if (message2 != null && text_dialog_text2 != null)
            text_dialog_text2.setText(message);
    }

    public void setMessage(int messageId) {
        this.message = (String) context.getText(messageId);
        if (message != null && text_dialog_text != null)
            text_dialog_text.setText(message);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The listener is stored only. It is attached to the button in initView, and only if it is
     * non-null, so setting it after the dialog was created has no effect.
     */
    public void setPositiveButton(int id,
                                  final android.content.DialogInterface.OnClickListener listener) {
        this.positiveButtonText = (String) context.getText(id);
        this.positiveButtonClickListener = listener;
    }

    public void setPositiveButton(String text,
                                  final android.content.DialogInterface.OnClickListener listener) {
        this.positiveButtonText = text;
        this.positiveButtonClickListener = listener;
    }

    public void setNegativeButton(int id,
                                  final android.content.DialogInterface.OnClickListener listener) {
        this.negativeButtonText = (String) context.getText(id);
        this.negativeButtonClickListener = listener;
    }

    public void setNegativeButton(String text,
                                  final android.content.DialogInterface.OnClickListener listener) {
        this.negativeButtonText = text;
        this.negativeButtonClickListener = listener;
    }

    @Override
    public void show() {
        // The guard stops a second show() call on an already visible dialog from reaching the base
        // class.
        if (!this.isShowing())
            super.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade_confirmation);
        View layout = findViewById(R.id.confirmation_bg_ll);
        setCancelable(true);
        initView(layout);
    }

    /**
     * Called from onCreate after setContentView, so every findViewById below resolves against the
     * inflated confirmation layout.
     */
    public void initView(View layout) {
        TextView text_dialog_title = (TextView) layout
                .findViewById(R.id.text_dialog_title);
        if (title != null) {
            text_dialog_title.setText(title);
            text_dialog_title.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the layout when no title is
            // set.
            text_dialog_title.setVisibility(View.INVISIBLE);
        }

        text_dialog_text = (TextView) layout
                .findViewById(R.id.text_dialog_tv);

        // The title view's visibility depends only on whether title is null.
        if (message != null) {
            text_dialog_text.setText(message);
        }

        text_dialog_text2 = (TextView) layout
                .findViewById(R.id.text_dialog_tv2);

        if (message2 != null) {
            text_dialog_text2.setText(message2);
        }

        //调试
        LogUtil.i("升级dialog-message2:"+message2);

        btn_dialog_ok = (ReflectItemView) layout
                .findViewById(R.id.btn_dialog_ok);

        btn_dialog_cancel = (ReflectItemView) layout
                .findViewById(R.id.btn_dialog_cancle);

        // The click handlers only forward to the listener, passing this dialog and BUTTON_POSITIVE
        // or BUTTON_NEGATIVE. Nothing here dismisses the dialog, so the listener must do that if
        // needed.
        if (positiveButtonClickListener != null) {
            btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(UDialogConfirmation.this,
                            DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        if (negativeButtonClickListener != null) {
            btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(UDialogConfirmation.this,
                            DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        mainUpView1 = (MainUpView) layout.findViewById(R.id.mainUpView1);
        // The highlight moves between buttons in 50 ms with a transparent frame padded by 10
        // pixels on every side.
        mainUpView1.setEffectBridge(new EffectNoDrawBridge());
        EffectNoDrawBridge bridge = mainUpView1.getEffectBridge();
        bridge.setTranDurAnimTime(50);
        mainUpView1.setUpRectResource(R.color.tm);
        mainUpView1.setDrawUpRectPadding(new Rect(10, 10, 10, 10));
        LinearMainLayout confirm_bottom = (LinearMainLayout) layout.findViewById(R.id.confirm_bottom);
        // On each focus change, the newly focused view is raised above its siblings and the
        // highlight moves from the previous view to it. A scale of 1.0f means the view is not
        // enlarged. mOldFocus is then updated so the next change starts from here.
        confirm_bottom.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus != null) {
                    newFocus.bringToFront();
                }
                float scale = 1.0f;
                mainUpView1.setFocusView(newFocus, mOldFocus, scale);
                mOldFocus = newFocus;
            }
        });

    }

    /**
     * Visibility changes are posted to mHandler, so they run on the thread that built the dialog
     * even when called from another thread.
     */
    public void dismissCancelBtn() {
        mHandler.sendEmptyMessage(DISMISS_CANCEL_BTN);

    }

    public void showCancelBtn() {
        mHandler.sendEmptyMessage(SHOW_CANCEL_BTN);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Posting SHOW_CANCEL_BTN after dismissal means a cancel button hidden by dismissCancelBtn
        // reappears the next time the dialog is shown.
        mHandler.sendEmptyMessage(SHOW_CANCEL_BTN);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_CANCEL_BTN:
                    // Both cases check for null because a message can arrive before initView has
                    // found the button.
                    if (null != btn_dialog_cancel)
                        btn_dialog_cancel.setVisibility(View.GONE);
                    break;
                case SHOW_CANCEL_BTN:
                    if (null != btn_dialog_cancel
                            && btn_dialog_cancel.getVisibility() != View.VISIBLE)
                        btn_dialog_cancel.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * false by default, so the back key behaves normally until setRemoteBack(true) is called.
     */
    private boolean mBack = false;

    /**
     * 设置外部返回按键事件
     */
    public void setRemoteBack(boolean back) {
        mBack = back;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // When mBack is true, every back key event is consumed here, both press and release. The
        // dialog then cannot be closed with back even though onCreate made it cancelable.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mBack)
            return true;
        else {
            return super.dispatchKeyEvent(event);
        }
    }
}
