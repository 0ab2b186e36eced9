/*
 * Keeps a floating system-window overlay that shows a QR code linking phones to a local web page,
 * together with a caption. show() inflates the view once, adds it to the WindowManager when it is
 * not already shown and then refreshes the QR image; hide() removes it again, and isHide tracks
 * which state the window is in. Screen size lives in static fields shared by all instances and set
 * by updateScreenSize, and getDipScale turns it into the scale used for the image size and the
 * overlay position. updateQrCode picks the encoded text from the WebSocket and connection flags in
 * MyApplication and from the device's active IP.
 */
package com.zalrolio.vod.remotedisplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.CreateQRImage;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

public class RemoteQrCodeView {

    private CreateQRImage mCreateQRImage;
    private Activity mContext;
    private ViewGroup mView;
    private boolean isHide = true;
    // 初始要检测IP
    private String oldIp = "";
    private String oldLocaleKey = "";
    private TextView mQrText;

    /**
     * Defaults used until updateScreenSize runs; with a width of 1024 the scale is 1024/1280 =
     * 0.8.
     */
    public static int mFullWidth = 1024;
    public static int mFullHeight = 768;

    public static boolean is600P = false;

    public RemoteQrCodeView(Activity context) {
        mContext = context;
        isHide = true;
    }

    /**
     * Should run before the first show(), because init sizes the image only once, when the view is
     * first inflated. A width of 800 forces the height to 600 and selects the 600P layout.
     */
    public void updateScreenSize(){
        WindowManager windowManager = mContext.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        mFullHeight = display.getHeight();
        mFullWidth = display.getWidth();
        if (mFullWidth == 800){
            is600P = true;
            mFullHeight = 600;
        }else {
            is600P = false;
        }
    }

    public void show() {
        init();
        // Guarding on isHide avoids adding the same view to the WindowManager twice, which throws.
        if (isHide) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int widthPixels = dm.widthPixels;
            int type = LayoutParams.TYPE_PHONE;
            // Not focusable and not touch modal, so key focus stays with the activity and touches
            // outside the overlay reach the windows below.
            int flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_BLUR_BEHIND;
            LayoutParams params = new LayoutParams(type);
            params.flags = flags;
            params.format = PixelFormat.TRANSPARENT;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            // In 600P mode with a width of 800, x is 1639 * 800/1920, truncated to 682 px.
            if(is600P){
                params.x = (int)(1639 * getDipScale());
                params.y = 300;

            }else{
                params.x = 30;
                params.y = 150;

            }
            params.height = LayoutParams.WRAP_CONTENT;
            params.width = LayoutParams.WRAP_CONTENT;

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(mView, params);
            isHide = false;
            if (mQrText != null){
                int strId = R.string.phone_title;
                // The caption is set on each show because hide() clears it.
                if(MyApplication.isWebSocket){
                    strId = R.string.phoneWeixin;
                }
                mQrText.setText(strId);
            }
        }

        // Runs on every show, even when the overlay was already visible.
        updateQrCode();
    }

    public static float getDipScale(){
        // Maps the current width to a scale against 1920 in 600P mode or against 1280 otherwise,
        // e.g. 800/1920 ≈ 0.417.
        return is600P?(mFullWidth/1920.0f):(mFullWidth/1280.0f);
    }


    public void hide() {
        if (!isHide && mView != null) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Immediate removal detaches the view synchronously, so a following show() can add it
            // again at once.
            wm.removeViewImmediate(mView);
            isHide = true;
            mQrText.setText("");
        }
    }

    public void dimiss() {
        hide();
    }

    public void updateQrCode() {
        if (mView != null) {
            String path;
            if(MyApplication.isWebSocket){
                String ip;
                // The page path is the active IP on port 8080 under /demo/, followed by the saved
                // locale key and _index.html. In this branch the image is regenerated on every
                // call, and the old values only limit logging.
                if (MyApplication.isWeixinConnected) {
                    ip = PhoneInfo.getActiveIpAddress();
                    path = "http://" + ip + ":8080/demo/";

                    String localeKey = SharedPreferencesUtil.getLangage_key(mContext);
                    path += localeKey+"_index.html";
                    if (!ip.equals(oldIp) || !localeKey.equals(oldLocaleKey)) {
                        oldIp = ip;
                        oldLocaleKey = localeKey;
                        LogUtil.i("KtvPhoneQRCode 扫描二维码:" + path);
                    }
                    mCreateQRImage.createQRImage(path,mContext,R.drawable.qrcode_logo);
                }else{
                    // Without a connection, the localized network-loss message is encoded instead
                    // of a link.
                    path = MyApplication.getInstance().getString(R.string.weChatNetworkLoss);
                    mCreateQRImage.createQRImage(path);
                }
                LogUtil.e("扫描二维码-异显："+path);
            }else{
                String ip = PhoneInfo.getActiveIpAddress();
                path = "http://" + ip + ":8080/demo/";
                // The locale is fixed here, so only an IP change triggers a new image; oldIp
                // starts empty, so the first call always generates one.
                String localeKey = "zh_cn";
                if (!ip.equals(oldIp) || !localeKey.equals(oldLocaleKey)) {
                    oldIp = ip;
                    oldLocaleKey = localeKey;
                    path +=  localeKey+"_index.html";
                    LogUtil.e("扫描二维码-异显："+path);
                    mCreateQRImage.createQRImage(path);
                }
            }
        }
    }

    private void init() {
        if (mView == null) {
            // Inflated only once; later shows reuse this view and its sizes.
            mView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.presentation_qrcode, null);
            ImageView image = (ImageView) mView.findViewById(R.id.qrcode_iv);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // The image side is 230 * scale in 600P mode, e.g. 95 px at a width of 800, and 150 *
            // scale otherwise, e.g. 120 px at a width of 1024.
            if(is600P){
                params.height = (int)(230.0f*getDipScale());
                params.width = (int)(230.0f*getDipScale());
            }else{
                params.height = (int)(150.0f*getDipScale());
                params.width = (int)(150.0f*getDipScale());
            }
            image.setLayoutParams(params);
            mQrText = (TextView) mView.findViewById(R.id.qrcode_tv);
            KtvLog.d("qrcode setText");
            // The QR generator is bound to the image view once here, and updateQrCode draws into
            // it afterwards.
            if (mFullWidth == 720) {
                mCreateQRImage = new CreateQRImage(image,350,350,1);
            } else {
                mCreateQRImage = new CreateQRImage(image,350,350,1);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        KtvLog.d(getClass().getSimpleName()+" finalize");
        super.finalize();
    }

}
