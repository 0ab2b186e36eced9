package com.zalrolio.vod.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 设备信息: 机器码, 版本号, IP/MAC 地址, 网络状态
 */
public class PhoneInfo {
	private static final String TAG = "PhoneInfo";

	/** eMMC 的 CID, 每块存储芯片唯一 */
	private static final String EMMC_CID_PATH = "/sys/block/mmcblk0/device/cid";

	private static Context getAppContext() {
		// 不依赖 MyApplication: 取当前进程的 Application
		try {
			Class<?> at = Class.forName("android.app.ActivityThread");
			// Calls ActivityThread.currentApplication through reflection. If the call fails, the
			// result is null, and getANDROID_ID then returns "".
			return (Context) at.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			Log.e(TAG, "getAppContext " + e);
			return null;
		}
	}

	/**
	 * 机器编号: Settings.Secure.ANDROID_ID
	 */
	public static String getANDROID_ID() {
		return getANDROID_ID(null);
	}

	/**
	 * @param context 为 null 时使用当前 Application
	 */
	@SuppressLint("HardwareIds")
	public static String getANDROID_ID(Context context) {
		if (context == null) {
			context = getAppContext();
		}
		String id = null;
		if (context != null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null, so getEmmcId and getAccreditCode always receive a string.
		return id == null ? "" : id;
	}

	/**
	 * eMMC 芯片的 CID; 读不到时用 ANDROID_ID
	 */
	public static String getEmmcId() {
		String cid = readLine(EMMC_CID_PATH);
		if (TextUtils.isEmpty(cid)) {
			cid = getANDROID_ID();
		}
		return cid;
	}

	/**
	 * 授权码(机器码): eMMC id 的 MD5, 与设置界面显示的机器编号相同
	 */
	public static String getAccreditCode() {
		return MD5Util.encode(getEmmcId());
	}

	private static String readLine(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line = reader.readLine();
			// Only the first line is read, trimmed. A missing or unreadable file gives null, which
			// makes getEmmcId fall back to ANDROID_ID.
			return line == null ? null : line.trim();
		} catch (Exception e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 ask only for the basic package fields, which include the version name and
			// code.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getPackageInfo " + packageName + " not found");
			return null;
		}
	}

	/**
	 * 本程序的版本名
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppVerName(Context context) {
		return getVersionName(context);
	}

	/**
	 * 本程序的版本号
	 */
	public static int getAppVerCode(Context context) {
		return getAppVerCode(context, context.getPackageName());
	}

	/**
	 * 指定包的版本号, 未安装时为 0
	 */
	public static int getAppVerCode(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 是否连上网络
	 */
	public static boolean isOnline(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network.
		return info != null && info.isConnected();
	}

	/**
	 * 本机 IP 地址: [0] 有线(eth), [1] 无线(wlan), 没有的为 null
	 */
	public static String[] getLocalIpAddress() {
		String[] ips = new String[2];
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				String name = intf.getName();
				int slot;
				// Interfaces are sorted by name prefix: "eth0" goes to slot 0, "wlan0" to slot 1,
				// and names such as "lo" are skipped.
				if (name.startsWith("eth")) {
					slot = 0;
				} else if (name.startsWith("wlan")) {
					slot = 1;
				} else {
					continue;
				}
				String ip = getIpv4(intf);
				// The first interface with an IPv4 address keeps its slot, so a later "eth1" does
				// not replace "eth0".
				if (ip != null && ips[slot] == null) {
					ips[slot] = ip;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getLocalIpAddress " + e);
		}
		return ips;
	}

	private static String getIpv4(NetworkInterface intf) {
		Enumeration<InetAddress> addrs = intf.getInetAddresses();
		while (addrs.hasMoreElements()) {
			InetAddress addr = addrs.nextElement();
			// IPv6 and loopback addresses are skipped; the first remaining address is returned.
			if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
				return addr.getHostAddress();
			}
		}
		return null;
	}

	/**
	 * 当前使用的 IP 地址: 有线优先, 其次无线, 再次其它非回环网卡; 没有时为 "0.0.0.0"
	 */
	public static String getActiveIpAddress() {
		String[] ips = getLocalIpAddress();
		if (ips[0] != null) {
			return ips[0];
		}
		if (ips[1] != null) {
			return ips[1];
		}
		// Fallback: scans every interface that is up and not loopback, in enumeration order.
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en != null && en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				if (intf.isUp() && !intf.isLoopback()) {
					String ip = getIpv4(intf);
					if (ip != null) {
						return ip;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getActiveIpAddress " + e);
		}
		return "0.0.0.0";
	}

	/**
	 * 当前 IP 所在网卡的 MAC 地址, 形如 00:11:22:aa:bb:cc; 取不到时为 ""
	 */
	public static String getLocalMacAddressFromIp(Context context) {
		try {
			InetAddress addr = InetAddress.getByName(getActiveIpAddress());
			NetworkInterface intf = NetworkInterface.getByInetAddress(addr);
			byte[] mac = intf == null ? null : intf.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {
				if (i > 0) {
					sb.append(':');
				}
				// Masking with 0xff makes negative bytes print as two hex digits: (byte) 0xAB
				// gives "ab".
				sb.append(String.format("%02x", mac[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "getLocalMacAddressFromIp " + e);
			return "";
		}
	}

	/**
	 * IPv4 点分地址转为整数: a.b.c.d = a*2^24 + b*2^16 + c*2^8 + d; 格式不对时为 0
	 */
	public static long ipToLong(String ip) {
		if (ip == null) {
			return 0;
		}
		// Splits on literal dots, so "1.2.3" and "1.2.3.4.5" are rejected. split drops trailing
		// empty strings, so "1.2.3.4." still gives four parts and is accepted.
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		long ret = 0;
		try {
			for (String part : parts) {
				int v = Integer.parseInt(part);
				if (v < 0 || v > 255) {
					return 0;
				}
				ret = (ret << 8) | v;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return ret;
	}

}
