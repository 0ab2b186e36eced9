/*
 * Loads server endpoint settings into static MyApplication fields in two passes: first the values
 * last saved in SharedPreferences, so an offline or failed start still has known endpoints, then,
 * when online, a downloaded key=value text file read line by line through parseInputStream. Each
 * recognised line overwrites its static field and is written back to preferences only when it
 * differs from the stored copy. Everything runs on the caller's thread, including the blocking
 * HTTP read.
 */
package com.zalrolio.vod.activity.init;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ConnectTimeout;
import com.zalrolio.vod.util.HttpUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CloudConfigManager {
	private static final String TAG = "CloudConfigManager";
 

	private static void log(String s){
		LogUtil.i(TAG + " " + s);
	}
	
	public static void doGetConfig(){
		Context context = MyApplication.getInstance().getApplicationContext();
		
		// These stored copies both seed the static fields and serve as the baseline for deciding
		// below whether a downloaded value must be saved.
		String oldWebSerUrl =  SharedPreferencesUtil.getCloudWebServiceUrl(context);
		String oldVodUrl =  SharedPreferencesUtil.getCloudVodUrl(context);
		String oldDataUrl =  SharedPreferencesUtil.getCloudDataUrl(context);
		String oldRecordUrl =  SharedPreferencesUtil.getCloudRecordUrl(context);
		String oldUpgradeUrl =  SharedPreferencesUtil.getCloudUpgradeUrl(context);
		String oldMarketUrl =  SharedPreferencesUtil.getCloudMarketUrl(context);
		String oldUpgradeDbUrl =  SharedPreferencesUtil.getCloudUpgradeDbUrl(context);
		String oldApkUpgradeUrl =  SharedPreferencesUtil.getApkUpgradeUrl(context);
		String oldAuthorizeUrl =  SharedPreferencesUtil.getAuthorizeUrl(context);
		// The stored key is only compared against the download; unlike the other settings it is
		// never copied into a MyApplication field.
		String oldTviewKey =  SharedPreferencesUtil.getTviewKey(context);
		log("获取SP的WebSerUrl="+oldWebSerUrl);
		log("获取SP的VodUrl="+oldVodUrl);
		log("获取SP的DataUrl="+oldDataUrl);
		log("获取SP的RecordUrl="+oldRecordUrl);
		log("获取SP的oldUpgradeUrl="+oldUpgradeUrl);
		log("获取SP的oldMarketUrl="+oldMarketUrl);
		log("获取SP的oldUpgradeDbUrl="+oldUpgradeDbUrl);
		log("获取SP的oldApkUpgradeUrl="+oldApkUpgradeUrl);
		log("获取SP的oldAuthorizeUrl="+oldAuthorizeUrl);
		
		// Empty or null stored values leave the field's current value untouched.
		if(!TextUtils.isEmpty(oldWebSerUrl)){
			MyApplication.WEB_SERVICE = oldWebSerUrl;
		}
		if(!TextUtils.isEmpty(oldVodUrl)){
			// The VOD setting packs two values separated by a pipe: a stored a|b makes VOD_URL a
			// and PRIVATE_KEY b, while a value without a pipe sets only VOD_URL.
			String[] strings = StringUtil.getSplitRegex(oldVodUrl, "\\|");
			if(!TextUtils.isEmpty(strings[0])){
				MyApplication.VOD_URL = strings[0];
			}
			if(strings.length>=2){
				MyApplication.PRIVATE_KEY = strings[1];
			}
		}
		if(!TextUtils.isEmpty(oldDataUrl)){
			MyApplication.DATA_URL = oldDataUrl;
		}
		if(!TextUtils.isEmpty(oldRecordUrl)){
			MyApplication.RECORD_URL = oldRecordUrl;
		}
		if(!TextUtils.isEmpty(oldUpgradeUrl)){
			MyApplication.UPGRADE_URL = oldUpgradeUrl;
		}
		if(!TextUtils.isEmpty(oldMarketUrl)){
			MyApplication.MARKET_URL = oldMarketUrl;
		}
		if(!TextUtils.isEmpty(oldUpgradeDbUrl)){
			MyApplication.UPGRADE_DB_URL = oldUpgradeDbUrl;
		}
		if(!TextUtils.isEmpty(oldApkUpgradeUrl)){
			MyApplication.APK_CONFIG_URL = oldApkUpgradeUrl;
		}
		if(!TextUtils.isEmpty(oldAuthorizeUrl)){
			MyApplication.AUTHORIZE_URL = oldAuthorizeUrl;
		}
		
				
		// 获取从服务器配置的路径
		
		if(!PhoneInfo.isOnline(context)){
			// Offline, the method stops after the stored pass, so no download is attempted.
			log("not online !!");
			return;
		}

		
		// 获取配置信息
		String task = "cloud_config.txt";
		String CONFIG_URL = "http://data.ktv-config.example/KTV/product/tv_vod_sdm/"+task;
	
		log("CONFIG_URL="+CONFIG_URL);

		HttpURLConnection conn = null;
		ConnectTimeout connectTimeout = null;
		try {
			URL serverUrl = new URL(CONFIG_URL);
			conn = (HttpURLConnection) serverUrl.openConnection();
			HttpUtil.handlerCert(conn, CONFIG_URL);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Both timeouts are 10000 ms; the same limit and URL go to ConnectTimeout, whose
			// finish() is called in the finally block however the request ends.
			connectTimeout = new ConnectTimeout(conn, 10000, CONFIG_URL);
			
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			// Streams for reading the response
			InputStream in = conn.getInputStream();
			// parseInputStream returns the response lines in order; a read error partway through
			// yields the lines read so far, and lines matching no prefix below are ignored.
			List<String> list = parseInputStream(in);
			String res;
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					res = list.get(i);
					log("res="+res);
					// Each prefix includes its equals sign, so UPGRADE_URL= cannot match an
					// UPGRADE_DB_URL= line and branch order does not matter; if a key repeats, the
					// last line wins.
					if(res.startsWith("WEB_SERVICE=")){
						// 获取从服务器配置的服务器路径
						String cloudurl = res.substring(res.indexOf("=") + 1,
								res.length());
						// The value is everything after the first equals sign, so DATA_URL=a=b
						// yields a=b; unlike the stored pass, an empty value is still applied
						// here.
						MyApplication.WEB_SERVICE = cloudurl;
						if(!oldWebSerUrl.equals(cloudurl)){
							SharedPreferencesUtil.setCloudWebServiceUrl(context, cloudurl);
						}
					}else if(res.startsWith("VOD_URL=")){
						// 获取从服务器配置的歌曲路径
						String cloudurl = res.substring(res.indexOf("=") + 1,
								res.length());
						
						// Same a|b split as the stored pass; an empty first part keeps the current
						// VOD_URL while a second part still replaces PRIVATE_KEY.
						String[] strings = StringUtil.getSplitRegex(cloudurl, "\\|");
						log("获取歌库url="+strings[0]+" len="+strings.length);
						if(!TextUtils.isEmpty(strings[0])){
							MyApplication.VOD_URL = strings[0];
						}
						if(strings.length>=2){
							MyApplication.PRIVATE_KEY = strings[1];
						}
						
						if(!oldVodUrl.equals(cloudurl)){
							SharedPreferencesUtil.setCloudVodUrl(context, cloudurl);
						}
					}else if(res.startsWith("DATA_URL=")){
						String cloudurl = res.substring(res.indexOf("=") + 1,
								res.length());
						MyApplication.DATA_URL = cloudurl;
						if(!oldDataUrl.equals(cloudurl)){
							SharedPreferencesUtil.setCloudDataUrl(context, cloudurl);
						}
					}else if(res.startsWith("RECORD_URL=")){
						String cloudurl = res.substring(res.indexOf("=") + 1,
								res.length());
						MyApplication.RECORD_URL = cloudurl;
						if(!oldRecordUrl.equals(cloudurl)){
							SharedPreferencesUtil.setCloudRecordUrl(context, cloudurl);
						}
					}else if(res.startsWith("UPGRADE_URL=")){
						String cloudurl = res.substring(res.indexOf("=") + 1, res.length());
						MyApplication.UPGRADE_URL = cloudurl;
						if(!oldUpgradeUrl.equals(cloudurl)){
							SharedPreferencesUtil.setCloudUpgradeUrl(context, cloudurl);
						}
					}else if(res.startsWith("MARKET_URL=")){
						String cloudurl = res.substring(res.indexOf("=") + 1, res.length());
						MyApplication.MARKET_URL = cloudurl;
						if(!oldMarketUrl.equals(cloudurl)){
							SharedPreferencesUtil.setCloudMarketUrl(context, cloudurl);
						}
					}else if(res.startsWith("UPGRADE_DB_URL=")){
						String cloudurl = res.substring(res.indexOf("=") + 1, res.length());
						MyApplication.UPGRADE_DB_URL = cloudurl;
						if(!oldUpgradeDbUrl.equals(cloudurl)){
							SharedPreferencesUtil.setCloudUpgradeDbUrl(context, cloudurl);
						}
					}else if(res.startsWith("UPGRADE_APP_URL=")){
						// 获取从服务器配置的app版本升级地址
						String cloudurl = res.substring(res.indexOf("=") + 1, res.length());
						MyApplication.APK_CONFIG_URL = cloudurl;
						if(!oldApkUpgradeUrl.equals(cloudurl)){
							SharedPreferencesUtil.setApkUpgradeUrl(context, cloudurl);
						}
					}else if(res.startsWith("AUTHORIZE_URL=")){
						String cloudurl = res.substring(res.indexOf("=") + 1, res.length());
						MyApplication.AUTHORIZE_URL = cloudurl;
						if(!oldAuthorizeUrl.equals(cloudurl)){
							SharedPreferencesUtil.setAuthorizeUrl(context, cloudurl);
						}
					}else if(res.startsWith("TVIEW_KEY=")){
						// 获取从服务器配置的key
						String cloudurl = res.substring(res.indexOf("=") + 1, res.length());
						// The key is persisted for later reads but, as in the stored pass, not
						// placed in any static field.
						if(!oldTviewKey.equals(cloudurl)){
							SharedPreferencesUtil.setTviewKey(context, cloudurl);
						}
					}
				}
			}
			// The stream is closed here only when all lines were handled without an exception; the
			// finally block still disconnects in every case.
			if (in != null) {
				in.close();
			}

		} catch (Exception e) {
			// Failures are printed and swallowed; fields already set from earlier lines keep their
			// new values.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (connectTimeout != null) {
				connectTimeout.finish();
			}
		}
	}

	
	/**
	 * Reads the stream as UTF-8, one list entry per line; a null stream gives an empty list.
	 */
	private static List<String> parseInputStream(InputStream inputStream) {
		LogUtil.i(TAG + " 开始解析parseInputStream");
		List<String> musicInfos = new ArrayList<String>();
		if (inputStream != null) {
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF-8"));
				String line = "";
				while ((line = reader.readLine()) != null) {
					musicInfos.add(line);
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return musicInfos;
	}
 
}
