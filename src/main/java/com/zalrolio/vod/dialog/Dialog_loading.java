/*
 * Shows a non-cancelable loading dialog with one line of text. The message can be set before or
 * after the dialog builds its views. A message set early is kept in mMessage and applied when
 * onCreate finds the text view. One set later goes straight to the view.
 */
package com.zalrolio.vod.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

public class Dialog_loading extends BaseDialog{
	private TextView tipTextView;
	private Context mContext;
	private String mMessage;
	
	/**
	 * Both constructors cast the context to Activity to record the owner, so passing any other
	 * Context throws ClassCastException.
	 */
	public Dialog_loading(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		setOwnerActivity((Activity) context);
	}

	public Dialog_loading(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setOwnerActivity((Activity) context);
	}
	
	/**
	 * The argument is ignored, and the isShowing check makes repeated calls do nothing while the
	 * dialog is already up.
	 */
	public void show(Context context){
		if(!isShowing())
			show();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_loading);
        addReleaseView(R.id.dialog_scan_ll , R.drawable.scan_bg);
        View layout = findViewById(R.id.dialog_scan_ll);
        
        initView(layout);
    }
	
	/**
	 * 初始化界面
	 */
	private void initView(View v) {
		tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		if (mMessage != null) {
			tipTextView.setText(mMessage);
		}
	}
	
	/**
	 * tipTextView stays null until onCreate runs, so before then only the stored value is kept,
	 * and initView applies it later.
	 */
	public void setMessage(String message) {
		mMessage = message;
		if (mMessage != null && tipTextView != null) {
			tipTextView.setText(mMessage);
		}
	}
	
	public void setMessage(int messageId) {
		mMessage =  (String) mContext.getText(messageId);
		if (mMessage != null && tipTextView != null) {
			tipTextView.setText(mMessage);
		}
	}
	 
    
    protected void finalize() throws Throwable {
		KtvLog.d(getClass().getSimpleName() + " finalize");
		super.finalize();
	};
}
