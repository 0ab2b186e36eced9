// Stand-in for Tencent Bugly's CrashReport (crash-report service, not available here): it keeps the
// settings it is given and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {
    private static UserStrategy sStrategy;
    private static String sUserId;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sStrategy = strategy;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private CrashHandleCallback mCallback;

        public UserStrategy(Context context) {
        }

        public UserStrategy setBuglyLogUpload(boolean upload) {
            return this;
        }

        public UserStrategy setEnableANRCrashMonitor(boolean enable) {
            return this;
        }

        public UserStrategy setEnableNativeCrashMonitor(boolean enable) {
            return this;
        }

        public synchronized UserStrategy setCrashHandleCallback(CrashHandleCallback callback) {
            mCallback = callback;
            return this;
        }
    }
}
