/*
 * A general confirm dialog. Its setters store the title, message, button texts and button
 * listeners, and initView applies them to the views when onCreate runs on the first show. After
 * that only setMessage reaches the screen; the other setters just store values. The cancel button
 * is hidden or shown through queued handler messages. Dismiss always queues a message that shows
 * it again, so a reused dialog starts with both buttons.
 */
package com.zalrolio.vod.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

/**
 * 确认弹出框
 * 
 */
public class Dialog_confirmation extends BaseDialog{

	private static final int DISMISS_CANCEL_BTN = 1;
	private static final int SHOW_CANCEL_BTN = 2;
	private Context context;
	private DialogInterface.OnClickListener negativeButtonClickListener;
	private DialogInterface.OnClickListener positiveButtonClickListener;
	private String title;
	private String message;
	private String positiveButtonText;
	private String negativeButtonText;
	private CancelListener mCancelListener;
	private ConfirmListener mConfirmListener;
	private TextView btn_dialog_confirm, btn_dialog_cancel;
	private TextView text_dialog_text;

	public Dialog_confirmation(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setOwnerActivity((Activity) context);
	}

	public void setMessage(String message) {
		this.message = message;
		// Before the views exist, the text is only stored and applied later by initView;
		// afterwards it is also set on the view at once.
		if (message != null && text_dialog_text != null) {
			text_dialog_text.setText(message);
		}
	}

	public void setMessage(int messageId) {
		this.message = (String) context.getText(messageId);
		if (message != null && text_dialog_text != null) {
			text_dialog_text.setText(message);
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPositiveButton(int positiveButtonText,
			DialogInterface.OnClickListener listener) {
		this.positiveButtonText = (String) context.getText(positiveButtonText);
		this.positiveButtonClickListener = listener;
	}

	public void setPositiveButton(String positiveButtonText,
			DialogInterface.OnClickListener listener) {
		this.positiveButtonText = positiveButtonText;
		this.positiveButtonClickListener = listener;
	}

	public void setNegativeButton(int negativeButtonText,
			DialogInterface.OnClickListener listener) {
		this.negativeButtonText = (String) context.getText(negativeButtonText);
		this.negativeButtonClickListener = listener;
	}

	public void setNegativeButton(String negativeButtonText,
			DialogInterface.OnClickListener listener) {
		this.negativeButtonText = negativeButtonText;
		this.negativeButtonClickListener = listener;
	}

	public void show() {
		// A second show while visible returns early, so focus is not moved again.
		if (isShowing()) {
			return;
		}
		super.show();
		// The button fields are set by the time super.show returns, since the first show runs
		// onCreate; focus goes to cancel while it is visible, otherwise to confirm.
		if (btn_dialog_cancel.getVisibility() == View.VISIBLE) {
			btn_dialog_cancel.requestFocus();
		} else {
			btn_dialog_confirm.requestFocus();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		// 设置弹出框可取消
		this.setCancelable(true);

		View layout = findViewById(R.id.confirmation_bg_ll);
		initView(layout);
	}

	/**
	 * 初始化界面
	 */
	public void initView(View layout) {
		TextView titleTv = (TextView) layout.findViewById(R.id.text_dialog_title);
		if (title != null) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the title keeps its space in the layout.
			titleTv.setVisibility(View.INVISIBLE);
		}

		text_dialog_text = (TextView) layout.findViewById(R.id.text_dialog_text);
		if (message != null) {
			// The message view's visibility follows message; the title view keeps its state from
			// title.
			text_dialog_text.setVisibility(View.VISIBLE);
			text_dialog_text.setText(message);
		} else {
			text_dialog_text.setVisibility(View.INVISIBLE);
		}

		btn_dialog_confirm = (TextView) layout.findViewById(R.id.btn_dialog_ok);
		btn_dialog_cancel = (TextView) layout.findViewById(R.id.btn_dialog_cancle);
		// Null texts leave the layout's own button labels in place.
		if (positiveButtonText != null) {
			btn_dialog_confirm.setText(positiveButtonText);
		}
		if (negativeButtonText != null) {
			btn_dialog_cancel.setText(negativeButtonText);
		}
		// Without a listener the button gets no click handler, and tapping it does nothing, not
		// even dismiss. A listener receives this dialog and must dismiss it itself, as the callers
		// in DialogSysUpdate do.
		if (positiveButtonClickListener != null) {
			btn_dialog_confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(
							Dialog_confirmation.this,
							DialogInterface.BUTTON_POSITIVE);
				}
			});
		}
		if (negativeButtonClickListener != null) {
			btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(
							Dialog_confirmation.this,
							DialogInterface.BUTTON_NEGATIVE);
				}
			});
		}
	}

	/**
	 * Messages are handled on the looper of the constructing thread after the current work
	 * finishes, so a hide queued just before show takes effect once show has built the button; the
	 * null checks drop messages handled before the views exist.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISMISS_CANCEL_BTN:
				if (btn_dialog_cancel != null) {
					btn_dialog_cancel.setVisibility(View.GONE);
				}
				break;
			case SHOW_CANCEL_BTN:
				if (btn_dialog_cancel != null
						&& btn_dialog_cancel.getVisibility() != View.VISIBLE) {
					btn_dialog_cancel.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

	public void dismissCancelBtn(){
		mHandler.sendEmptyMessage(DISMISS_CANCEL_BTN);
	}
	public void showCancelBtn(){
		mHandler.sendEmptyMessage(SHOW_CANCEL_BTN);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// 恢复显示cancel按钮
		mHandler.sendEmptyMessage(SHOW_CANCEL_BTN);
	}

	public interface CancelListener {
		public void onCancel();
	}

	public interface ConfirmListener {
		public void onConfirm();
	}

	@Override
	protected void finalize() throws Throwable {
		KtvLog.d(getClass().getSimpleName() + " finalize");
		super.finalize();
	}

}
