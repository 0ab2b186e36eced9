/*
 * Loads the speech service configuration and stores it in BdConstant's static fields. doGetConfig
 * downloads the JSON when the device is online and caches the bytes in the app cache directory. It
 * falls back to that cached copy, then to the bundled asset of the same name, and passes whichever
 * text it found to parserConfig. Only the first entry of the "speech" array is applied, so
 * doGetConfig must run before code that reads BdConstant's application and UNIT values.
 */
package com.zalrolio.speech;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.speech.baidu.BdConstant;
import com.zalrolio.speech.util.FileUtil;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.ConnectTimeout;
import com.zalrolio.vod.util.HttpUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sc.common.lib.Enc;

public class SpeechCfg {
    public static final String GRAMMAR_TYPE_BNF = "bnf";
    /** 科大讯飞的 **/
   public static final String APP_ID=Enc.dec("4F2D1C5139523D37"); 

    private static final String TAG = "Speech";

    /**
     * One name serves as download file, cache file and bundled asset, keeping the three fallbacks
     * interchangeable.
     */
    private static final String SPEECH_CONFIG_NAME = "speech_config_new.json";
    public static final String IFLYTEK_SPEECH_CONFIG_NAME = "iflytek_speech_cfg.json";

    private static final String SPEECH_CONFIG_URL = "https://data.speechhost.example/KTV/product/tv_vod_sdm/" + SPEECH_CONFIG_NAME;
    public static final String IFLYTEK_SPEECH_CONFIG_URL = "https://data.speechhost.example/KTV/product/tv_vod_sdm/" + IFLYTEK_SPEECH_CONFIG_NAME;

    /** The engine TtsSpeech synthesises with: "cloud" (iFlytek online voices), else local. */
    public static String TTS_ENGINE_TYPE = "cloud";

    public static String[] ACCENTS_ARRAY = { "mandarin", "cantonese", "lmz", "henanese", "en_us" };

    /**
     * Both logging helpers check this flag, and with it true every message is emitted.
     */
    private static final boolean DBG = true;

    public static void doGetConfig(Context context) {
        String configRet = "";
        if (PhoneInfo.isOnline(context)) {
            logd("doGetConfig url=" + SPEECH_CONFIG_URL);
            URL url = null;
            HttpURLConnection conn = null;
            ConnectTimeout connectTimeout = null;
            InputStream is = null;
            FileOutputStream fileOutputstream = null;
            try {
                url = new URL(SPEECH_CONFIG_URL);
                conn = (HttpURLConnection) url.openConnection();
                HttpUtil.handlerCert(conn, SPEECH_CONFIG_URL);

                // Connect and read each time out after 5000 ms, and any failure lands in the catch
                // block, which sends the method to the fallbacks.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                connectTimeout = new ConnectTimeout(conn, 5000, SPEECH_CONFIG_URL);
                conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                is = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((length = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, length);
                }
                byte[] data = bos.toByteArray();
                configRet = new String(data, "UTF-8");
                // Only a non-empty download overwrites the cache, so an empty response leaves the
                // previous cached copy available for readConfig.
                if (data.length > 0) {
                    fileOutputstream = new FileOutputStream(context.getCacheDir() + "/" + SPEECH_CONFIG_NAME);
                    fileOutputstream.write(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the result guarantees that a partial read is never parsed, since an
                // empty string triggers the cache and asset fallbacks.
                configRet = "";
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                if (connectTimeout != null) {
                    connectTimeout.finish();
                }
                if (fileOutputstream != null) {
                    try {
                        // Flushing and syncing before close ensures the cached file is on disk
                        // before a later readConfig reads it.
                        fileOutputstream.flush();
                        fileOutputstream.getFD().sync();
                        fileOutputstream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (TextUtils.isEmpty(configRet)) {
            configRet = readConfig(context);
            if (TextUtils.isEmpty(configRet)) {
                configRet = FileUtil.readAssetsContent(context.getAssets(), SPEECH_CONFIG_NAME);
            }
        }
        // The boolean result is ignored: if no source yields valid JSON, BdConstant keeps whatever
        // values it already held.
        parserConfig(configRet);
    }

    private static String readConfig(Context context) {
        String configPath = context.getCacheDir() + "/" + SPEECH_CONFIG_NAME;
        String configRet = null;
        // A null from readFileToByte returns null, which doGetConfig treats like empty and moves
        // on to the asset.
        byte[] buffer = com.zalrolio.vod.util.FileUtil.readFileToByte(configPath);
        if (buffer != null) {
            // Decodes with the platform default charset, which is UTF-8 on Android, matching the
            // UTF-8 decoding of downloaded data.
            configRet = new String(buffer, 0, buffer.length);
        }

        return configRet;
    }

    private static boolean parserConfig(String str) {
        logd("cfg=" + str);
        try {
            JSONObject cfg = new JSONObject(str);
            JSONArray specchCfgArr = cfg.getJSONArray("speech");
            long curSn = 0;
            // An unparsable serial only logs, leaving curSn at 0, and the remaining parsing
            // continues.
            try {
                curSn = Long.parseLong(MyApplication.getSn());
            } catch (Exception e) {
                loge("sn=" + MyApplication.getSn() + " curSn=" + curSn);
                e.printStackTrace();
            }
            // only the first entry is used
            for (int i = 0; i < specchCfgArr.length(); i++) {
                JSONObject json = (JSONObject) specchCfgArr.get(i);
                logd(json.toString());
                // A missing key makes getString throw, which returns false, but fields assigned
                // before that key keep their new values.
                BdConstant.APP_ID = Enc.dec(json.getString("app_id"));
                BdConstant.APP_KEY = Enc.dec(json.getString("api_key"));
                BdConstant.SECRET = Enc.dec(json.getString("secret_key"));
                // unit 2
                BdConstant.UNIT_NORMAL_ROT_ID = Enc.dec(json.getString("unit_normal_bot_id"));
                BdConstant.UNIT_SELECT_SONG_ROT_ID = Enc.dec(json.getString("unit_select_song_bot_id"));
                BdConstant.UNIT_URL = json.getString("unit_url");
                BdConstant.UNIT_TOKEN_URL = json.getString("unit_token_url");
                // The placeholders are replaced with the already decoded APP_KEY and SECRET, so
                // these assignments must follow the ones that set those fields.
                BdConstant.UNIT_TOKEN_URL = BdConstant.UNIT_TOKEN_URL.replace("XXXXX", BdConstant.APP_KEY);
                BdConstant.UNIT_TOKEN_URL = BdConstant.UNIT_TOKEN_URL.replace("YYYYY", BdConstant.SECRET);
                BdConstant.UNIT_PARAMS = json.getJSONObject("unit_params"); 
                // Returning inside the loop applies just the first array element; an empty array
                // falls through and returns false.
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void logd(String msg) {
        if (DBG) {
            // Messages are prefixed with the tag and a space, for example "Speech cfg=...".
            LogUtil.d(TAG + " " + msg);
        }
    }

    public static void loge(String msg) {
        if (DBG) {
            LogUtil.e(TAG + " " + msg);
        }
    }
}
