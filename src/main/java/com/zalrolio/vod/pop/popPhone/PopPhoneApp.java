/*
 * Shows a popup whose only dynamic content is a QR image that encodes a fixed URL string. The
 * constructor inflates and sizes the window, initView binds a CreateQRImage sized from the w_300
 * and h_300 dimensions to the image view, and show places the window and then generates the code.
 */
package com.zalrolio.vod.pop.popPhone;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.util.CreateQRImage;
import com.sc.tv.vod.R;

/**
 * 手机app扫码
 */
public class PopPhoneApp extends BasePopupWindow {

	private Context mContext;
	private CreateQRImage mCreateQRImage;// 生成实体二维码

	public PopPhoneApp(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_phone_app, null, true);
		setContentView(view);

		int phonePopWidth = (int) mContext.getResources().getDimension(R.dimen.w_578);
		setWidth(phonePopWidth);
		int phonePopheight = (int) mContext.getResources().getDimension(R.dimen.h_702);
		setHeight(phonePopheight);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(false);
		setFocusable(true);
		initView(view);
	}

	private void initView(View view) {
		ImageView phoneCode = (ImageView) view.findViewById(R.id.phone_code_img);
		int w = (int) mContext.getResources().getDimension(R.dimen.w_300);
		int h = (int) mContext.getResources().getDimension(R.dimen.h_300);
		mCreateQRImage = new CreateQRImage(phoneCode, w, h, 1);
	}

	public void show(View view) {
		if (!this.isShowing()) {
			// Unlike the centred PopPhone, this window is shifted 580 px right and 30 px down from
			// the centred position.
			showAtLocation(view, Gravity.CENTER, 580, 30);
			String urlPath = "http://data.qrhost.example/KTV/product/phone_sc/app/app.html";
			// The QR image is regenerated on every fresh showing, with the app_logo drawable
			// passed along with the URL.
			mCreateQRImage.createQRImage(urlPath, mContext, R.drawable.app_logo);
		}
	}
}
