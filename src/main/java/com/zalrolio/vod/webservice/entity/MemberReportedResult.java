/*
 * Holds the reply to reporting a machine code: a code, message, server time and raw JSON. The code
 * defaults to -1, which is outside the listed constants. isMember accepts only 200. clone copies
 * the code, message and JSON, leaving time at 0.
 */
package com.zalrolio.vod.webservice.entity;

public class MemberReportedResult {

	public static final int STATE_ERR = 0; // 网络请求失败
	public static final int STATE_EMPTY_PARAM_ERR = 1; // 参数为空
	public static final int STATE_SIGNATURE_ERR = 2; // 签名错误(机器码)
	/**
	 * Here 3 means already reported, whereas MemberAuthorizedResult uses 4 for that.
	 */
	public static final int STATE_EXIST = 3; // 已经上报过的机器码
	public static final int STATE_MEMBER = 200;

	/**
	 * 返回码
	 */
	private int code = -1;
	/**
	 * 返回消息
	 */
	private String message;
	/**
	 * 对象系统时间
	 */
	private long time;
	/**
	 * 原始json串
	 */
	private String jsonStr;

	/**
	 * 克隆对象
	 * 
	 * @return
	 */
	public MemberReportedResult clone() {
		MemberReportedResult ret = new MemberReportedResult();
		ret.setCode(code);
		ret.setMessage(message);
		ret.setJsonStr(jsonStr);
		return ret;
	}

	public boolean isMember() {
		return code == STATE_MEMBER;
	}

	@Override
	public String toString() {
		return "MemberResult state=" + code + " msg=" + message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

}
