/*
 * Builds a spoken weather answer from a forecast array whose entries 0, 1 and 2 are today,
 * tomorrow and the day after. The day is picked from keywords in the request text, the entry's
 * fields are joined into one sentence, and the same string is used for both display and speech.
 */
package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.parser.Cmd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather {
    /*
    TTS播报：
    今天|明天|后天
    <地点>+<天气状况>+<最高>+<最低>+<风向风级>，今天另加<提示语>
     */
    public static Cmd parser(JSONObject jsonObj) {
        try {
            JSONObject data = jsonObj.getJSONObject("data");
            String text = jsonObj.optString("text");

            if (data != null) {
                JSONArray result = data.getJSONArray("result");
                if (result != null && result.length() > 0) {

                    JSONObject object = null;
                    String when = null;//时间
                    String city = null;//地点
                    String weather = null;//天气状况
                    String tempRange = null;//温度范围
                    String wind = null;//风向风级

                    // 明天 is checked before 后天, and either falls back to today when the array is
                    // too short; asking for 后天 with only two entries reports entry 0 as 今天.
                    if (text.contains("明天") && result.length() > 1) {
                        object = result.getJSONObject(1);
                        when = "明天";
                    } else if (text.contains("后天") && result.length() > 2) {
                        object = result.getJSONObject(2);
                        when = "后天";
                    } else {
                        object = result.getJSONObject(0);
                        when = "今天";
                    }

                    city = object.optString("city");
                    weather = object.optString("weather");
                    tempRange = object.optString("tempRange");
                    // tempRange is read as low~high, so temp[0] is the low and temp[1] is the
                    // high; any other shape takes the fallback branches below.
                    String temp[] = tempRange.split("~");
                    wind = object.optString("wind");

                    String tts = null;
                    // Only today's answer appends the exp.ct.prompt text, and a missing exp or ct
                    // makes the whole parse return null. Without a two-part range, today reports
                    // the current temp field instead, while other days simply leave the
                    // temperature out.
                    if (when.equals("今天")) {
                        JSONObject expObj = object.getJSONObject("exp");
                        JSONObject ctObj = expObj.getJSONObject("ct");
                        String prompt = ctObj.optString("prompt");
                        if (temp != null && temp.length == 2) {
                            tts = when + city + weather + "," + "最高气温" + temp[1] + "," +
                                    "最低气温" + temp[0] + "," + wind + "。" + prompt + "。";
                        } else {//没有温度范围时播报当前气温
                            String curtemp = object.getString("temp");
                            tts = when + city + weather + "," + "当前气温" + curtemp + "摄氏度" + "," +
                                    wind + "。" + prompt + "。";
                        }

                    } else if (temp != null && temp.length == 2) {
                        tts = when + city + weather + "," + "最高气温" + temp[1] + "," +
                                "最低气温" + temp[0] + "," + wind;
                    } else {
                        tts = when + city + weather + "," + wind;
                    }

                    Cmd cmd = new Cmd(DispatchMsg.ANSWER);
                    cmd.mShowString = tts;
                    cmd.mSpeech = tts;
                    return cmd;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
