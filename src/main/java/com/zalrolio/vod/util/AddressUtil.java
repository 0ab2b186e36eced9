/*
 * Looks up the location behind an IP address over plain HTTP GET requests. The connection method
 * returns the response body stream only on HTTP 200. getStringFromIs drains that stream into a
 * String, and parseTaobao turns the JSON into a "country region city" text. GetNetAura does not
 * use these helpers: it makes its own request with a browser user-agent and collapses repeated or
 * placeholder location parts.
 */
package com.zalrolio.vod.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressUtil {
	public final static String URL = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
	public final static String URL2 = "http://www.cmyip.com/";
	public final static String URL3 = "http://pv.sohu.com/cityjson?ie=utf-8";

	public static void log(String msg) {
		LogUtil.i(AddressUtil.class.getSimpleName() + " " + msg);
	}

	public static String getAddress(String ip) {
		String result = null;

		String path = URL.substring(0, URL.lastIndexOf('=') + 1) + ip;
		log(path);

		InputStream is = connection(path);
		if (is != null) {
			String contentS = getStringFromIs(is);
			log("contentS:" + contentS);

			if (contentS != null) {
				result = parseTaobao(contentS);
			}
		}

		return result;
	}

	private static String parseTaobao(String content) {
		String result = null;
		if (content != null) {
			// Strips an XML string wrapper if one is present, then removes every whitespace
			// character, including spaces inside values, before parsing.
			String json = content
					.replace("<string xmlns=\"http://tempuri.org/\">", "")
					.replace("</string>", "")
					.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "")
					.replaceAll("\\s*|\t|\r|\n", "");

			// Starts as "" so that a non-zero code or any JSONException returns "" instead of
			// null; null comes back only when content is null.
			result = "";
			try {
				JSONObject jsonobj = new JSONObject(json);
				int code = jsonobj.getInt("code");
				if (code == 0) {
					JSONObject dataJson = new JSONObject(
							jsonobj.getString("data"));
					String country = dataJson.getString("country");
					String region = dataJson.getString("region");
					String city = dataJson.getString("city");

					result = country + " " + region + " " + city;
				}
				log(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Fetches and logs the response body, but result is never assigned, so this method always
	 * returns null.
	 */
	public static String getAddress2(String ip) {
		String result = null;

		String path = URL2 + ip;
		log(path);

		InputStream is = connection(path);
		if (is != null) {
			String contentS = getStringFromIs(is);
			log("contentS22222222:" + contentS);
		}
		return result;
	}

	/**
	 * Like getAddress2, it only logs the body and always returns null.
	 */
	public static String getAddress3(String ip) {
		String result = null;

		String path = URL3 + ip;
		log(path);

		InputStream is = connection(path);
		if (is != null) {
			String contentS = getStringFromIs(is);
			log("contentS333333:" + contentS);
		}
		return result;
	}

	/**
	 * Copies the stream in 1024-byte chunks and closes both streams in finally. After a read error
	 * it returns whatever bytes arrived, decoded with the platform default charset. It never
	 * returns null.
	 */
	public static String getStringFromIs(InputStream is) {
		byte[] buffer = new byte[1024];
		int len;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			try {
				os.close();
				is.close();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return new String(os.toByteArray());
	}

	/**
	 * Any exception, including a timeout after 10 seconds or a malformed path, is swallowed, as is
	 * any status other than 200; in those cases null is returned. Callers must read and close the
	 * returned stream.
	 */
	public static InputStream connection(String path) {
		InputStream is = null;
		HttpURLConnection httpConn;
		try {
			URL url = new URL(path);
			log("请求地址:" + path);

			httpConn = (HttpURLConnection) url.openConnection();

			HttpUtil.handlerCert(httpConn, path);

			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("GET");
			httpConn.setConnectTimeout(10 * 1000);
			httpConn.setReadTimeout(10 * 1000);

			int responseCode = httpConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {
				is = httpConn.getInputStream();
			}
		} catch (Exception e) {

		}

		return is;
	}

	/*****
	 * 获取当前网络所在地区
	 */
	public static String GetNetAura() {
		// Every failure path sets the result to "": a non-200 status, a non-zero code, or any
		// exception.
		String UA = "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36";
		String result_string = "";
		try {
			String address = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
			URL url = new URL(address);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(10 * 1000);
			urlConnection.setReadTimeout(10 * 1000);
			urlConnection.setRequestProperty("user-agent", UA);
			if (urlConnection.getResponseCode() == 200) {
				InputStream in = urlConnection.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(in));
				StringBuilder result = new StringBuilder();
				String tmpString;
				try {
					while ((tmpString = bufferedReader.readLine()) != null) {
						// Lines are joined back together with '\n', which the JSON parser accepts
						// as whitespace.
						result.append(tmpString + "\n");
					}
				} finally {
					bufferedReader.close();
					in.close();
				}

				JSONObject jsonObject = new JSONObject(result.toString());
				// optString turns a missing code into "", which is not "0" and so falls to the
				// interface-error branch.
				String code = jsonObject.optString("code");
				log("地址JSON：" + result.toString());

				if (code.equals("0")) {
					// If data is missing, optJSONObject returns null, and the next optString call
					// throws. The catch below then returns "".
					JSONObject data = jsonObject.optJSONObject("data");
					String country = data.optString("country");
					String region = data.optString("region");
					String city = data.optString("city");

					// Drops empty or "XX" parts and merges duplicates. Examples: region "XX" gives
					// country only; region equal to city gives "country region"; an empty city
					// with region equal to country gives country only.
					if (TextUtils.isEmpty(region) || region.equals("XX")) {
						result_string = country;
					} else {
						if (!TextUtils.isEmpty(city) && !city.equals("XX")) {
							if (region.equals(city)) {
								result_string = country + " " + region;
							} else {
								result_string = country + " " + region + " "
										+ city;
							}
						} else {
							if (country.equals(region)) {
								result_string = country;
							} else {
								result_string = country + " " + region;
							}
						}
					}

					log("您的地址是：" + result_string);
				} else {
					result_string = "";
					log("IP接口异常，无法获取IP地址！");
				}
			} else {
				result_string = "";
				log("网络连接异常，无法获取IP地址！");
			}
		} catch (Exception e) {
			result_string = "";
			log("获取IP地址时出现异常，异常信息是：" + e.toString());
		}

		return result_string;
	}
}
