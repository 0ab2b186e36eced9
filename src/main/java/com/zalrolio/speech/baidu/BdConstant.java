/*
 * Holds shared settings for the cloud speech and dialogue services: credentials and bot ids taken
 * from Enc.dec calls, endpoint URLs and recognizer language codes. Both token URLs are built from
 * APP_KEY and SECRET during static initialization, so those two fields must stay declared above
 * them.
 */
package com.zalrolio.speech.baidu;

import org.json.JSONObject;

import sc.common.lib.Enc;

public class BdConstant {
    public static String APP_ID = Enc.dec("4B7F1D573E006C34");
    public static String APP_KEY = Enc.dec("126CD5323ED101EFE08D8DB357D851E51DCCDF72999D9A0C");
    public static String SECRET = Enc.dec("033B14D1A040BF878C7A966613620AAA2A5E604D018535BD61522FC65F2408FF");

    public static String UNIT_NORMAL_ROT_ID = Enc.dec("497C1D5338");
    public static String UNIT_SELECT_SONG_ROT_ID = Enc.dec("497D1E5439");
    public static String UNIT_URL = "https://aip.baidubce.com/rpc/2.0/unit/bot/chat";
    /**
     * The query string is fixed when the class initializes, so reassigning APP_KEY or SECRET later
     * does not change this URL or REST_TOKEN_URL.
     */
    public static String UNIT_TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=" + APP_KEY + "&client_secret=" + SECRET;
    //语音识别参数
    public static final int RECOGNIZER_LANG_AUTO = 0x0;
    public static final int RECOGNIZER_LANG_YUEYU = 1637;    //粤语
    public static final int RECOGNIZER_LANG_PUTONGHUA = 0x3C01;
    public static String REST_URL = "https://vop.baidu.com/pro_api";
    public static String REST_TOKEN_URL = "https://openapi.baidu.com/oauth/2.0/token?grant_type=client_credentials&client_id=" + APP_KEY + "&client_secret=" + SECRET;

    /**
     * Left null here, yet UnitService.query takes it as its request template and writes into it,
     * so it must be assigned before the first dialogue query.
     */
    public static JSONObject UNIT_PARAMS=null;

}
