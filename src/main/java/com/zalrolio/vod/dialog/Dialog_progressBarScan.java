/*
 * Shows a scan dialog with a title line, a progress line, a progress view and a success image. A
 * title or progress text given to the constructor is applied in onCreate, and a null one hides
 * that line instead. The setters and Succeed use views looked up in onCreate, so they only work
 * after the dialog has been created.
 */
package com.zalrolio.vod.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

public class Dialog_progressBarScan extends BaseDialog {
	
	private TextView progressbarScan_progress;
	private TextView progressbarScan_title;
	private View succeedImg;
	private View scanProbar;
	private String mTitleText,mProgressText; 
	public interface onMyDialogListener {
		public void loadData(String path);
	}
	/**
	 * theme and resid are ignored: the dialog always uses R.style.Dialog and gets no title or
	 * progress text, so onCreate hides both lines until they are set.
	 */
	public Dialog_progressBarScan(Context context, int theme, int resid) {
		super(context, R.style.Dialog);
		
	}

	public Dialog_progressBarScan(Context context,String title, String progress){
		super(context, R.style.Dialog);
		mTitleText = title;
		mProgressText = progress;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progressbar_scan_song);
		addReleaseView(R.id.progressbar_bg , R.drawable.scan_bg);
		succeedImg = findViewById(R.id.progressbarScan_succeed_img);
		scanProbar = findViewById(R.id.progressbarScan_pb);
		progressbarScan_title = (TextView) findViewById(R.id.progressbarScan_title_tv);
		progressbarScan_progress = (TextView) findViewById(R.id.progressbarScan_progress_tv);
		
		if(mTitleText != null ){
			progressbarScan_title.setText(mTitleText);
		}else{
			progressbarScan_title.setVisibility(View.GONE);
		}
		if( mProgressText != null){
			progressbarScan_progress.setText(mProgressText);
		}else{
			progressbarScan_progress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @param title 设置对话框的标题，例如扫描歌曲
	 */
	public void setTitleName(String title){
		progressbarScan_title.setText(title);
	}

	/**
	 * @param content 设置对话框的内容，例如：/mnt/nand5下共5首歌
	 */
	public void setContent(String content){
		// A progress line that onCreate hid because its text was null is made visible again here
		// before the new text is shown.
		if(progressbarScan_progress.getVisibility() == View.GONE){
			progressbarScan_progress.setVisibility( View.VISIBLE);
		}
		progressbarScan_progress.setText(content);
	}
	
	
	/**
	 * Swaps the progress view for the success image; nothing in this class swaps them back.
	 */
	public void Succeed(){
		succeedImg.setVisibility(View.VISIBLE);
		scanProbar.setVisibility(View.GONE);
	}
	 
    
    protected void finalize() throws Throwable {
		KtvLog.d(getClass().getSimpleName() + " finalize");
		super.finalize();
	};
}
