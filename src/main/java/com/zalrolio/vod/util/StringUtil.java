package com.zalrolio.vod.util;

import java.util.regex.Pattern;

/**
 * 字符串工具: SQL 转义, 数字判断, 十六进制转换, 网址和微信命令的拆分
 */
public class StringUtil {

	private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

	/**
	 * SQL 字符串常量转义: 单引号写成两个单引号; null 为 ""
	 */
	public static String sqliteEscape(String keyWord) {
		if (keyWord == null) {
			return "";
		}
		return keyWord.replace("'", "''");
	}

	/**
	 * 两个字符串是否相同, 两个都为 null 也算相同
	 */
	public static boolean compareString(String str1, String str2) {
		if (str1 == null) {
			return str2 == null;
		}
		return str1.equals(str2);
	}

	/**
	 * 是否全为数字 (非空)
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否全为 0-9 (非空), 可以直接 Long.parseLong
	 */
	public static boolean isNumericPt(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/**
	 * 按正则拆分; null 为 {""}
	 */
	public static String[] getSplitRegex(String str, String regex) {
		if (str == null) {
			return new String[] { "" };
		}
		return str.split(regex);
	}

	/**
	 * 去掉文件名的后缀, "a.mp4" 为 "a"
	 */
	public static String getStrSubstSuffix(String fileName) {
		if (fileName == null) {
			return "";
		}
		int index = fileName.lastIndexOf('.');
		return index < 0 ? fileName : fileName.substring(0, index);
	}

	/**
	 * 百分比, 保留两位小数, 如 "12.34%"; max 不大于 0 时为 "0.00%"
	 */
	public static String getPercentage2(int pro, int max) {
		if (max <= 0) {
			return "0.00%";
		}
		return String.format(java.util.Locale.US, "%.2f%%", pro * 100.0 / max);
	}

	/**
	 * 网址的协议和主机部分: "https://a.b/c/d" 为 "https://a.b"
	 */
	public static String getDomainName(String url) {
		if (url == null) {
			return "";
		}
		int start = url.indexOf("://");
		start = start < 0 ? 0 : start + 3;
		int end = url.indexOf('/', start);
		return end < 0 ? url : url.substring(0, end);
	}

	/**
	 * 请求网址使用的域名; 程序里没有切换到测试域名的设置, 原样返回
	 */
	public static String getSwitchDomainName(String url) {
		return url;
	}

	/**
	 * 微信命令按 ':' 拆分: "KEY:type:cmd:arg" 为 {KEY, type, cmd, arg}
	 */
	public static String[] getSubstringByWeiXinCmd(String message) {
		if (message == null) {
			return new String[0];
		}
		return message.split(":", -1);
	}

	/**
	 * 命令 cmd 之后的全部内容: "KEY:x:danmu:hello:world" 取 "danmu" 为 "hello:world"; 没有时为 ""
	 */
	public static String getCmdFollowingContent(String message, String cmd) {
		if (message == null || cmd == null) {
			return "";
		}
		String tag = ":" + cmd + ":";
		int index = message.indexOf(tag);
		if (index < 0) {
			return "";
		}
		return message.substring(index + tag.length());
	}

	/**
	 * 无符号字节值 0-255
	 */
	public static int byte2Int(byte b) {
		return b & 0xff;
	}

	/**
	 * 前 len 个字节转为大写十六进制, 不带分隔: {0x0a, 0xff} 为 "0AFF"
	 */
	public static String byte2hex(byte[] b, int len) {
		if (b == null) {
			return "";
		}
		len = Math.min(len, b.length);
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			String hex = Integer.toHexString(b[i] & 0xff);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 十六进制串转字节, 忽略空格; 奇数长度时前面补 0
	 */
	public static byte[] hex2byte(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		hex = hex.replace(" ", "");
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] ret = new byte[hex.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}

	/**
	 * 十进制转十六进制串, 长度补成偶数: 100 为 "64", 10 为 "0A"
	 */
	public static String ten2hexString(int val) {
		String hex = Integer.toHexString(val).toUpperCase();
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		return hex;
	}
}
