/*
 * Shows a dialog with a QR code that encodes a login link for sharing one recording, plus the song
 * and singer names. The QR helper is built in onCreate and rebuilt by show if an earlier dismissal
 * cleared it. show must call Dialog.show first so that onCreate has set up the views it writes to.
 * Closing through the button or any other dismissal releases the QR helper.
 */
package com.zalrolio.vod.fragmentframe.record.share;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.util.CreateQRImage;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

/**
 * 得到二维码图片后的显示
 */
public class DialogQRcode extends BaseDialog implements android.view.View.OnClickListener {

	private Context mContext;
	/** 关闭按钮 */
	private View qrcode_close_iv;
	/** 屏幕二维码 */
	private CreateQRImage createWebQRImage;
	/** 歌名 */
	private TextView qrcodeName;
	/** 歌星 */
	private TextView qrcodeSinger;

	public DialogQRcode(Context context) {
		super(context, R.style.CustomDialog);
		this.mContext = context;

		// Clears the helper after each dismissal, so the next show call creates a fresh one.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (createWebQRImage != null)
					createWebQRImage.dismiss();
				createWebQRImage = null;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_record_qrcode);
		initView();
	}

	private void initView() {

		// 二维码
		ImageView phone_web_img = (ImageView) findViewById(R.id.qrcode_web_iv);
		createWebQRImage = new CreateQRImage(phone_web_img, 150, 150, 1);

		qrcodeName = (TextView) findViewById(R.id.qrcode_name);
		qrcodeSinger = (TextView) findViewById(R.id.qrcode_singer);

		// 关闭
		qrcode_close_iv = findViewById(R.id.qrcode_close_iv);
		qrcode_close_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.qrcode_close_iv) {
			dismiss();
		}
	}

	/**
	 * 特殊的show方法，同时生成二维码，显示自己
	 * 
	 * @param name
	 *            注册名
	 * @param pass
	 *            密码
	 * @param krecord
	 *            传入录音的数据，可获得录音的地址
	 * 
	 * */
	public void show(String name, String pass, Krecord krecord, final View view) {
		if (!isShowing()) {
			// Must come first: on the first display it triggers onCreate, which looks up the views
			// used below.
			show();
			if (createWebQRImage == null)
				createWebQRImage = new CreateQRImage((ImageView) findViewById(R.id.qrcode_web_iv), 150, 150, 1);
			// Each query value is URL-encoded. For example, a name containing a space or an
			// ampersand stays a single escaped parameter and does not break the query string.
			String path = MyApplication.WEB_SERVICE + "/tviewRecord/login.do" + "?NAME=" + encode(name) + "&PASS=" + encode(pass) + "&FILENAME=" + encode(krecord.getFILENAME());
			// 日志中不输出密码
			LogUtil.i("分享登录的二维码："+path.replace("&PASS=" + encode(pass), "&PASS=***"));
			qrcodeName.setText("歌名："+krecord.getSONGNAME());
			qrcodeSinger.setText("歌星："+krecord.getSINGER());
			
			createWebQRImage.createQRImage(path);
			qrcode_close_iv.requestFocus();
		}
	}

	/**
	 * Uses UTF-8 percent-encoding. A null value becomes the text null through String.valueOf, and
	 * if the charset were unsupported the value is returned unencoded.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	public void dismiss() {
		// super.dismiss also fires the dismiss listener, so the helper's dismiss can run twice
		// before the field is cleared.
		if (createWebQRImage != null){
			createWebQRImage.dismiss();
		}
		super.dismiss();
	}
	
	@Override
	protected void finalize() throws Throwable {
		KtvLog.d(getClass().getSimpleName()+" finalize");
		super.finalize();
	}

}
