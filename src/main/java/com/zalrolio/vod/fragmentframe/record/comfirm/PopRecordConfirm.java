/*
 * Shows a centered confirmation popup before entering record mode. The constructor inflates the
 * layout and wires both buttons to a ConfirmListener. show picks the message and decides whether
 * the OK button appears, and the listener decides what happens next. The listener must be set
 * through SetOnConfirmListener before either button is clicked, because both click handlers call
 * it without a check.
 */
package com.zalrolio.vod.fragmentframe.record.comfirm;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

public class PopRecordConfirm extends BasePopupWindow {
	Context mContext;
	TextView text_dialog_text;
	TextView btn_dialog_ok;
	TextView btn_dialog_cancel;
	
	private ConfirmListener mConfirmListener;

	public PopRecordConfirm(Context context) {
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View controlView = inflater.inflate(R.layout.pop_record_confirm,
				null, true);
		setContentView(controlView);

		setWidth(505);
		setHeight(293);
		// Color value 0 has zero alpha, so the window background behind the inflated layout is
		// fully transparent.
		setBackgroundDrawable(new ColorDrawable(0x000));
		setOutsideTouchable(true);
		setFocusable(true);
		
		initView(controlView);
	}

	private void initView(View contentView) {
		text_dialog_text = (TextView) contentView.findViewById(R.id.popRecordConfirm_content_tv);
		btn_dialog_ok = (TextView) contentView.findViewById(R.id.popRecordConfirm_ok);
		btn_dialog_cancel = (TextView) contentView.findViewById(R.id.popRecordConfirm_cancle);

		btn_dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each callback receives this popup, so the listener can dismiss it itself.
				mConfirmListener.onConfirm(PopRecordConfirm.this);
			}
		});
		
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mConfirmListener.onCancel(PopRecordConfirm.this);
			}
		});
	}

	public void setMessage(String message) {
		if (message != null) {
			if (text_dialog_text != null) {
				text_dialog_text.setText(message);
			}
		}
	}
	
	/**
	 * Does nothing if the popup is already showing, so a second call cannot switch the message.
	 * When hasPlayingSong is false the OK button is removed and only cancel remains, so onConfirm
	 * cannot fire.
	 */
	public void show(View view, boolean hasPlayingSong) {
		if (!isShowing()) {
			showAtLocation(view, Gravity.CENTER, 0, 0);
			
			if(hasPlayingSong){ //当前点歌
				text_dialog_text.setText("开始录音，该播放歌曲会重播，是否确定进入录音模式？");
				btn_dialog_ok.setVisibility(View.VISIBLE);
			}else{
				text_dialog_text.setText("播放已点歌曲，才可以进入录音模式");
				btn_dialog_ok.setVisibility(View.GONE);
			}
			
		}
	}
	
	
	public void SetOnConfirmListener(ConfirmListener listener) {
		this.mConfirmListener = listener;
	}
	
	public static interface ConfirmListener{
		void onConfirm(PopupWindow popupWindow);
		void onCancel(PopupWindow popupWindow);
	}
	
	@Override
	protected void finalize() throws Throwable {
		KtvLog.d(getClass().getSimpleName()+" finalize");
		super.finalize();
	}
	
}
