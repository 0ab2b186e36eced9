/*
 * Forwards debug and error messages to LogUtil, each level gated by its own public static flag
 * that callers can switch at runtime.
 */
package com.zalrolio.vod.util.ktv;

import com.zalrolio.vod.util.LogUtil;

public class KtvLog {

    public static String TAG = "ktv";

    public static boolean mAllowD = true;

    public static boolean mAllowE = true;

    public static void d(String content) {
        if (mAllowD) {
            LogUtil.d(content);
        }
    }

    public static void e(String content) {
        if (mAllowE) {
            LogUtil.e(content);
        }
    }
}
