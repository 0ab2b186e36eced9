/*
 * Shows a dialog with a QR code for a phone app page whose URL carries a connection code built
 * from the device's active IP address through PhoneInfo.ipToLong, and shows the same code as text.
 */
package com.zalrolio.vod.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.util.CreateQRImage;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.sc.tv.vod.R;

public class DialogPhoneApp extends BaseDialog{
    private ImageView phoneCode;
    private TextView phoneCodeTv;
    private CreateQRImage mCreateQRImage;

    public DialogPhoneApp(Context context) {
        super(context,R.style.CustomDialog);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_phone_app);

        phoneCode = (ImageView) findViewById(R.id.phone_code_img);
        // Created in onCreate, so show() must call super.show() first for this to exist.
        mCreateQRImage = new CreateQRImage(phoneCode, 150, 150, 1);

        phoneCodeTv = (TextView) findViewById(R.id.phone_code_tv);
    }
    @Override
    public void show() {
        super.show();

        String path = "http://data.vod-vendor.example/KTV/product/phone_sc/app/app.html";
        // The code is recomputed on each show, so it follows the current active address.
        path += "?connCode=" + PhoneInfo.ipToLong(PhoneInfo.getActiveIpAddress());
        LogUtil.i("KtvPhoneQRCode 扫描二维码:" + path);
        mCreateQRImage.createQRImage(path);
        phoneCodeTv.setText("手机连接码:" + PhoneInfo.ipToLong(PhoneInfo.getActiveIpAddress()));
    }
}
