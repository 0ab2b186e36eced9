/*
 * Mutable holder for one record with an int id, a key and a value, and no validation. The empty
 * constructor leaves id at 0 and key and value null until the setters fill them.
 */
package com.zalrolio.vod.util.mysharedPreUtil;

/**
 * XMLService 保存的一条记录: 序号, 键, 值
 */
public class XmlObj {
	private int id;
	private String key;
	private String value;

	public XmlObj() {
	}

	public XmlObj(int id, String key, String value) {
		this.id = id;
		this.key = key;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Null fields are printed as "null".
		return "XmlObj [id=" + id + ", key=" + key + ", value=" + value + "]";
	}
}
