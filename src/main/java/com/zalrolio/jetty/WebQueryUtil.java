/*
 * Maps the Chinese display labels sent by the web client to code strings for song and singer
 * filters. "全部" (all), any unknown label and an empty input all map to "". Codes are not
 * consecutive, and some labels share a code.
 */
package com.zalrolio.jetty;

public class WebQueryUtil {
	/**
	 * "国语" gives "1", both "闽语" and "闽南语" give "3", and "其他" gives "99"; null or empty gives "".
	 */
	public static String getCNlanguage(String lan) {
		if (lan == null || lan.length() == 0) {
			return "";
		} else if (lan.equals("全部"))
			return "";
		else if (lan.equals("国语"))
			return "1";
		else if (lan.equals("粤语"))
			return "2";
		else if (lan.equals("闽语") || lan.equals("闽南语"))
			return "3";
		else if (lan.equals("英语"))
			return "4";
		else if (lan.equals("日语"))
			return "5";
		else if (lan.equals("韩语"))
			return "6";
		else if (lan.equals("越南语"))
			return "7";
		else if (lan.equals("柬埔寨语"))
			return "8";
		else if (lan.equals("印度语"))
			return "9";
		else if (lan.equals("泰国语"))
			return "10";
		else if (lan.equals("菲律宾语"))
			return "11";
		else if (lan.equals("马来西亚语"))
			return "12";
		else if (lan.equals("缅甸语"))
			return "13";
		else if (lan.equals("印尼语"))
			return "14";
		else if (lan.equals("老挝语"))
			return "15";
		else if (lan.equals("俄语"))
			return "16";
		else if (lan.equals("法语"))
			return "17";

		else if (lan.equals("其他"))
			return "99";
		else {
			return "";
		}
	}

	/**
	 * Codes jump around: "合唱" and "对唱" both give "2", "戏曲" gives "39" and "DISCO" gives "76".
	 */
	public static String getSongTypeTheme(String tag) {
		if (tag == null || tag.length() == 0) {
			return "";
		} else if (tag.equals("全部"))
			return "";
		else if (tag.equals("流行"))
			return "1";
		else if (tag.equals("合唱") || tag.equals("对唱"))
			return "2";
		else if (tag.equals("喜庆"))
			return "6";
		else if (tag.equals("民歌"))
			return "7";
		else if (tag.equals("革命"))
			return "3";
		else if (tag.equals("儿歌"))
			return "4";
		else if (tag.equals("戏曲"))
			return "39";
		else if (tag.equals("舞曲"))
			return "71";
		else if (tag.equals("DISCO"))
			return "76";
		else if (tag.equals("怀旧"))
			return "5";
		else if (tag.equals("网络歌曲"))
			return "9";
		else if (tag.equals("中国好声音"))
			return "11";
		else if (tag.equals("我是歌手"))
			return "10";
		else if (tag.equals("中国好歌曲"))
			return "12";
		else if (tag.equals("其他"))
			return "99";
		else {
			return "";
		}
	}
	/**
	 * Unlike the other two mappers, this one has no null check, so null throws
	 * NullPointerException. "其他" maps to "" just as "全部" does, and no label yields "6".
	 */
	public static String getSingerNational(String national) {

		if (national.equals("全部")) {
			return "";
		} else if (national.equals("大陆男歌星")) {
			return "1";
		} else if (national.equals("大陆女歌星")) {
			return "2";
		} else if (national.equals("港台男歌星")) {
			return "3";
		} else if (national.equals("港台女歌星")) {
			return "4";
		} else if (national.equals("外国歌星")) {
			return "5";
		} else if (national.equals("中外组合")) {
			return "7";
		} else if (national.equals("其他")) {
			return "";
		} else {
			return "";
		}
	}
}
