/*
 * Fetches a plain-text list of key=value lines from MyApplication.UPGRADE_DB_URL and turns its
 * song_md5, song_url and version lines into a DbInfo. getUpdateInfo first checks connectivity and
 * the URL, then opens the connection with its timeouts and a ConnectTimeout monitor. It reads
 * every line through parseInputStream, keeps the three known prefixes, and in its finally block
 * disconnects and finishes the monitor. Callers get null rather than an exception on any failure.
 */
package com.zalrolio.vod.webservice.weixin;

import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ConnectTimeout;
import com.zalrolio.vod.util.HttpUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UpgradeConfig {
    private static final String TAG = "UpgradeConfig";

    private static void log(String msg) {
        LogUtil.i(TAG + " " + msg);
    }

    /**
     * Returns null when offline, when the URL is empty, on any exception, or when song_md5 or
     * song_url is absent; version is optional and may stay null. When a key repeats, the later
     * line wins because each match overwrites the field.
     */
    public static DbInfo getUpdateInfo() {
        ConnectTimeout monitor = null;
        String UPGRADE_DB_URL = MyApplication.UPGRADE_DB_URL;
        if (!PhoneInfo.isOnline(MyApplication.getInstance())) {
            log("not online !!");
            return null;
        }
        if (TextUtils.isEmpty(UPGRADE_DB_URL)) {
            return null;
        }
        log("CONFIG_URL=" + UPGRADE_DB_URL);
        HttpURLConnection HttpConn = null;
        try {
            URL url = new URL(UPGRADE_DB_URL);
            HttpConn = (HttpURLConnection) url.openConnection();
            HttpUtil.handlerCert(HttpConn, UPGRADE_DB_URL);
            HttpConn.setConnectTimeout(10000);
            HttpConn.setReadTimeout(10000);
            // The monitor is created only after both 10-second timeouts are set, and the finally
            // block finishes it whether the request succeeded or threw.
            monitor = new ConnectTimeout(HttpConn, 5000, UPGRADE_DB_URL);
            HttpConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            InputStream in = HttpConn.getInputStream();
            List<String> result = parseInputStream(in);
            DbInfo info = new DbInfo();
            for (int i = 0; i < result.size(); i++) {
                String res = result.get(i);
                if (res.startsWith("song_md5=")) {
                    // Everything after the first '=' is kept, so "song_md5=ab=c" yields "ab=c".
                    info.md5 = res.substring(res.indexOf("=") + 1, res.length());
                } else if (res.startsWith("song_url=")) {
                    info.song_url = res.substring(res.indexOf("=") + 1, res.length());
                } else if (res.startsWith("version=")) {
                    info.version = res.substring(res.indexOf("=") + 1, res.length());
                }
            }
            if (in != null) {
                in.close();
            }
            if (TextUtils.isEmpty(info.md5) || TextUtils.isEmpty(info.song_url)) {
                return null;
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (HttpConn != null) {
                HttpConn.disconnect();
            }
            if (monitor != null) {
                monitor.finish();
            }
        }
    }

    /**
     * Collects every UTF-8 line until end of stream. A null stream gives an empty list, and a read
     * error returns whatever lines were read before it.
     */
    private static List<String> parseInputStream(InputStream in) {
        log("开始解析parseInputStream");
        List<String> lists = new ArrayList<String>();
        if (in != null) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String res;
                while (true) {
                    res = br.readLine();
                    if (res == null) {
                        break;
                    }
                    lists.add(res);
                    log("parse res=" + res);
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lists;
    }

    /**
     * Each field stays null unless a line with its prefix was read.
     */
    static class DbInfo {
        public String md5;
        public String song_url;
        public String version;
    }
}
