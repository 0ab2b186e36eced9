/*
 * Sends a text query to a dialogue bot and returns the raw JSON reply, or null when no token is
 * available or the request throws. The token from AuthService.getAuth is fetched lazily under the
 * class lock and cached in mToken until error code 110 or 111 clears it. Each call writes bot_id,
 * request.user_id and request.query into the shared BdConstant.UNIT_PARAMS object and posts its
 * text.
 */
package com.zalrolio.speech.baidu.unit;

import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.baidu.BdConstant;
import com.zalrolio.vod.MyApplication;

import org.json.JSONObject;

public class UnitService {

	public static volatile String mToken = null;


    /*
    {
    "bot_session": "",
    "log_id": "7758521",
    "request": {
    "bernard_level": 1,
    "client_session": "{\"client_results\":\"\", \"candidate_options\":[]}",
    "query": "天气",
    "query_info": {
    "asr_candidates": [],
    "source": "TEXT",
    "type": "TEXT"
    },
    "updates": "",
    "user_id": "88888"
    },
    "bot_id": 1948,
    "version": "2.0"
    }
     */

    public static String query(String text,String bot_id) {

        if (mToken == null) {
            synchronized (UnitService.class) {
                if (mToken == null) {
                    mToken = AuthService.getAuth();
                }
            }
        }
        // Any id other than the two known bots, null included, falls back to the normal bot; e.g.
        // the select-song id is kept, while "x" becomes UNIT_NORMAL_ROT_ID.
        if(bot_id==null|| (!bot_id.equals(BdConstant.UNIT_NORMAL_ROT_ID)&&!bot_id.equals(BdConstant.UNIT_SELECT_SONG_ROT_ID))){
            bot_id=BdConstant.UNIT_NORMAL_ROT_ID;
        }

        String response=null;

        String message;
        if (mToken != null) {

            String talkUrl = BdConstant.UNIT_URL;
            try {
                // The shared object itself rather than a copy, so the values set below stay in it
                // for later calls.
                JSONObject params = BdConstant.UNIT_PARAMS;
                params.put("bot_id", bot_id);
                JSONObject req = params.getJSONObject("request");
                req.put("user_id","sc"+ MyApplication.getSn());
                req.put("query",text);
                message = params.toString();

               SpeechCfg.logd("params=" + message);
                response = HttpUtil.post(talkUrl, mToken, "application/json", message);
                // An invalid (110) or expired (111) token is dropped, so the next query fetches a new one.
                int errorCode = new JSONObject(response).optInt("error_code", 0);
                if (errorCode == 110 || errorCode == 111) {
                    mToken = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
