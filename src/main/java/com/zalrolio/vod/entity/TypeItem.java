/*
 * Immutable holder of an image resource id, a display text and a type code, all set once in the
 * constructor.
 */
package com.zalrolio.vod.entity;

/**
 * 分类点歌的一项: 图标, 名称, 歌曲类型编码
 */
public class TypeItem {
	private int imgRes;
	private String text;
	private String type;

	public TypeItem(int imgRes, String text, String type) {
		this.imgRes = imgRes;
		this.text = text;
		this.type = type;
	}

	public int getImgRes() {
		return imgRes;
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}
}
