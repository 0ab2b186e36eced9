/*
 * Shows a fixed-size, focusable popup centred over a given view, with a QR image and two text
 * labels. The constructor inflates the layout and sizes the window. initView then binds a
 * CreateQRImage to the image view and sets the label texts. show displays the window and asks a
 * KtvPhoneQRCode to fill the image through that CreateQRImage.
 */
package com.zalrolio.vod.pop.popPhone;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.CreateQRImage;
import com.zalrolio.vod.util.ktv.KtvPhoneQRCode;
import com.sc.tv.vod.R;

public class PopPhone extends BasePopupWindow {

	private Context mContext;
	private ImageView phoneCode;// 二维码图片
	private CreateQRImage mCreateQRImage;// 生成实体二维码
	private KtvPhoneQRCode mWeixinQRCode;

	public PopPhone(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_phone, null, true);
		setContentView(view);

		int phonePopWidth = (int) mContext.getResources().getDimension(R.dimen.w_656);
		setWidth(phonePopWidth);
		int phonePopheight = (int) mContext.getResources().getDimension(R.dimen.h_755);
		setHeight(phonePopheight);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(false);
		setFocusable(true);
		initView(view);
	}

	private void initView(View view) {
		mWeixinQRCode = new KtvPhoneQRCode();
		phoneCode = (ImageView) view.findViewById(R.id.phone_code_img);
		int w = (int) mContext.getResources().getDimension(R.dimen.w_310);
		int h = (int) mContext.getResources().getDimension(R.dimen.h_310);
		// The QR image size comes from the w_310 and h_310 dimension resources, so it follows the
		// density-specific values rather than fixed pixels.
		mCreateQRImage = new CreateQRImage(phoneCode, w, h, 1);
		TextView phone_code_tv = (TextView) view.findViewById(R.id.phone_code_tv);
		ResManager.getInstance().setText(phone_code_tv, R.string.phoneWeixin, R.dimen.w_50);
		TextView phone_code_msg = (TextView) view.findViewById(R.id.phone_code_msg);
		ResManager.getInstance().setText(phone_code_msg, R.string.phoneVODMsg, R.dimen.w_35);
	}

	public void show(View view) {
		// The isShowing guard means a repeated call neither reopens the window nor regenerates the
		// code. Each fresh showing refreshes the QR image only after the window has been placed.
		if (!this.isShowing()) {
			showAtLocation(view, Gravity.CENTER, 0, 0);
			mWeixinQRCode.updateWeixinQRCode(mContext, mCreateQRImage);
		}
	}
}
