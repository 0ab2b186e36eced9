package com.zalrolio.vod.util;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * 汉字转拼音 (TinyPinyin): 拼音首字母, 整字拼音, 字数
 */
public class Hanzi2PinYin4j {

	/**
	 * 一个字的拼音, 大写, 如 '歌' 为 "GE"; 不是汉字时为该字符本身
	 */
	public static String getPinyin(char c) {
		return Pinyin.toPinyin(c);
	}

	/**
	 * 拼音首字母, 大写: 汉字取拼音的第一个字母, 字母和数字照搬, 其它字符(空格, 标点)跳过。
	 * 如 "月亮代表我的心" 为 "YLDBWDX", "Love 你" 为 "LOVEN"; null 为 ""
	 */
	public static String getPinYinHeadChar(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (Pinyin.isChinese(c)) {
				sb.append(Pinyin.toPinyin(c).charAt(0));
			} else if (Character.isLetterOrDigit(c) && c < 0x80) {
				sb.append(c);
			}
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 歌曲的拼音检索串 (SPELL 字段): 拼音首字母, 与点歌时输入的首字母比较
	 */
	public static String getSpell(String str) {
		return getPinYinHeadChar(str);
	}

	/**
	 * 字数 (ZS 字段): 每个汉字算一个字, 连续的字母或数字(一个英文单词)算一个字, 空格和标点不算。
	 * 如 "月亮代表我的心" 为 7, "Love 你" 为 2
	 */
	public static int getZS(String str) {
		if (str == null) {
			return 0;
		}
		int count = 0;
		boolean inWord = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (Pinyin.isChinese(c)) {
				count++;
				inWord = false;
			} else if (Character.isLetterOrDigit(c)) {
				if (!inWord) {
					count++;
					inWord = true;
				}
			} else {
				inWord = false;
			}
		}
		return count;
	}

	/**
	 * 是否全为汉字 (非空)
	 */
	public static boolean isAllHanZhi(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Pinyin.isChinese(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
