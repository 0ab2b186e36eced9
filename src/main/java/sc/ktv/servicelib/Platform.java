/*
 * Detects the hardware platform once from the ro.boot.hardware system property and caches the
 * result. One value maps to T3, and any other value, including a failed lookup, maps to H8.
 */
package sc.ktv.servicelib;

import java.lang.reflect.Method;

class Platform {
	public static final int PLATFORM_H8 = 0x01;
	public static final int PLATFORM_T3 = 0x02;
	
	/**
	 * -1 means not yet detected; the first call to isH8 or isT3 fills it in.
	 */
	public static int mCurrentPlatform = -1;

	private static void initPlatform() {
		String value = getProp("ro.boot.hardware");
		if (value.equals("sun8iw11p1")) {
			mCurrentPlatform = PLATFORM_T3;
		} else if (value.equals("sun8iw6p1")) {
			mCurrentPlatform = PLATFORM_H8;
		} else {
			mCurrentPlatform = PLATFORM_H8;
		}
	}

	static boolean isH8() {
		if (mCurrentPlatform == -1) {
			initPlatform();
		}

		return mCurrentPlatform == PLATFORM_H8;
	}

	static boolean isT3() {
		if (mCurrentPlatform == -1) {
			initPlatform();
		}

		return mCurrentPlatform == PLATFORM_T3;
	}

	/**
	 * Calls android.os.SystemProperties through reflection, because that class is not in the
	 * public SDK; if the call throws, the initial value is returned.
	 */
	private static String getProp(String key) {
		String ret = "";

		try {
			Class<?> SystemProperties = Class
					.forName("android.os.SystemProperties");
			Method get = SystemProperties.getMethod("get", String.class);
			ret = (String) get.invoke(SystemProperties, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
