/*
 * Shows a centered upload progress popup whose close button starts disabled. Callers feed progress
 * through setProgress and call openCloseBut to let the user close the popup with the button.
 */
package com.zalrolio.vod.fragmentframe.record.share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.util.StringUtil;
import com.sc.tv.vod.R;

public class PopRecordUpload extends BasePopupWindow {
	Context mContext;
	TextView text_dialog_text;
	Button btn_dialog_close;
	SeekBar mSeekbar;
	TextView videoProgress_tv;

	public PopRecordUpload(Context context) {
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View controlView = inflater.inflate(R.layout.pop_record_upload, null, true);
		setContentView(controlView);

		setWidth(475);
		setHeight(176);
		setOutsideTouchable(false);
		setFocusable(true);
		
		initView(controlView);

		setFull(true);
	}

	private void initView(View contentView) {
		mSeekbar = (SeekBar) contentView.findViewById(R.id.recordUpload_videoProgress);
		videoProgress_tv = (TextView) contentView.findViewById(R.id.recordUpload_videoProgress_tv);
		btn_dialog_close = (Button) contentView.findViewById(R.id.recordUpload_close_btn);
		// Disabled from construction, so the close button cannot be clicked until openCloseBut
		// runs.
		disableBtn();
		
		btn_dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopRecordUpload.this.dismiss();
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
	
	public void setProgress(int pro,int max){
		
		// A zero max skips StringUtil.getPercentage2 and shows 0% with an empty bar. Otherwise,
		// pro 30 with max 120 sets the bar to 30 of 120 and the text comes from getPercentage2.
		if(max == 0){
			mSeekbar.setMax(0);  
			mSeekbar.setProgress(0);  
			videoProgress_tv.setText("0%");
		}else{
			mSeekbar.setMax(max);  
			mSeekbar.setProgress(pro);  
			videoProgress_tv.setText(StringUtil.getPercentage2(pro, max));
		}
	}
	
	public void show(View view,Krecord krecord) {
		// Does nothing if the popup is already visible; the bar keeps whatever setProgress last
		// set.
		if (!isShowing()) {
			this.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	private void disableBtn(){
		btn_dialog_close.setEnabled(false);
	}
	
	public void openCloseBut(){
		btn_dialog_close.setEnabled(true);
	}
}
