/*
 * Computes MD5 digests of strings and files and formats them through toHex as 32 lowercase hex
 * characters. encryptionLogin hashes the hex text of a first digest a second time.
 */
package com.zalrolio.vod.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 工具: 字符串和文件的 MD5 (32 位小写十六进制)
 */
public class MD5Util {
	private static final String TAG = "MD5Util";

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte gives two hex digits, high nibble first. The masks stop negative bytes
			// from sign-extending: byte -1 (0xff) gives "ff", and byte 10 gives "0a".
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}

	/**
	 * 字符串(UTF-8)的 MD5; null 按空串计算
	 */
	public static String encode(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			Log.e(TAG, "encode " + e);
			// A failure gives "", which can never be mistaken for a 32-character digest.
			return "";
		}
	}

	/**
	 * 登录用户名/密码的加密形式: 两次 MD5, 明文不出现在请求和二维码中
	 */
	public static String encryptionLogin(String str) {
		// The inner call returns hex text, and the outer call digests the UTF-8 bytes of that
		// text, not the raw 16-byte digest.
		return encode(encode(str));
	}

	/**
	 * 文件的 MD5; 文件不存在或读取失败时为 null
	 */
	public static String getFileMD5(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Reads the file in 8 KB chunks, so large files are never held in memory as a whole.
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			Log.e(TAG, "getFileMD5 " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
