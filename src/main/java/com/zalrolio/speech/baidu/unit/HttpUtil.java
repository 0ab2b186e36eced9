/*
 * Sends a body with POST and returns the whole reply as a string. post adds the access token to
 * the URL as a query parameter, fixes UTF-8 as the encoding and hands off to postGeneralUrl, which
 * does all the connection work.
 */
package com.zalrolio.speech.baidu.unit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a request body to the Baidu UNIT and REST services and returns the answer as text.
 */
public class HttpUtil {

    public static String post(String requestUrl, String accessToken, String contentType, String params)
            throws Exception {
        // The token is appended as given, so it must already be URL-safe, and requestUrl must not
        // carry a query of its own.
        return postGeneralUrl(requestUrl + "?access_token=" + accessToken, contentType, params, "UTF-8");
    }

    public static String postGeneralUrl(String generalUrl, String contentType, String params, String encoding)
            throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(generalUrl).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(params.getBytes(encoding));
            os.close();

            // HttpURLConnection throws here for an error status, so callers get an exception
            // rather than the error body.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            is.close();
            return out.toString(encoding);
        } finally {
            // The finally block disconnects the connection after both success and failure.
            conn.disconnect();
        }
    }
}
