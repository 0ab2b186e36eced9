/*
 * Keeps key-value settings in a properties file at a path the caller gives. put loads the whole
 * file, changes one key and writes everything back. get loads the file again and turns the stored
 * text into the type of the supplied default. Both methods are synchronized on the class, so
 * within one process a put's read-modify-write cannot overlap another put or get.
 */
package com.zalrolio.vod.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 保存在指定文件里的键值设置 (如 /mnt/sdcard/VodSharedPre/weixin_vod), 清除应用数据后仍在。
 * 值按默认值的类型读出: String, Boolean, Integer, Long, Float。
 */
public class SPUtil {
	private static final String TAG = "SPUtil";

	/**
	 * Returns an empty set when the path is not a regular file or reading fails, so a failed load
	 * looks like a file with no keys.
	 */
	private static Properties load(String file) {
		Properties p = new Properties();
		File f = new File(file);
		if (f.isFile()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
				p.load(in);
			} catch (Exception e) {
				Log.e(TAG, "load " + file + " " + e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return p;
	}

	/**
	 * 保存一个值
	 */
	public static synchronized void put(Context context, String file, String key, Object object) {
		Properties p = load(file);
		// Every value is stored as text through String.valueOf, so a null object is saved as the
		// string "null".
		p.setProperty(key, String.valueOf(object));
		File f = new File(file);
		File parent = f.getParentFile();
		// Creates any missing parent directories so that the first put to a new path can create
		// the file.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			p.store(out, null);
			out.flush();
		} catch (Exception e) {
			Log.e(TAG, "put " + file + " " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 读一个值, 没有或格式不对时返回 defaultObject
	 */
	public static synchronized Object get(Context context, String file, String key, Object defaultObject) {
		String value = load(file).getProperty(key);
		if (value == null) {
			return defaultObject;
		}
		try {
			// Boolean.valueOf never throws: any text other than "true" in any letter case reads as
			// false. The numeric branches throw on text such as "12a" and fall back to the
			// default.
			if (defaultObject instanceof Boolean) {
				return Boolean.valueOf(value);
			} else if (defaultObject instanceof Integer) {
				return Integer.valueOf(value);
			} else if (defaultObject instanceof Long) {
				return Long.valueOf(value);
			} else if (defaultObject instanceof Float) {
				return Float.valueOf(value);
			}
		} catch (NumberFormatException e) {
			return defaultObject;
		}
		// A String default or a null default receives the raw stored text.
		return value;
	}
}
