/*
 * Shows a KTV control menu dialog pinned to the top-right of the screen with four entries. Picking
 * an entry opens the matching song, singer, rank or my-site dialog and closes this one. A delayed
 * AUTO_DISMISS message, handled by the private handler, closes the menu after two minutes. That
 * message is requested again on show, on touch and whenever an entry gains focus. dismiss removes
 * any pending one, so a stale timer does not dismiss a dialog that is already closed.
 */
package com.zalrolio.vod.ktvControl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.util.HandlerUtil;
import com.sc.tv.vod.R;

public class DialogKtvControl extends BaseDialog implements View.OnClickListener,View.OnFocusChangeListener{
	private static final int AUTO_DISMISS = 1;
	/**
	 * Two minutes in milliseconds: 2 × 60 × 1000 = 120000.
	 */
	private static final int AUTO_DISMISS_TIME = 2 * 60*1000;
	public Context context;
	public View ktv_spell;
	public View ktv_singer;
	public View ktv_mySite;
	public View ktv_rank;

	public DialogKtvControl(Context context) {
		super(context,R.style.CustomDialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ktv_control);
		ktv_spell = findViewById(R.id.ktv_control_spell);
		ktv_singer = findViewById(R.id.ktv_control_singer);
		ktv_mySite = findViewById(R.id.ktv_control_mysite);
		ktv_rank = findViewById(R.id.ktv_control_rank);
		ktv_spell.setOnClickListener(this);
		ktv_singer.setOnClickListener(this);
		ktv_mySite.setOnClickListener(this);
		ktv_rank.setOnClickListener(this);
		ktv_spell.setOnFocusChangeListener(this);
		ktv_singer.setOnFocusChangeListener(this);
		ktv_mySite.setOnFocusChangeListener(this);
		ktv_rank.setOnFocusChangeListener(this);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		// The system-alert window type lets the dialog sit above other application windows instead
		// of only over its owning activity.
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
	}
	
	@Override
	public void show() {
		super.show();
		HandlerUtil.sendEmptyMessageDelayed(handler, AUTO_DISMISS, AUTO_DISMISS_TIME);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch shows the next dialog before dismissing this one, and every next dialog is
		// built on the same stored context.
		if(v.getId() == R.id.ktv_control_spell){
			new DialogKtvSong(context).show();
			dismiss();
		}else if(v.getId() == R.id.ktv_control_singer){
			new DialogKtvSinger(context).show();
			dismiss();
		}else if(v.getId() == R.id.ktv_control_rank){
			new DialogKtvRank(context).show();
			dismiss();
		}else if(v.getId() == R.id.ktv_control_mysite){
			new DialogKtvMySite(context).show();
			dismiss();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		HandlerUtil.sendEmptyMessageDelayed(handler, AUTO_DISMISS, AUTO_DISMISS_TIME);
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if( hasFocus ){
			HandlerUtil.sendEmptyMessageDelayed(handler, AUTO_DISMISS, AUTO_DISMISS_TIME);
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the dialog; AUTO_DISMISS is the only message it handles.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_DISMISS:
				dismiss();
				break;
			}
		}
	};
	
	@Override
	public void dismiss() {
		super.dismiss();
		HandlerUtil.removeMessages(handler, AUTO_DISMISS);
	}
}
