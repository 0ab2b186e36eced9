/*
 * Shows a popup with a QR code for the device's web page and instruction texts chosen by
 * MyApplication.isWebSocket. show centers the window, applies the Weixin or web texts, and posts a
 * delayed message to mHandler. mHandler builds the URL from the active IP and the saved language
 * key and regenerates the QR image only when either changed. oldState, oldIp and oldLocaleKey
 * cache what was last applied, and the dismiss listener resets them so the next show redraws
 * everything.
 */
package com.zalrolio.vod.pop.popPhone;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.certercontrol.RemoteControlManager;
import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.remotedisplay.RemoteQrCodeView;
import com.zalrolio.vod.util.CreateQRImage;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

public class PopupWindowPhone extends BasePopupWindow {
	private Context mContext;
	private TextView phone_title_tv ;
    private TextView  phone_web_tv;
    private TextView phone_content_tv;
	private TextView phone_topic_tv;
	/**
	 * String resource id of the text set last applied (phoneWeixin or web), with 0 meaning none
	 * since the last dismiss.
	 */
	private int oldState = 0;
	private String oldIp = "";
	private String oldLocaleKey = "";
	private CreateQRImage createWebQRImage;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ip = PhoneInfo.getActiveIpAddress();
			String webip = "http://" + ip + ":8080/demo/";
			String localeKey = SharedPreferencesUtil
					.getLangage_key(mContext);
			// only rebuild the QR code when the address or the language changed
			if (!ip.equals(oldIp) || !localeKey.equals(oldLocaleKey)) {
				oldIp = ip;
				oldLocaleKey = localeKey;
				webip += localeKey + "_index.html";
				LogUtil.i("KtvPhoneQRCode 扫描二维码:" + webip);
				createWebQRImage.createQRImage(webip);
			}
		};
	};

	public PopupWindowPhone(Context ct) {
		super();
		mContext = ct;
		View contentView = LayoutInflater.from(ct).inflate(R.layout.pop_phone,
				null);
		setContentView(contentView);
		if (RemoteQrCodeView.is600P) {
			setWidth(1157);
			setHeight(772);
		} else {
			setWidth(772);
			setHeight(515);
		}


		setFocusable(true);
		setOutsideTouchable(false);
		setTouchable(true);
		initView(contentView);
	}

	private void initView(View view) {
		ImageView webQR = (ImageView) view.findViewById(R.id.phone_web_img);
		createWebQRImage = new CreateQRImage(webQR, 200, 200, 0);

		TextView phone_title = (TextView) view.findViewById(R.id.phone_instructions_tv);
		phone_title.setText(R.string.phone_instructions_title);

		phone_title_tv = (TextView)view.findViewById(R.id.phone_title_tv);
		phone_web_tv = (TextView)view.findViewById(R.id.phone_web_tv);
		phone_content_tv = (TextView)view.findViewById(R.id.phone_instructionsContent_tv);
		phone_topic_tv = (TextView)view.findViewById(R.id.phone_topic_tv);

		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				createWebQRImage.dismiss();
				// the QR image must be rebuilt at the next show
				oldState = 0;
				oldIp = null;

			}
		});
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
					boolean isKey = RemoteControlManager.handlerKey(keyCode, event);
					if (true == isKey) {
						return true;
					}
				}
				return false;
			}
		});
	}
	public void show(View v) {
		// A show call while the popup is already visible changes nothing and posts no refresh.
		if (isShowing())
			return;
		showAtLocation(v, Gravity.CENTER, 0, 0);
		if (MyApplication.isWebSocket) {
			if (MyApplication.isWeixinConnected) {
				// the connection state does not change the texts
			}
			// If the mode is the same as applied since the last dismiss, return before the QR refresh
			// is posted, so IP or language changes are only checked when the mode switches or on reopening.
			if (oldState != R.string.phoneWeixin) {
				phone_title_tv.setText(R.string.phoneWeixin);
				phone_web_tv.setText(R.string.phoneWeixin);
				phone_content_tv.setText(R.string.phone_weixin_ins);
				oldState = R.string.phoneWeixin;
			} else {
				return;
			}
		} else {
			if (oldState != R.string.web) {
				phone_title_tv.setText(R.string.phone_title);
				phone_web_tv.setText(R.string.web);
				phone_content_tv.setText(R.string.phone_instructions);
				phone_topic_tv.setText("");
				oldState = R.string.web;
			} else {
				return;
			}
		}
		// The QR refresh runs 50 ms later on mHandler, after showAtLocation has returned.
		mHandler.sendEmptyMessageDelayed(0, 50);


	}

	/**
	 * Only delegates to super. The dismiss listener set in initView does the state reset.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Only logs when the object is collected, then chains to the default finalizer.
	 */
	@Override
	protected void finalize() throws Throwable {
		KtvLog.d(getClass().getSimpleName() + " finalize");
		super.finalize();
	}

}
