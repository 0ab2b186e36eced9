/*
 * Shows a fixed-size contact popup inflated from pop_contact_us and centered over an anchor view.
 * The constructor sizes the window, using a larger size when RemoteQrCodeView.is600P is set, makes
 * it focusable, and calls initView. initView adds a key listener that closes the popup on Back and
 * hands other key-down events to RemoteControlManager.handlerKey.
 */
package com.zalrolio.vod.pop.popContactUs;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrolio.vod.certercontrol.RemoteControlManager;
import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.remotedisplay.RemoteQrCodeView;
import com.sc.tv.vod.R;

public class PopupWindowContactUs extends BasePopupWindow {
	private Context mContext;

	public PopupWindowContactUs(Context ct) {
		super();
		mContext = ct;
		View contentView = LayoutInflater.from(ct).inflate(
				R.layout.pop_contact_us, null);
		setContentView(contentView);
		if (RemoteQrCodeView.is600P) {
			setWidth(1305);
			setHeight(806);
		} else {
			setWidth(806);
			setHeight(498);
		}
		setFocusable(true);
		setOutsideTouchable(false);
		setTouchable(true);
		initView(contentView);
	}

	private void initView(View view) {
		// Together with setFocusable(true) on the window, this lets the content view receive the
		// remote's key events through the listener below.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
						return true;
					}
					// other keys are passed on to the remote control handling
					boolean isKey = RemoteControlManager.handlerKey(keyCode,
							event);
					if (true == isKey) {
						return true;
					}
				}
				// Returning false lets key-up events, and keys the remote handler rejects,
				// continue to other handlers.
				return false;
			}
		});
	}

	public void show(View v) {
		showAtLocation(v, Gravity.CENTER, 0, 0);

	}
}
