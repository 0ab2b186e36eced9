/*
 * Lets the user pick one of four sound modes. Each click sends its mode through the SerialManager
 * singleton and, only on success, moves the highlight to the clicked button and records its number
 * in mode. On show, highlightCurrentMode focuses and highlights the button for the current mode
 * and sets mSelectedModeView, which setView later needs to unhighlight the old button. A
 * one-second throttle in isFastDoubleClick drops rapid clicks before any send.
 */
package com.zalrolio.vod.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrolio.vod.certercontrol.soundEffect.SerialManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

/**
 * 声道效果
 * 
 */
public class DialogVox extends BaseDialog implements View.OnClickListener {

	private static final int SHOW_DATA = 1;
	private Context mContext;
	private static final String TAG = DialogVox.class.getSimpleName();
	private TextView mSelectedModeView;
	private TextView vox_mode1, vox_mode2, vox_mode3, vox_mode4;
	private SerialManager mSerialManager;
	/**
	 * Time of the last accepted click; it starts at 0, so the first click always passes the
	 * throttle.
	 */
	private long lastClickTime;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATA:

				break;

			default:
				break;
			}

		};
	};

	public DialogVox(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_vox);
		this.setCancelable(true);
		mSerialManager = SerialManager.getInstance();
		View layout = findViewById(R.id.dialog_vox);
		initView(layout);
	}

	private void initView(View view) {
		vox_mode1 = (TextView) view.findViewById(R.id.vox_mode1);
		vox_mode1.setOnClickListener(this);
		vox_mode2 = (TextView) view.findViewById(R.id.vox_mode2);
		vox_mode2.setOnClickListener(this);
		vox_mode3 = (TextView) view.findViewById(R.id.vox_mode3);
		vox_mode3.setOnClickListener(this);
		vox_mode4 = (TextView) view.findViewById(R.id.vox_mode4);
		vox_mode4.setOnClickListener(this);

	}

	@Override
	public void show() {
		// The window type must be set before super.show adds the window, and TYPE_SYSTEM_ALERT
		// needs the system alert window permission.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		super.show();
		// Runs after super.show, because onCreate, which finds the mode views, runs during the
		// first show.
		highlightCurrentMode();
	}

	@Override
	protected void finalize() throws Throwable {
		KtvLog.d(getClass().getSimpleName() + " finalize");
		super.finalize();
	}

	@Override
	public void onClick(View v) {
		if (isFastDoubleClick()) {
			return;
		}
		boolean state;
		switch (v.getId()) {
		case R.id.vox_mode1:
			LogUtil.i(TAG + " " + "vox_mode1");
			// isEquals always returns false, so every accepted click sends its mode, even for the
			// button already highlighted.
			if (!isEquals(vox_mode1)) {
				state = mSerialManager.sendMode1();
				setView(vox_mode1, state);
				// mode is recorded only when the send succeeded, and the next show highlights it.
				if (state) {
					mode = 1;
				}
			}
			break;
		case R.id.vox_mode2:
			LogUtil.i(TAG + " " + "vox_mode2");
			if (!isEquals(vox_mode2)) {
				state = mSerialManager.sendMode2();
				setView(vox_mode2, state);
				if (state) {
					mode = 2;
				}
			}
			break;
		case R.id.vox_mode3:
			LogUtil.i(TAG + " " + "vox_mode3");
			if (!isEquals(vox_mode3)) {
				state = mSerialManager.sendMode3();
				setView(vox_mode3, state);
				if (state) {
					mode = 3;
				}
			}
			break;
		case R.id.vox_mode4:
			LogUtil.i(TAG + " " + "vox_mode4");
			if (!isEquals(vox_mode4)) {
				state = mSerialManager.sendMode4();
				setView(vox_mode4, state);
				if (state) {
					mode = 4;
				}
			}
			break;
		default:

			break;
		}
	}

	private boolean isEquals(TextView view) {
		return false;
	}

	/**
	 * Valid values are 1 to 4. Any other value highlights nothing and leaves mSelectedModeView unset.
	 */
	int mode = 1;

	private void highlightCurrentMode() {
		switch (mode) {
		case 1:
			vox_mode1.requestFocus();
			vox_mode1.setBackgroundResource(R.drawable.selected_screen_btn_select);
			mSelectedModeView = vox_mode1;

			break;
		case 2:
			vox_mode2.requestFocus();
			vox_mode2.setBackgroundResource(R.drawable.selected_screen_btn_select);
			mSelectedModeView = vox_mode2;
			break;
		case 3:
			vox_mode3.requestFocus();
			vox_mode3.setBackgroundResource(R.drawable.selected_screen_btn_select);
			mSelectedModeView = vox_mode3;
			break;
		case 4:
			vox_mode4.requestFocus();
			vox_mode4.setBackgroundResource(R.drawable.selected_screen_btn_select);
			mSelectedModeView = vox_mode4;
			break;
		default:
			break;
		}

	}

	private void setView(TextView tView, boolean state) {
		if (state) {
			// mSelectedModeView must already be set, which highlightCurrentMode does in show(). A failed
			// send leaves the previous highlight in place.
			mSelectedModeView.setBackgroundResource(R.drawable.selected_screen_btn);
			tView.setBackgroundResource(R.drawable.selected_screen_btn_select);
			mSelectedModeView = tView;
			Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "设置无效", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isFastDoubleClick() {
		long clickTime = System.currentTimeMillis();
		long timeD = clickTime - lastClickTime;
		// A click 1 to 999 ms after the last accepted one is dropped without moving lastClickTime,
		// so the window counts from the accepted click: accepted at 5000, a click at 5600 gives
		// 600 and is dropped, one at 6100 gives 1100 and passes. A zero or negative gap passes.
		if (0 < timeD && timeD < 1000) {
			LogUtil.i(TAG + " " + "点击太频繁啦！");
			Toast.makeText(mContext, "点击太频繁啦！", Toast.LENGTH_SHORT).show();
			return true;
		}
		lastClickTime = clickTime;
		return false;
	}
}
