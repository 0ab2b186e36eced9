/*
 * Stand-in for the iFlytek MSC speech SDK (Msc.jar + libmsc, not served), holding only what the
 * program uses. No engine stands behind it: it recognises, understands and synthesises nothing.
 */
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {
        assets
    }

    /** With no engine to read it, the resource path is the given path. */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return path;
    }
}
