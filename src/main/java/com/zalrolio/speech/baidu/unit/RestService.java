/*
 * Sends mono PCM audio at a rate of 16000, Base64-encoded inside a JSON body, to the REST
 * recognition URL and returns the raw reply text. A token from AuthService.getAuth2 is fetched
 * once with double-checked locking and shared through mToken. dropTokenOnError clears it when the
 * reply carries a nonzero err_no, so the next query fetches a fresh one. Null comes back when no
 * token can be had or the request throws.
 */
package com.zalrolio.speech.baidu.unit;

import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.baidu.BdConstant;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

/**
 * REST版的语音识别.
 */
public class RestService {

    /**
     * Kept once fetched and dropped when a request reports an error, so the next query fetches a
     * new one; volatile plus the class lock let concurrent first callers share one fetch.
     */
    public static volatile String mToken = null;


    public static String query(byte[] audio) {

        // Read into a local once so the whole call, including the error check, uses one token even
        // if another thread clears mToken meanwhile.
        String token = mToken;
        if (token == null) {
            synchronized (RestService.class) {
                token = mToken;
                if (token == null) {
                    mToken = token = AuthService.getAuth2();
                }
            }
        }
        if (token == null) {
            return null;
        }

        String response = null;

        String message;
        String talkUrl = BdConstant.REST_URL;
        try {
            JSONObject params = new JSONObject();
            params.put("format", "pcm");
            params.put("rate", 16000);
            params.put("dev_pid", 80001);
            params.put("channel", 1);
            params.put("token", token);
            // 用户设备的唯一标识
            params.put("cuid", "baidu_workshop");
            // The raw byte count of the audio, not the length of the Base64 text added below.
            params.put("len", audio.length);

            message = params.toString();

            // Logged before speech is added, so the log carries no audio, and with the token
            // masked.
            SpeechCfg.logd("params=" + message.replace(token, "***"));
            params.put("speech", byte2Base64StringFun(audio));

            message = params.toString();
            response = HttpUtil.postGeneralUrl(talkUrl, "application/json", message, "UTF-8");
            SpeechCfg.logd("result=" + response);
            // Gets the token this request used, not the current field, so it can tell whether that
            // token is still the cached one.
            dropTokenOnError(response, token);

        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    private static void dropTokenOnError(String result, String token) {
        try {
            // A reply without err_no counts as 0 and keeps the token.
            if (result != null && new JSONObject(result).optInt("err_no", 0) != 0) {
                synchronized (RestService.class) {
                    // Only the token that failed is cleared; if another thread already stored a
                    // newer one, that one is kept.
                    if (token.equals(mToken)) {
                        mToken = null;
                    }
                }
            }
        } catch (Exception ignored) {
            // Not a JSON reply; keep the token.
        }
    }

    // BASE64字符串解码为二进制数据
    public static byte[] base64String2ByteFun(String base64Str) {
        return Base64.decodeBase64(base64Str);

    }


    // 二进制数据编码为BASE64字符串
    public static String byte2Base64StringFun(byte[] bytes) {
        return Base64.encodeBase64String(bytes);
    }

}
