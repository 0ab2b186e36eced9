/*
 * Shows a right-docked dialog that either lists a title with up to four song lines or shows a
 * single alert message, never both at once. The caller uses show(), which opens the dialog, sizes
 * it from the app-wide screen width and then fills it through one of the two setText overloads.
 * Each overload blanks the fields the other one fills.
 */
package com.zalrolio.vod.pop.popSpeech;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dialog.BaseDialog;
import com.sc.tv.vod.R;

public class PopupWindowSpeech extends BaseDialog{
	private final Context mContext;
	private TextView mTitleTv;
	private TextView mAlertTv;
	private TextView[] mSongTvArr = new TextView[4];

	/**
	 * 点歌语音
	 */
	public PopupWindowSpeech(Context context) {
		super(context, R.style.CustomDialog);
		mContext = context;
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_speech);
		setCanceledOnTouchOutside(false);

		mTitleTv = (TextView) findViewById(R.id.speech_title);
		mAlertTv = (TextView) findViewById(R.id.speech_alert);
		mSongTvArr[0] = (TextView) findViewById(R.id.speech_song1);
		mSongTvArr[1] = (TextView) findViewById(R.id.speech_song2);
		mSongTvArr[2] = (TextView) findViewById(R.id.speech_song3);
		mSongTvArr[3] = (TextView) findViewById(R.id.speech_song4);
	}

	public void show(View parent,String[] numSongs, String alertHint) { 
		// Showing first lets the dialog run onCreate on its first display, so the text views are
		// looked up before setText touches them.
		this.show();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Screen width picks a fixed window size: 800 gives 266x600, 1024 gives 340x768, and any
		// other width gives 385x800.
		if (MyApplication.mFullWidth == 800) {
			params.width = 266;
			params.height = 600;
		}else if(MyApplication.mFullWidth == 1024){
			params.width = 340;
			params.height = 768;
		}else{
			params.width = 385;
			params.height = 800;
		}
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		getWindow().setAttributes(params);

		if(TextUtils.isEmpty(alertHint)){
			setText(numSongs);
		}else{
			setText(alertHint);
		}
	}

	/**
	 * Index 0 is the title and indexes 1 to 4 fill the four song views, so a null or empty array
	 * fails on index 0. With three entries, songs 1 and 2 are set and views 3 and 4 keep their
	 * earlier text.
	 */
	public void setText(String[] numSongs) {
		mTitleTv.setText(numSongs[0]);
		mAlertTv.setText("");
		for(int i = 1; i < numSongs.length && i < mSongTvArr.length +1; i++){
			mSongTvArr[i-1].setText(numSongs[i]);
		}
	}
	public void setText(String alertHint) {
		mAlertTv.setText(alertHint);
		mTitleTv.setText("");
		for(int i = 1; i < mSongTvArr.length + 1; i++){
			mSongTvArr[i-1].setText("");
		}
	}
}
