/*
 * Loads whole text files into strings, either from the app's assets or from a file path. Both
 * public readers open a stream, pass it to read and close it in finally through close. read and
 * close are package-private and are also used by FucUtil.
 */
package com.zalrolio.speech.util;

import android.content.res.AssetManager;

import com.zalrolio.speech.SpeechCfg;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the speech configuration files as text. Both methods return "" instead of null when the
 * file cannot be read.
 */
public class FileUtil {

    public static String readAssetsContent(AssetManager assetManager, String name) {
        InputStream is = null;
        try {
            is = assetManager.open(name);
            // The IOException catch covers both a missing file at open and a failing read; each
            // case is logged through SpeechCfg.
            return read(is, "UTF-8");
        } catch (IOException e) {
            SpeechCfg.loge("readAssetsContent " + name + " " + e);
            return "";
        } finally {
            close(is);
        }
    }

    public static String readFile(String path) {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            return read(is, "UTF-8");
        } catch (IOException e) {
            SpeechCfg.loge("readFile " + path + " " + e);
            return "";
        } finally {
            close(is);
        }
    }

    /**
     * Copies 1 KB at a time until read reports the end of the stream, then decodes all the bytes
     * at once, so a multibyte character split across two chunks stays whole.
     */
    static String read(InputStream is, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        return out.toString(charset);
    }

    static void close(InputStream is) {
        // is is null when open failed before the stream was assigned.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
