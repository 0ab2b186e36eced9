/*
 * For https connections, replaces the socket factory with one built from a trust manager whose
 * checks accept any certificate chain, and sets a hostname verifier that returns true for every
 * host. Plain http connections are left unchanged. The factory is built once and cached in
 * sSslFactory.
 */
package com.zalrolio.vod.util;

import android.util.Log;

import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP 工具
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	private static SSLSocketFactory sSslFactory;

	/**
	 * Synchronized so concurrent first calls build the SSLContext only once; later calls return
	 * the cached factory.
	 */
	private static synchronized SSLSocketFactory getSslFactory() throws Exception {
		if (sSslFactory == null) {
			TrustManager[] trustAll = new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} };
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustAll, new java.security.SecureRandom());
			sSslFactory = sc.getSocketFactory();
		}
		return sSslFactory;
	}

	/**
	 * https 地址: 这个连接接受服务器的证书 (盒子的系统时间和根证书常常不对, 否则握手会失败)。
	 * http 地址不做处理。
	 */
	public static void handlerCert(HttpURLConnection conn, String url) {
		// instanceof is also false for a null conn, so null returns without error.
		if (!(conn instanceof HttpsURLConnection)) {
			return;
		}
		try {
			HttpsURLConnection https = (HttpsURLConnection) conn;
			https.setSSLSocketFactory(getSslFactory());
			https.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
		} catch (Exception e) {
			// If the factory cannot be built, the exception is thrown before either setter runs,
			// so the connection keeps its default factory and verifier and only this log line
			// records the failure.
			Log.e(TAG, "handlerCert " + url + " " + e);
		}
	}
}
