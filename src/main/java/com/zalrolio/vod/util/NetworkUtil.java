/*
 * Asks another component to change the network by broadcasting intents on SETUP_NETWORK_ACTION,
 * with extras keyed by the string constants here: the mode (AP hotspot or online), the link type
 * (Wi-Fi or Ethernet) for online mode, and an IP setup of DHCP or a manual address, gateway, mask
 * and DNS. These methods only send the request, and whatever receives the broadcast applies it.
 * Other methods query the Wi-Fi and connectivity system services, schedule a wake-up alarm
 * broadcast, or pass stored network type and IP settings through to SharedPreferencesUtil.
 */
package com.zalrolio.vod.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.util.Locale;

public class NetworkUtil {
	/**
	 * Every broadcast in this class uses this action, including setLocale, which writes the same
	 * string as a literal, so a receiver filtering on it gets all of them.
	 */
	public static final String SETUP_NETWORK_ACTION = "action.ktv.net.receiver";

	/**
	 * Integer codes, separate from the NETWORK_TYPE_* strings that travel in intents.
	 */
	public static final int WIFI_NETWORK_TYPE = 1;
	public static final int ETHE_NETWORK_TYPE = 2;

	public static final String NETWORK_MODE_KEY = "network_mode_key";
	public static final String NETWORK_MODE_AP = "ap";
	public static final String NETWORK_MODE_ONLINE = "online";

	public static final String NETWORK_TYPE_KEY = "network_type_key";
	public static final String NETWORK_TYPE_WIFI = "wifi";
	public static final String NETWORK_TYPE_ETHE = "ethe";

	public static final String AP_SSID_KEY = "ap_ssid_key";
	public static final String PWS_KEY = "wifi_pws_key";

	public static final String IP_ADDR_KEY = "ip_addr_key";
	public static final String IP_GW_KEY = "ip_gateway_key";
	public static final String IP_MASK_KEY = "ip_mask_key";
	public static final String IP_DNS_KEY = "ip_dns_key";

	public static final String IP_SETUP_KEY = "ip_setup_key";
	public static final String IP_SETUP_DHCP = "dhcp";
	public static final String IP_SETUP_MANUAL = "manual";

	/**
	 * WIFI是否可用
	 */
	public static boolean isWifiEnable(Context context){
		// Reports whether the Wi-Fi radio is switched on, not whether it is connected;
		// isNetConnect checks the connection.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	/**
	 * This overload always requests DHCP; use the longer overload for a manual IP setup.
	 */
	public static void enableAPMode(Context context, String ssid,String pws){
		Intent i = new Intent(SETUP_NETWORK_ACTION);
		i.putExtra(NETWORK_MODE_KEY, NETWORK_MODE_AP);
		i.putExtra(AP_SSID_KEY, ssid);
		i.putExtra(PWS_KEY, pws);
		i.putExtra(IP_SETUP_KEY, IP_SETUP_DHCP);

		context.sendBroadcast(i);
	}

	/**
	 * ip_setup_type must be exactly IP_SETUP_DHCP or IP_SETUP_MANUAL; anything else, null
	 * included, throws before any broadcast is sent. addr, gw, mask and dns are attached only in
	 * manual mode and are ignored for DHCP.
	 */
	public static void enableAPMode(Context context, String ssid, String pws, String ip_setup_type, String addr, String gw, String mask, String dns){
		Intent i = new Intent(SETUP_NETWORK_ACTION);
		i.putExtra(NETWORK_MODE_KEY, NETWORK_MODE_AP);
		i.putExtra(AP_SSID_KEY, ssid);
		i.putExtra(PWS_KEY, pws);
		if (IP_SETUP_DHCP.equals(ip_setup_type)) {
			i.putExtra(IP_SETUP_KEY, IP_SETUP_DHCP);
		} else if (IP_SETUP_MANUAL.equals(ip_setup_type)) {
			i.putExtra(IP_SETUP_KEY, IP_SETUP_MANUAL);
			i.putExtra(IP_ADDR_KEY, addr);
			i.putExtra(IP_GW_KEY, gw);
			i.putExtra(IP_MASK_KEY, mask);
			i.putExtra(IP_DNS_KEY, dns);
		} else {
			throw new RuntimeException("unsupport ip setup tyep:" + ip_setup_type);
		}

		context.sendBroadcast(i);
	}
	
	/**
	 * Leaving AP mode sends only the online mode, with no network type or IP extras.
	 */
	public static void disableAPMode(Context context){
		Intent i = new Intent(SETUP_NETWORK_ACTION);
		i.putExtra(NETWORK_MODE_KEY, NETWORK_MODE_ONLINE);
		context.sendBroadcast(i);
	}
	
	/**
	 * Carries a password but no SSID; the IP setup rules match the longer enableAPMode overload.
	 */
	public static void enableWifi(Context context, String pws, String ip_setup_type, String addr, String gw, String mask, String dns){
		Intent i = new Intent(SETUP_NETWORK_ACTION);
		i.putExtra(NETWORK_MODE_KEY, NETWORK_MODE_ONLINE);
		i.putExtra(NETWORK_TYPE_KEY, NETWORK_TYPE_WIFI);
		i.putExtra(PWS_KEY, pws);
		if (IP_SETUP_DHCP.equals(ip_setup_type)) {
			i.putExtra(IP_SETUP_KEY, IP_SETUP_DHCP);
		} else if (IP_SETUP_MANUAL.equals(ip_setup_type)) {
			i.putExtra(IP_SETUP_KEY, IP_SETUP_MANUAL);
			i.putExtra(IP_ADDR_KEY, addr);
			i.putExtra(IP_GW_KEY, gw);
			i.putExtra(IP_MASK_KEY, mask);
			i.putExtra(IP_DNS_KEY, dns);
		} else {
			throw new RuntimeException("unsupport ip setup tyep:" + ip_setup_type);
		}
	
		context.sendBroadcast(i);
	}
	
	/**
	 * Same DHCP/manual rules as enableWifi, with no password extra.
	 */
	public static void enableEthe(Context context, String ip_setup_type, String addr, String gw, String mask, String dns){
		Intent i = new Intent(SETUP_NETWORK_ACTION);
		i.putExtra(NETWORK_MODE_KEY, NETWORK_MODE_ONLINE);
		i.putExtra(NETWORK_TYPE_KEY, NETWORK_TYPE_ETHE);
		
		if(IP_SETUP_DHCP.equals(ip_setup_type)){
			i.putExtra(IP_SETUP_KEY, IP_SETUP_DHCP);
		}else if(IP_SETUP_MANUAL.equals(ip_setup_type)){
			i.putExtra(IP_SETUP_KEY, IP_SETUP_MANUAL);
			i.putExtra(IP_ADDR_KEY, addr);
			i.putExtra(IP_GW_KEY, gw);
			i.putExtra(IP_MASK_KEY, mask);
			i.putExtra(IP_DNS_KEY, dns);
		}else{
			throw new RuntimeException("unsupport ip setup tyep:" + ip_setup_type);
		}
	
		context.sendBroadcast(i);
	}
	
	/**
	 * timeInMillis is a delay added to the current time, not an absolute time: 1000 fires the
	 * android.alarm.apkstart.action broadcast about one second later, waking the device.
	 * FLAG_CANCEL_CURRENT with request code 0 cancels the pending intent from any earlier call
	 * first.
	 */
	public static void setAlarmTime(Context context,long timeInMillis) {  
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        Intent intent = new Intent("android.alarm.apkstart.action");  
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);  
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInMillis, sender);  
	}  
	private static final String LOCALE ="locale";
	/**
	 * Reuses the network action with mode "language" and the Locale as a serializable extra under
	 * "locale", then arms the one-second alarm.
	 */
	public static void setLocale(Context context, Locale locale){
		Intent localIntent = new Intent("action.ktv.net.receiver");
		Bundle localBundle=new Bundle();
		localIntent.putExtra(NETWORK_MODE_KEY, "language");
		localBundle.putSerializable(LOCALE, locale);
		localIntent.putExtras(localBundle);
		context.sendBroadcast(localIntent);
		setAlarmTime(context,1000);
	}
	/**
	 * Returns the stored type from SharedPreferencesUtil, not the live connection;
	 * getActiveNetworkState reads that.
	 */
	public static int  getNetworkType(Context context) {
		return SharedPreferencesUtil.getNetworkType(context);
	}
	public static void setNetworkType(Context context, int type) {
		SharedPreferencesUtil.setNetworkType(context, type);
	}

	public static boolean isEtheIpAuto(Context context) {
		return SharedPreferencesUtil.getEtheIpAuto(context);
	}
	public static void setEtheIpAuto(Context context, boolean auto) {
		SharedPreferencesUtil.setEtheIpAuto(context,auto);
	}

	public static void setEtheIPInfo(Context context, String ip, String zw, String wg, String dns){
		SharedPreferencesUtil.setEtheIPInfo(context, ip, zw, wg, dns);
	}
	public static String[] getEtheIPInfo(Context context) {
		return SharedPreferencesUtil.getEtheIPInfo(context);
	}
	
	public static void setWifiIPInfo(Context context, String ip, String zw, String wg, String dns){
		SharedPreferencesUtil.setWifiIPInfo(context, ip, zw, wg, dns);
	}

	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when there is none;
	 * compare it with ConnectivityManager constants, not WIFI_NETWORK_TYPE or ETHE_NETWORK_TYPE.
	 */
	public static int getActiveNetworkState(Context context){
		final ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = con.getActiveNetworkInfo();
		if(networkInfo == null){
			return -1;
		}
		return networkInfo.getType();
	}

	/**
	 * 检测网络连接是否可用
	 */
	public static boolean isNetConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = manager.getActiveNetworkInfo();
		// An active network that is still connecting counts as not connected.
		if (activeInfo != null && activeInfo.isConnected()){
			return true;
		}
		return false;
	}

}
