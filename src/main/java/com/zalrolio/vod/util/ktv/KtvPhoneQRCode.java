/*
 * Builds the text encoded in the QR code that phones scan and passes it to CreateQRImage to draw.
 * In WebSocket mode it builds a WeChat KTV URL while connected, or a network-loss string
 * otherwise, and redraws on every call. In the other mode it builds a local HTTP page URL from the
 * active IP, the configured port and the language key. It redraws only when the IP or the language
 * differs from the previous local-mode call. The connCode parameter is the active IP turned into a
 * long by PhoneInfo.ipToLong.
 */
package com.zalrolio.vod.util.ktv;

import android.content.Context;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.CreateQRImage;
import com.zalrolio.vod.util.LogHttpUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.webservice.WSY_WebService;
import com.zalrolio.vod.websocket.weixin.Constant;
import com.sc.tv.vod.R;

/**
 * 更新扫描二维码内容
 *
 */
public class KtvPhoneQRCode {

	/**
	 * Values from the last local-mode build, compared on each call so that an unchanged IP and
	 * language skip the redraw; the WebSocket branch neither reads nor updates them.
	 */
	private String oldIp = "";
	private String oldLocaleKey = "";

	public void updateWeixinQRCode(Context context,CreateQRImage mCreateQRImage){
		String url;
		
		if (MyApplication.isWebSocket) {
			if (MyApplication.isWeixinConnected) {
				StringBuffer sb = new StringBuffer();
				sb.append(WSY_WebService.getWxKtvUrl()).append("41")
						.append("&batch=").append(Constant.KEY)
						.append("&mark=1")
						.append("&language=")
						.append(SharedPreferencesUtil.getLangage_key(context))
						.append("&version=").append(0)
						.append("&clientType=zhiyin")
						.append("&connCode=")
						.append(PhoneInfo.ipToLong(PhoneInfo.getActiveIpAddress()));
				url = sb.toString();
				
				// This overload also takes the qrcode_logo drawable.
				mCreateQRImage.createQRImage(url, context,R.drawable.qrcode_logo);

				
			} else {
				url =MyApplication.getInstance().getString(R.string.weChatNetworkLoss);
				// The network-loss string is a string resource with "?&connCode=" appended, drawn
				// through the single-argument overload.
				mCreateQRImage.createQRImage(url+"?&connCode="+PhoneInfo.ipToLong(PhoneInfo.getActiveIpAddress()));
			}
			
			LogHttpUtil.e(KtvPhoneQRCode.class.getSimpleName(), "扫描二维码-异显："+url);

		}else{

			String ip = PhoneInfo.getActiveIpAddress();
			// Integer.parseInt throws NumberFormatException if the port resource is not numeric.
			int port = Integer.parseInt(context.getString(R.string.pref_port_value));
			url = "http://" + ip + ":" + port + "/demo/";
			String localeKey = SharedPreferencesUtil.getLangage_key(context);
			
			//避免二维码被重复创建，浪费资源
			if (!ip.equals(oldIp) || !localeKey.equals(oldLocaleKey)) {
				oldIp = ip;
				oldLocaleKey = localeKey;
				
				//二维码需要告诉当前语言
				url = url + localeKey + "_index.html";
				LogHttpUtil.e(KtvPhoneQRCode.class.getSimpleName(), "扫描二维码-异显："+url);
				// Continuing that example, this adds ?language=zh, and the next step adds
				// &connCode= with the IP as a long.
				url += "?language=" + SharedPreferencesUtil.getLangage_key(context);

				url = url+"&connCode="+PhoneInfo.ipToLong(PhoneInfo.getActiveIpAddress());
				mCreateQRImage.createQRImage(url);
			}
		}
	}

}
