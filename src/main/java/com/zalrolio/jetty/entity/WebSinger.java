/*
 * Carries a singer's name, full pinyin and picture file name for the web pages; buildSinger copies
 * those three public fields from a Singer.
 */
package com.zalrolio.jetty.entity;

import sc.ktv.external.db.Singer;

public class WebSinger {

	// 歌星名称
	public String name;
	// 歌星全拼音信息
	public String qt_name;
	// 歌星图片
	public String picture;

	public WebSinger() {
		// A fresh instance holds empty strings, not null, in every field.
		reset();
	}

	public WebSinger(String name, String qt_name, String picture) {
		this.name = name;
		this.qt_name = qt_name;
		this.picture = picture;
	}

	@Override
	public String toString() {
		return "singer name=" + name + "  qt_name=" + qt_name + "  picture="
				+ picture;
	}

	public void reset() {
		name = "";
		qt_name = "";
		picture = "";
	}

	public static final String CLOUD = "Strokes";

	/**
	 * Every field set by the constructor's reset is then overwritten with ksinger's values, which
	 * may be null.
	 */
	public static WebSinger buildSinger(Singer ksinger) {
		WebSinger singer = new WebSinger();
		singer.name = ksinger.name;
		singer.qt_name = ksinger.qt_name;
		singer.picture = ksinger.picture;
		return singer;
	}
}
