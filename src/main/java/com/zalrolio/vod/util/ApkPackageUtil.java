/*
 * Wraps PackageManager and intent calls for working with other installed apps. Most lookups list
 * activities matching ACTION_MAIN plus CATEGORY_LAUNCHER, so they only see packages that have a
 * launcher entry. On top of that it filters the app list, checks whether a package exists,
 * launches an app, asks the system installer to install an APK file, and asks it to uninstall a
 * package.
 */
package com.zalrolio.vod.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.sc.tv.vod.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkPackageUtil {
    /**
     * These package names are excluded, together with a fixed set of system packages, from the
     * list that getInstallAPK returns.
     */
    public static final String APP_DIANSHIJIA = "com.dianshijia.newlive";
    public static final String APP_BEIWAERGE = "com.slanissue.tv.erge";
    public static final String APP_IQIYI = "com.gitvdemo.video";
    public static final String APP_YOUKU = "com.cibn.tv";
    public static final String APP_CIBN = "cn.cibntv.ott";
    public static final String APP_MANGUOTV = "com.starcor.mango";
    public static final String APP_TENCENT = "com.ktcp.video";
    public static final String APP_TANDOU = "com.dancetv.bokecc.sqaredancetv";

    /**
     * Returns one ResolveInfo per launcher activity, so a package with two launcher entries
     * appears twice. The order from queryIntentActivities is kept.
     */
    public static List<ResolveInfo> getInstallAPK(Context mContext) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = mContext.getApplicationContext().getPackageManager();
        List<ResolveInfo> lists = pm.queryIntentActivities(intent, 0);
        List<ResolveInfo> newlists = new ArrayList<ResolveInfo>();
        // 将lists中的系统默认应用过滤出去
        for (int i = 0; i < lists.size(); i++) {
            ResolveInfo info = lists.get(i);
            String packageName = info.activityInfo.packageName;
            // Excludes this app's own package, a fixed set of launcher, input method, settings,
            // update, media and service packages, and all eight constants above.
            if (!packageName.equals("com.softwinner.firelauncher") && !packageName.equals(mContext.getPackageName()) && 
            		!packageName.equals("com.android.inputmethod.latin") && !packageName.equals("com.allwinner.floatballwindow") && 
            		!packageName.equals("com.android.settings") && !packageName.equals("com.softwinner.update") && !packageName.equals("com.android.music") &&
                    !packageName.equals("com.sohu.inputmethod.sogou.tv") && !packageName.equals("com.sohu.inputmethod.sogouoem") && !packageName.equals("com.google.android.gms") && 
                    !packageName.equals("com.iflytek.vflynote") && !packageName.equals("com.android.gallery3d") 
                    && !packageName.equals(APP_IQIYI) 
                    && !packageName.equals(APP_DIANSHIJIA)
                    && !packageName.equals(APP_CIBN)
                    && !packageName.equals(APP_TANDOU)
                    && !packageName.equals(APP_BEIWAERGE)
                    && !packageName.equals(APP_YOUKU)
                    && !packageName.equals(APP_MANGUOTV)
                    && !packageName.equals(APP_TENCENT)
            		) {
                newlists.add(lists.get(i));
            }
        }

        return newlists;
    }

    /**
     * 判断应用程序是否存在
     * 
     * @param packgeName : 应用程序包名，
     * @return 存在返回true,不存在返回false
     */
    public static boolean apkExist(Context mContext, String packgeName) {
        // Counts a package only if it has a launcher activity. An installed package without one
        // reports false.
        boolean Isexist = false;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = mContext.getApplicationContext().getPackageManager();
        List<ResolveInfo> lists = pm.queryIntentActivities(intent, 0);

        for (int i = 0; i < lists.size(); i++) {
            ResolveInfo info = lists.get(i);
            String packageName = info.activityInfo.packageName;

            if (packageName.equals(packgeName)) {
                Isexist = true;
                break;
            }
        }

        return Isexist;
    }

    // 安装APK
    public static void installApk(Context context, String downloadApk) {
        // Builds a file URI straight from the path and does not check that the file exists.
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        File file = new File(downloadApk);
        LogUtil.i("安装路径==" + downloadApk);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /*******
     * 跳转APP
     */
    public static void RunApp(Context context, String PACKAGE_NAME) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // catch turns that into a "not installed" toast.
            PackageInfo pi = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            PackageManager pManager = context.getPackageManager();
            // The query uses ACTION_MAIN restricted to the package with no category, so the first
            // match may not be the launcher activity. An empty result starts nothing and shows no
            // toast.
            List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.isEmpty() ? null : apps.get(0);

            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ServiceUtil.startActivity(context, intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.Toast(context, context.getString(R.string.notInstalledTheAPP));
        }
    }

    /***
     * 
     * 在判断APk存在的条件下，通过Activity包名启动APP
     * 
     * @param mContext : 上下文
     * @param paName : APPK的PackageName
     */
    public static void RunAppByActivityName(Context mContext, String paName) {
        // Scans the launcher list, acts on the first activity of the package and stops. If no
        // entry matches, it only shows the toast.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = mContext.getApplicationContext().getPackageManager();
        List<ResolveInfo> lists = pm.queryIntentActivities(intent, 0);
        boolean isHaveAPP = false;
        for (int i = 0; i < lists.size(); i++) {
            ResolveInfo info = lists.get(i);
            String packageName = info.activityInfo.packageName;

            if (packageName.equals(paName)) {
                isHaveAPP = true;
                // Before launching, MainActivity's handler gets PLAY_PAUSE and DLManager is paused.
                MainActivity.handler.sendEmptyMessage(MainActivity.PLAY_PAUSE);
                DLManager.getInstance().onPause();

                String activityName = info.activityInfo.name;
                ComponentName component = new ComponentName(packageName, activityName);
                Intent intentApk = new Intent();
                intentApk.setComponent(component);
                intentApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentApk);
                break;
            }
        }

        if (!isHaveAPP) {
            LogUtil.Toast(mContext, mContext.getString(R.string.notInstalledTheAPP));// 提示用户未安装该APP
        }
    }

    /** 删除APK */
    public static void deleteApk(Context context, String pack) {
        // For example, pack "a.b" gives "package:a.b" and opens the system uninstall prompt.
        // Unlike installApk, no FLAG_ACTIVITY_NEW_TASK is set, so callers need to pass an Activity
        // context.
        String s = "package:" + pack;
        LogUtil.e("卸载apk：" + s);
        Uri packageURI = Uri.parse(s);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }
}
