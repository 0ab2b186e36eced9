/*
 * Static configuration for the page framework. init passes the context to the CorePageManager
 * singleton, and the two accessors report the class-loading settings.
 */
package com.zalrolio.vod.fragmentframe.core;

import android.content.Context;

/**
 * 页面框架配置：启动时读取assets/page.json中的页面
 */
public class CoreConfig {
    //页面类是否经OpenAtlas插件的ClassLoader加载；本应用的页面都在自身包内
    private static boolean mIsOpenAtlas = false;
    private static ClassLoader mBundleClassLoader = null;

    public static void init(Context context) {
        CorePageManager.getInstance().init(context);
    }

    /**
     * Neither field is assigned after its initializer, so this returns false and
     * getBundleClassLoader returns null.
     */
    public static boolean isOpenAtlas() {
        return mIsOpenAtlas;
    }

    public static ClassLoader getBundleClassLoader() {
        return mBundleClassLoader;
    }
}
