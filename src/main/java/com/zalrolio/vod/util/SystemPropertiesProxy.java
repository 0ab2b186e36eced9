/*
 * Reads and writes the platform's hidden android.os.SystemProperties through reflection. Both
 * methods look up the class and method again on every call, and both turn every failure into a log
 * entry instead of an exception.
 */
package com.zalrolio.vod.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 通过反射读写 android.os.SystemProperties (隐藏 API)
 */
public class SystemPropertiesProxy {
	private static final String TAG = "SystemPropertiesProxy";

	/**
	 * 读系统属性, 没有时为 ""
	 */
	public static String get(String key) {
		try {
			Class<?> sp = Class.forName("android.os.SystemProperties");
			Method get = sp.getMethod("get", String.class, String.class);
			// get is a static method, so it is invoked with a null receiver; the "" argument is
			// the platform default for a missing key.
			String value = (String) get.invoke(null, key, "");
			return value == null ? "" : value;
		} catch (Exception e) {
			Log.e(TAG, "get " + key + " " + e);
			return "";
		}
	}

	/**
	 * 写系统属性 (需要系统权限, 失败只记日志)
	 */
	public static void set(Context context, String key, String value) {
		try {
			// Falls back to this class's own loader when no Context is given.
			ClassLoader cl = context != null ? context.getClassLoader()
					: SystemPropertiesProxy.class.getClassLoader();
			Class<?> sp = cl.loadClass("android.os.SystemProperties");
			Method set = sp.getMethod("set", String.class, String.class);
			set.invoke(null, key, value);
		} catch (Exception e) {
			// Reflection and invocation failures end here, so the caller gets no sign that the
			// write did not happen.
			Log.e(TAG, "set " + key + " " + e);
		}
	}
}
