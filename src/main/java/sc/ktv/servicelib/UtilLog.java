/*
 * Logs through LogUtil with a servicelib prefix, gated by public flags; scoreD discards its
 * message.
 */
package sc.ktv.servicelib;

import com.zalrolio.vod.util.LogUtil;

final class UtilLog {

	public static String TAG = "servicelib";
	public static boolean mAllowD = true;
	public static boolean mAllowE = true;
	
	
	public static void d(String contents) {
		if (mAllowD) {
			LogUtil.d(TAG + " " + contents);
		}
	}
	
	public static void e(String contents) {
		if (mAllowE) {
			LogUtil.e(TAG + " " + contents);
		}
	}
	
	public static void scoreD(String contents) {
	}
	
}
