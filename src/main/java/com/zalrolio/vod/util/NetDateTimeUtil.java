/*
 * Reads the current time from a web server's HTTP Date header instead of the device clock.
 * getNetTime connects to the URL constant with caching off and 10-second connect and read
 * timeouts, then turns the header's milliseconds into seconds. Any exception is printed and gives
 * 0, so callers must treat 0 as failure.
 */
package com.zalrolio.vod.util;

import java.net.URL;
import java.net.URLConnection;

/**
 * 从网络上获取当前时间
 */
public class NetDateTimeUtil {
    /**使用 百度 网址*/
    public static final String URL = "http://www.baidu.com";
    /**使用 国家授时中心 网址*/
    public static final String URL2 = "http://www.ntsc.ac.cn";
    /**使用 北京授时中心 网址*/
    public static final String URL3 = "http://www.bjtime.cn";
    private static final String TAG = NetDateTimeUtil.class.getSimpleName();

    public static void log(String msg){
        LogUtil.i("AddressUtil " + msg);
    }
    /**
     * 获取网络时间
     * @return  网络时间（秒），失败返回0
     */
    public static long getNetTime() {
        long timeSec = 0;
        URL url;
        try {
            // Here URL as an expression means the string field, while URL as a type still means
            // java.net.URL.
            url = new URL(URL);
            URLConnection uc = url.openConnection();// 生成连接对象
            uc.setDoInput(true);// 设置是否从URLConnection读入，默认情况下是true;
            uc.setUseCaches(false);// 设置是否使用缓存，默认情况下是true;
            uc.setConnectTimeout(10000); //设置链接超时时间
            uc.setReadTimeout(10000); //设置读取数据超时时间
            uc.connect();// 建立连接
            // getDate returns 0 when the response has no Date header, so that case also yields 0.
            timeSec = uc.getDate()/1000;//读取网站日期时间
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeSec;
    }
}
