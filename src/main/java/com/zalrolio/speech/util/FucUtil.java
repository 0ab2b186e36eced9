package com.zalrolio.speech.util;

import android.content.Context;

import com.zalrolio.speech.SpeechCfg;

import java.io.IOException;
import java.io.InputStream;

public class FucUtil {

    /**
     * Reads an asset (e.g. a grammar file) in the given charset; "" when it cannot be read.
     */
    public static String readFile(Context context, String file, String charset) {
        InputStream is = null;
        try {
            is = context.getAssets().open(file);
            return FileUtil.read(is, charset);
        } catch (IOException e) {
            SpeechCfg.loge("readFile " + file + " " + e);
            return "";
        } finally {
            FileUtil.close(is);
        }
    }
}
