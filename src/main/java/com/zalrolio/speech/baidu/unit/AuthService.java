/*
 * Fetches an OAuth access token with an HTTP GET and returns the access_token field of the JSON
 * reply. Both public entry points pass a token URL from BdConstant to the single-argument getAuth.
 * That method connects with 10-second timeouts, logs every response header to stderr, joins the
 * body lines and parses them as JSON. Any failure, from a connection error to a body without
 * access_token, is logged and becomes a null return, so callers must treat null as no token.
 */
package com.zalrolio.speech.baidu.unit;

import com.zalrolio.speech.baidu.BdConstant;
import com.zalrolio.vod.util.ConnectTimeout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuthService {

	/**
	 * Milliseconds, used for both the connect and the read timeout and also handed to
	 * ConnectTimeout.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 10000;

	/**
	 * 获取权限token
	 * @return 返回示例：
	 * {
	 * "access_token": "24.460da4889caad24cccdb1fea17221975.2592000.1491995545.282335-1234567",
	 * "expires_in": 2592000
	 * }
	 */
	public static String getAuth() {
		return getAuth(BdConstant.UNIT_TOKEN_URL);
	}
	/**
	 * Same as getAuth but uses the token URL for the recognition REST endpoint; RestService caches
	 * its result.
	 */
	public static String getAuth2() {
		return getAuth(BdConstant.REST_TOKEN_URL);
	}
	/**
	 * 获取API访问token
	 * 该token有一定的有效期，需要自行管理，当失效时需重新获取.
	 * @param ak - 百度云官网获取的 API Key
	 * @param sk - 百度云官网获取的 Secret Key
	 * @return assess_token 示例：
	 * "24.460da4889caad24cccdb1fea17221975.2592000.1491995545.282335-1234567"
	 */
	private static String getAuth(String ak, String sk) {
		// 获取token地址
		String authHost = "https://aip.baidubce.com/oauth/2.0/token?";
		String getAccessTokenUrl = authHost
		// 1. grant_type为固定参数
		+ "grant_type=client_credentials"
		// 2. 官网获取的 API Key
		+ "&client_id=" + ak
		// 3. 官网获取的 Secret Key
		+ "&client_secret=" + sk;
		return getAuth(getAccessTokenUrl);
	}
	private static String getAuth(String getAccessTokenUrl) {
		HttpURLConnection connection = null;
		ConnectTimeout ct = null;
		BufferedReader in = null;
		try {
			URL realUrl = new URL(getAccessTokenUrl);
			// 打开和URL之间的连接
			connection = (HttpURLConnection) realUrl.openConnection();
			connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
			connection.setReadTimeout(DEFAULT_CONNECT_TIMEOUT);
			// Created only after both timeouts are set, and finished in the finally block whether
			// the request succeeds or throws.
			ct = new ConnectTimeout(connection, DEFAULT_CONNECT_TIMEOUT, getAccessTokenUrl);
			connection.setRequestMethod("GET");
			connection.connect();
			// 获取所有响应头字段
			Map<String, List<String>> map = connection.getHeaderFields();
			// 遍历所有的响应头字段
			for (String key : map.keySet()) {
				System.err.println(key + "--->" + map.get(key));
			}
			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String result = "";
			String line;
			while ((line = in.readLine()) != null) {
				// readLine drops the line breaks, which does not affect JSON parsing of the joined
				// text.
				result += line;
			}
			System.err.println("result length:" + result.length());
			JSONObject jsonObject = new JSONObject(result);
			return jsonObject.getString("access_token");
		} catch (Exception e) {
			System.err.printf("获取token失败！");
			e.printStackTrace(System.err);
		} finally {
			if (ct != null)
				ct.finish();
			if (connection != null)
				connection.disconnect();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception, since the success path returns inside the try.
		return null;
	}
}
