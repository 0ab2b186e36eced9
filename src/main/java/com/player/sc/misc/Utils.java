/*
 * Holds the library's log tags and version values, and builds trace lines that append the calling
 * stack frames to a message before sending it to logcat, to a LogCallBack, or to both.
 */
package com.player.sc.misc;

import android.text.TextUtils;
import android.util.Log;

public class Utils {

    public static final String LIB_TAG = "SC Player";
    public static final String MULIT_TAG = "Mulit Player";

    /**
     * Logs only the caller chain, with an empty message in front.
     */
    public static void log(LogCallBack log, boolean printlogcat, boolean save) {
        log(log,"", printlogcat, save);
    }

    public static void log(LogCallBack log, String message, boolean printlogcat, boolean save) {
        StackTraceElement[] StackTraceEles = Thread.currentThread().getStackTrace();
        StringBuilder nameMeg = new StringBuilder(message);
        int count = 0;
        // skip the first four frames, then append up to six caller frames
        for (StackTraceElement se : StackTraceEles) {
            if (count < 4) {
                count++;
            } else if (count < 10) {
                count++;
                nameMeg.append("----->");
                String className = se.getClassName();
                // Keeps only the simple class name, so com.player.sc.VLCMediaPlayer becomes
                // VLCMediaPlayer; a name with no dot is left out, leaving just #method.
                if (!TextUtils.isEmpty(className) && className.contains("."))
                    nameMeg.append(className.substring(className.lastIndexOf(".") + 1));
                nameMeg.append("#");
                nameMeg.append(se.getMethodName());
            } else {
                break;
            }
        }
        String log_msg = nameMeg.toString();
        if (printlogcat) {
            Log.i(LIB_TAG, log_msg);
        }
        // Saving needs both the flag and a non-null callback; with a null callback the save is
        // silently dropped.
        if (save && log != null) {
            log.saveLog(LIB_TAG, log_msg);
        }
    }

    public static int getSCPlayerVersionCode(){
        return 23;
    }

    public static String getSCPlayerVersionName(){
        return "1.5.6";
    }
}
