package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Tencent Bugly crash-report SDK (not on Maven Central; it uploads to Tencent's
 * servers). Plain: it keeps the settings it is given, installs no crash handler and uploads nothing.
 */
public class CrashReport {

    private static UserStrategy sStrategy;
    private static String sUserId;

    public static class CrashHandleCallback {
        /** Extra data to attach to a crash report; none by default. */
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                   String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private boolean mLogUpload;
        private boolean mAnrMonitor;
        private boolean mNativeMonitor;
        private CrashHandleCallback mCallback;

        public UserStrategy(Context context) {
        }

        public void setBuglyLogUpload(boolean upload) {
            mLogUpload = upload;
        }

        public void setEnableANRCrashMonitor(boolean enable) {
            mAnrMonitor = enable;
        }

        public void setEnableNativeCrashMonitor(boolean enable) {
            mNativeMonitor = enable;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            mCallback = callback;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sStrategy = strategy;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }
}
