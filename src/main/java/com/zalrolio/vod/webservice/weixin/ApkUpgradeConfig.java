/*
 * Fetches a plain-text upgrade config over HTTP and turns it into a DbInfo for the APK to install,
 * or null when no upgrade applies. getUpdateInfo downloads the body and parseInputStream splits it
 * into lines. Each line starting with md5=, url=, version=, forceupdate= or sn= fills one part of
 * the result. The forceupdate value is stored in shared preferences even when the method later
 * returns null. An upgrade is returned only when the device serial falls in an allowed sn range
 * and both md5 and url are present.
 */
package com.zalrolio.vod.webservice.weixin;

import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ConnectTimeout;
import com.zalrolio.vod.util.HttpUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * APK程序版本升级配置
 */
public class ApkUpgradeConfig {

    private static final String TAG = "ApkUpgradeConfig";

    /**
     * Holds one parsed upgrade entry. version stays 0 when the config has no version line or gives
     * an empty value.
     */
    public static class DbInfo {
        public String md5;
        public String url;
        public int version;
    }

    private static void log(String log) {
        LogUtil.i(TAG + " " + log);
    }

    /**
     * 获取配置
     *
     * @return 配置信息
     */
    public static DbInfo getUpdateInfo() {

        // Returns null without a network or when APK_CONFIG_URL is empty. Any exception, including
        // a non-numeric version or device serial, is caught and also ends in null.
        if (!PhoneInfo.isOnline(MyApplication.getInstance())) {
            log("not online !!");
            return null;
        }

        String url = MyApplication.APK_CONFIG_URL;

        //如果访问的url地址为空的，那么就不需要去访问了
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        log("CONFIG_URL=" + url);

        HttpURLConnection conn = null;
        ConnectTimeout connectTimeout = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 处理证书问题
            HttpUtil.handlerCert(conn, url);

            //使用HttpURLConnection简单的设置10秒的超时时间
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);

            connectTimeout = new ConnectTimeout(conn, 5000, url);

            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            InputStream is = conn.getInputStream();

            List<String> list = parseInputStream(is);
            DbInfo info = new DbInfo();


            boolean isCheckSN = false;          //当前的sn码是否检查通过

            String sn = MyApplication.getSn();

            // Each value is everything after the first '=', untrimmed. A repeated key overwrites
            // the earlier value, except sn, where one matching line is enough because isCheckSN is
            // never reset.
            for (String res : list) {

                if (res.startsWith("md5=")) {
                    info.md5 = res
                            .substring(res.indexOf("=") + 1, res.length());
                } else if (res.startsWith("url=")) {
                    info.url = res
                            .substring(res.indexOf("=") + 1, res.length());
                } else if (res.startsWith("version=")) {
                    String version = res.substring(res.indexOf("=") + 1, res.length());
                    if (!TextUtils.isEmpty(version)) {
                        info.version = Integer.parseInt(version);
                    } else {
                        info.version = 0;
                    }
                } else if (res.startsWith("forceupdate=")) {
                    String status = res.substring(res.indexOf("=") + 1, res.length());
                    // Only the exact value 1 enables forced update; anything else, including an
                    // empty value, stores false.
                    if (!TextUtils.isEmpty(status) && "1".equals(status)) { //强制更新
                        SharedPreferencesUtil.setForceUpdate(MyApplication.getInstance(), true);
                    } else {
                        SharedPreferencesUtil.setForceUpdate(MyApplication.getInstance(), false);
                    }
                } else if (res.startsWith("sn=")) {
                    // The value is one inclusive range a-b or a comma list of such ranges,
                    // compared as longs against the device serial. With sn=1000-1999,3000-3999 and
                    // serial 3500, the first range fails and the second passes. A single number
                    // without '-' never matches, and parts with non-numeric bounds are skipped.
                    String snLine = res.substring(res.indexOf("=") + 1, res.length());
                    if (!TextUtils.isEmpty(snLine)) {
                        //判断snLine中是否带逗号，有多个范围
                        if (snLine.contains(",")) {
                            String[] sns = snLine.split(",");
                            for (int i = 0; i < sns.length; i++) {
                                if (sns[i].contains("-")) {
                                    String sn1 = sns[i].substring(0, sns[i].indexOf("-"));
                                    String sn2 = sns[i].substring(sns[i].indexOf("-") + 1);
                                    if (StringUtil.isNumeric(sn1) && StringUtil.isNumeric(sn2) &&
                                            Long.parseLong(sn) >= Long.parseLong(sn1) && Long.parseLong(sn) <= Long.parseLong(sn2)) {
                                        isCheckSN = true;
                                        break;
                                    }
                                }
                            }
                        } else if (snLine.contains("-")) {

                            String sn1 = snLine.substring(0, snLine.indexOf("-"));
                            String sn2 = snLine.substring(snLine.indexOf("-") + 1);
                            if (StringUtil.isNumeric(sn1) && StringUtil.isNumeric(sn2) &&
                                    Long.parseLong(sn) >= Long.parseLong(sn1) && Long.parseLong(sn) <= Long.parseLong(sn2)) {
                                isCheckSN = true;
                            }
                        }
                    }
                }
            }
            if (is != null) {
                is.close();
            }

            //如果sn码没有在更新的范围之内，那么也不进行升级
            if (!isCheckSN) {
                LogUtil.e("当前sn不在允许升级的范围内");
                return null;
            } else {
                LogUtil.e("当前sn在允许升级的范围内");
            }

            // 版本信息有效
            if (TextUtils.isEmpty(info.md5) || TextUtils.isEmpty(info.url)) {
                return null;
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Both cleanups run on every exit, including the early null returns inside the try.
            if (connectTimeout != null) {
                connectTimeout.finish();
            }
        }
        return null;
    }

    /**
     * Returns every line read as UTF-8. A null stream gives an empty list, and a read error
     * returns the lines read so far.
     */
    private static List<String> parseInputStream(InputStream is) {
        log("开始解析parseInputStream");
        BufferedReader buffReader = null;
        List<String> list = new ArrayList<>();
        if (is != null) {
            try {
                buffReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String res;
                while ((res = buffReader.readLine()) != null) {
                    list.add(res);

                    log("parse res=" + res);
                }
                buffReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
