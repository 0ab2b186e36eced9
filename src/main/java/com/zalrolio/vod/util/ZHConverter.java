/*
 * Converts Chinese text between simplified and traditional characters with the platform ICU
 * Transliterator. Each direction's transliterator is created on first use and then reused, and
 * every conversion runs under the class lock.
 */
package com.zalrolio.vod.util;

import android.icu.text.Transliterator;

/**
 * 简繁转换 (系统 ICU 的 Transliterator)
 */
public class ZHConverter {
	/** 简体转繁体 */
	public static final int TRADITIONAL = 0;
	/** 繁体转简体 */
	public static final int SIMPLIFIED = 1;

	/**
	 * Both transliterators are created lazily and live for the whole process; they are only
	 * touched inside the synchronized convert.
	 */
	private static Transliterator sToTraditional;
	private static Transliterator sToSimplified;

	/**
	 * @param type 0 简体转繁体, 1 繁体转简体
	 */
	public static synchronized String convert(String text, int type) {
		// Null and empty text are returned unchanged, before any transliterator is created.
		if (text == null || text.length() == 0) {
			return text;
		}
		if (type == TRADITIONAL) {
			if (sToTraditional == null) {
				sToTraditional = Transliterator.getInstance("Simplified-Traditional");
			}
			return sToTraditional.transliterate(text);
		}
		// Any type other than TRADITIONAL, not only SIMPLIFIED, converts to simplified.
		if (sToSimplified == null) {
			sToSimplified = Transliterator.getInstance("Traditional-Simplified");
		}
		return sToSimplified.transliterate(text);
	}
}
