/*
 * Thin wrappers around Android Log that replace a fixed set of host names in each message with
 * short aliases before writing it. They also provide a helper that turns a Throwable's stack trace
 * into a string.
 */
package com.zalrolio.vod.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogHttpUtil
{

    public static void i(String tag, String msg) {
        Log.i(tag, getFilterHttp(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, getFilterHttp(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, getFilterHttp(msg));
    }

    /**
     * msg must not be null. The order matters where one host name ends with another: the longer
     * name is replaced first, so the shorter pattern cannot rewrite its tail and leave a mixed
     * alias.
     */
    private static String getFilterHttp(String msg) {
        return msg.replace("testdata.vendor-one.example", "sctestdata")
                .replace("data.vendor-one.example", "scdata")
                .replace("test.vendor-one.example", "sctest")
                .replace("ktv.vendor-one.example", "scktv")
                .replace("www.vendor-one.example", "scwww")
                .replace("clouds.cloud-two.example", "skclouds")
                .replace("downloads.cloud-two.example", "skdownloads")
                .replace("android.store-three.example", "skandroid")
                .replace("ossdata.partner-four.example", "skossdata")
                .replace("www.partner-four.example", "skwww");

    }


    /**
     * A null throwable yields an empty string instead of an exception.
     */
    public static String getExceptionToString(Throwable e) {
        String errorMsg;
        if (e == null) {
            errorMsg = "";
        } else {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            errorMsg = sw.toString();
        }
        return errorMsg;
    }

}
