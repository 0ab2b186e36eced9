/*
 * Turns speech recognizer JSON results into Cmd objects, and every method is static with no shared
 * state. getCmd sends a result to a per-service parser chosen by its "service" field, with
 * Ktv.Parser as the fallback. getLocalCmd pulls a word out of a nested ws/cw result and feeds it
 * to getCmd. The select-song methods read only the "text" field and recognize page turns and
 * spoken song positions, in digits or Chinese numerals, comparing pinyin so that homophones still
 * match.
 */
package com.zalrolio.speech.parser;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.parser.service.Ktv;
import com.zalrolio.speech.parser.service.Music;
import com.zalrolio.speech.parser.service.MusicPlayerSmartHome;
import com.zalrolio.speech.parser.service.MusicX;
import com.zalrolio.speech.parser.service.TvControl;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserM {

	/**
	 * Routes a recognizer result by its "service" field to that service's parser. Anything they do
	 * not handle, including a null result from them, falls through to Ktv.Parser. Malformed JSON
	 * gives a Cmd(ANSWER).
	 */
	public static Cmd getCmd(String jsonString) {
		Cmd cmd = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String text = jsonObject.optString("text");
			// optString gives "" for a missing key, so a result without a service matches no named
			// branch and reaches the operation check and then Ktv.Parser.
			String service = jsonObject.optString("service");
			SpeechCfg.logd("service=" + service);
			if (service != null) {
				if ("music".equals(service)) {
					cmd = Music.Parser(jsonObject);
				} else if ("musicX".equals(service)) {
					cmd = MusicX.Parser(jsonObject);
				} else if ("tvControl".equals(service)) {
					cmd = TvControl.Parser(jsonObject);
				} else if ("musicPlayer_smartHome".equals(service)) {
					cmd = MusicPlayerSmartHome.Parser(jsonObject);
				} else if (jsonObject.has("operation")) {
					String operation = jsonObject.getString("operation");
					if ("ANSWER".equals(operation)) {
						JSONObject answer = jsonObject.getJSONObject("answer");
						if (null != answer) {
							// A missing "answer" object or "text" throws JSONException, which
							// produces the Cmd(ANSWER) fallback below.
							String answerText = answer.getString("text");
							cmd = new Cmd(DispatchMsg.ANSWER);
							cmd.mShowString = answerText;
							cmd.mSpeech = answerText;
						}
					}
				}

				// Ktv.Parser is consulted only when no branch matched or the matching parser
				// returned null.
				if (cmd != null) {
					return cmd;
				}
			}

			if (cmd == null) {
				cmd = Ktv.Parser(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// getUnknowText returns null for any input, so this fallback carries null in both the
			// speech and the display string.
			cmd = new Cmd(DispatchMsg.ANSWER);
			cmd.mSpeech = getUnknowText(cmd.mSpeech);
			cmd.mShowString = cmd.mSpeech;
		}

		return cmd;
	}

	/**
	 * Never returns null: when getSelectSongCmdMore finds nothing, a SELECT_SONG with "-1" in both
	 * strings is returned instead.
	 */
	public static Cmd getSelectSongCmd(String jsonStr) {
		Cmd cmd = getSelectSongCmdMore(jsonStr);
		if (cmd == null) {
			cmd = new Cmd(DispatchMsg.SELECT_SONG);
			cmd.mShowString = "-1";
			cmd.mSpeech = "-1";
		}
		return cmd;
	}

	public static Cmd getSelectSongCmdMore(String jsonStr) {
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String text = jsonObject.optString("text");
				if (TextUtils.isEmpty(text))
					return null;

				// Full-width and ASCII full stops are stripped so that text such as "下一页。" still
				// matches the page commands and the last-character test below.
				text = text.replace("。", "");
				text = text.replace(".", "");
				if (TextUtils.isEmpty(text))
					return null;
				if (text.equals("上一页")) {
					return new Cmd(DispatchMsg.PREVIOUS_PAGE);
				} else if (text.equals("下一页")) {
					return new Cmd(DispatchMsg.NEXT_PAGE);
				}
				
				// Comparing uppercase pinyin accepts any character read DI or SHOU, not only 第 and
				// 首, and the length check ensures at least one character lies between them for the
				// substring.
				String frist = Pinyin.toPinyin(text.charAt(0));
				String last = Pinyin.toPinyin(text.charAt(text.length() - 1));
				frist = frist.toUpperCase();
				last = last.toUpperCase();
				if (text.length() >= 3 && "DI".equals(frist)
						&& "SHOU".equals(last)) {
					// For "第9十首" the middle "9十" becomes "90", which is numeric and is returned as
					// is, while "第十二首" gives "十二", which goes through Ktv.chineseNumber2Int.
					String numStr = text.substring(1, text.length() - 1);
					numStr = numStr.replace("9十", "90");
					if (!StringUtil.isNumeric(numStr)) {
						int num = Ktv.chineseNumber2Int(numStr);
						numStr = num + "";
					}
					LogUtil.e("numStr ========== " + numStr);
					Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
					cmd.mShowString = numStr;
					cmd.mSpeech = numStr;
					return cmd;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public static Cmd getSelectSongCmd2(String jsonStr) {
		LogUtil.e("text ======== " + jsonStr);
		getSelectSongCmdMore(jsonStr);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String text = jsonObject.optString("text");
				text = text.replace("。", "");
				text = text.replace(".", "");
				// Digits are rewritten as Chinese numerals so both spoken forms go through the
				// same numeral scan; for example, "12" becomes "一二".
				text = text.replace("0", "零");
				text = text.replace("1", "一");
				text = text.replace("2", "二");
				text = text.replace("3", "三");
				text = text.replace("4", "四");
				text = text.replace("5", "五");
				text = text.replace("6", "六");
				text = text.replace("7", "七");
				text = text.replace("8", "八");
				text = text.replace("9", "九");

				if(text.equals("上一页")){
					return new Cmd(DispatchMsg.PREVIOUS_PAGE);
				} else if(text.equals("下一页")){
					return new Cmd(DispatchMsg.NEXT_PAGE);
				}
				
				// collect the first run of consecutive Chinese numerals
				String numStr = "";
				for (int i = 0; i < text.length(); i++) {
					if (numStr.length() == 0) {
						if (Ktv.isChineseNumber(text.charAt(i))) {
							numStr += text.charAt(i);
						}
						continue;
					}
					if (Ktv.isChineseNumber(text.charAt(i))) {
						numStr += text.charAt(i);
					} else {
						break;
					}
				}
				SpeechCfg.logd("numStr=" + numStr);
				// Two or more numerals are returned as Chinese text without conversion, so "第十二首"
				// yields "十二"; a single numeral falls through to the per-digit table below.
				if (numStr.length() > 1) {
					Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
					cmd.mShowString = numStr;
					cmd.mSpeech = numStr;
					return cmd;
				} else {
					// Only one-character text is turned into pinyin, so "五" becomes "WU" and a
					// homophone such as "是" becomes "SHI", which maps to 4; longer text can match
					// only the contains checks.
					if(text.length() == 1)
					{
						text = Pinyin.toPinyin(text.charAt(0));
						text=text.toUpperCase();
						LogUtil.d("Speech speech="+text);
					}
					// Branches run from 0 to 9 and the first match wins, so "第三首", whose lone
					// numeral was too short for the scan above, reaches contains("第三") and yields
					// "3".
					if (text.equals("LIN") || text.equals("LING")
							|| text.equals("零") || text.contains("第零")
							|| text.contains("选择零") || text.contains("选零")) {
						Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
						cmd.mShowString = "0";
						cmd.mSpeech = "0";
						return cmd;
					} else if (text.equals("YI") || text.equals("1")
							|| text.equals("一") || text.contains("第一")
							|| text.contains("选择一") || text.contains("选一")) {
						Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
						cmd.mShowString = "1";
						cmd.mSpeech = "1";
						return cmd;
					} else if (text.equals("E") || text.equals("ER")
							|| text.equals("2") || text.equals("二")
							|| text.contains("第二") || text.contains("选择二")
							|| text.contains("选二")) {
						Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
						cmd.mShowString = "2";
						cmd.mSpeech = "2";
						return cmd;
					} else if (text.equals("SAN") || text.equals("SHAN")
							|| text.equals("3") || text.equals("三")
							|| text.contains("第三") || text.contains("选择三")
							|| text.contains("选三")) {
						Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
						cmd.mShowString = "3";
						cmd.mSpeech = "3";
						return cmd;
					} else if (text.equals("SI") || text.equals("SHI")
							|| text.equals("4") || text.equals("四")
							|| text.contains("第四") || text.contains("选择四")
							|| text.contains("选四")) {
						Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
						cmd.mShowString = "4";
						cmd.mSpeech = "4";
						return cmd;
					} else if (text.equals("WU") || text.equals("5")
							|| text.equals("五") || text.contains("第五")
							|| text.contains("选择五") || text.contains("选五")) {
						Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
						cmd.mShowString = "5";
						cmd.mSpeech = "5";
						return cmd;
					} else if (text.equals("LIU") || text.equals("LU")
							|| text.equals("6") || text.equals("六")
							|| text.contains("第六") || text.contains("选择六")
							|| text.contains("选六")) {
						Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
						cmd.mShowString = "6";
						cmd.mSpeech = "6";
						return cmd;
					} else if (text.equals("QI") || text.equals("CI")
							|| text.equals("7") || text.equals("七")
							|| text.contains("第七") || text.contains("选择七")
							|| text.contains("选七")) {
						Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
						cmd.mShowString = "7";
						cmd.mSpeech = "7";
						return cmd;
					} else if (text.equals("BA") || text.equals("FA")
							|| text.equals("8") || text.equals("八")
							|| text.contains("第八") || text.contains("选择八")
							|| text.contains("选八")) {
						Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
						cmd.mShowString = "8";
						cmd.mSpeech = "8";
						return cmd;
					} else if (text.equals("JIU") || text.equals("9")
							|| text.equals("九") || text.contains("第九")
							|| text.contains("选择九") || text.contains("选九")) {
						Cmd cmd = new Cmd(DispatchMsg.SELECT_SONG);
						cmd.mShowString = "9";
						cmd.mSpeech = "9";
						return cmd;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Reached when the input is empty, the JSON is invalid, or nothing matched.
		return null;
	}

	/**
	 * The "w" value of ws[0].cw[0] is handed to getCmd, which parses its argument as JSON, so it
	 * must be a JSON string itself or getCmd returns its ANSWER fallback; the display and speech
	 * text are then replaced by the top-level "text", and a missing array or "text" yields null.
	 */
	public static Cmd getLocalCmd(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray ws = jsonObject.getJSONArray("ws");
			SpeechCfg.logd("ws=" + ws);
			if (ws != null) {
				JSONObject wsObject = ws.getJSONObject(0);

				JSONArray cw = wsObject.getJSONArray("cw");
				SpeechCfg.logd("cw=" + cw);
				if (cw != null) {
					JSONObject cww = cw.getJSONObject(0);
					SpeechCfg.logd("cww=" + cww);
					if (cww != null) {
						String word = cww.optString("w");
						Cmd cmd = getCmd(word);
						cmd.mShowString = jsonObject.getString("text");
						cmd.mSpeech = cmd.mShowString;
						return cmd;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Ignores its argument and returns null.
	 */
	public static String getUnknowText(String text) {
		return null;
	}

}
