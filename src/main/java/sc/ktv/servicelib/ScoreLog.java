/*
 * Prefixes messages with a tag; debug lines are written only while DBG is true, error lines
 * always.
 */
package sc.ktv.servicelib;

import com.zalrolio.vod.util.LogUtil;

class ScoreLog {
	static String TAG = "Score";

	static boolean DBG = false;

	static void logd(String msg) {
		if (DBG) {
			LogUtil.d(TAG + " " + msg);
		}
	}

	static void loge(String msg) {
		LogUtil.e(TAG + " " + msg);
	}
}
