/*
 * Holds a membership-activation reply with a code, message, server time and raw JSON. The code
 * defaults to -1, the same value as STATE_REQUEST_FAULT, so an unset result reads as a request
 * fault. isMember checks for 200 only. ACTIVE and NO_ACTIVE are activation flags with no field in
 * this class.
 */
package com.zalrolio.vod.webservice.entity;

public class MemberActiveResult {
	
	/** 网络错误或其它未知错误 */
	public static final int STATE_ERR = 0;
	/** 参数为空 */
	public static final int STATE_EMPTY_PARAM_ERR = 1;
	/** 签名错误(机器码)*/
	public static final int STATE_SIGNATURE_ERR = 2;
	/** 会员(机器码已经授权，且机器码与系统码匹配)*/
	public static final int STATE_MEMBER = 200;
	/** 请求错误 */
	public static final int STATE_REQUEST_FAULT = -1;
	
	// 激活状态 1已激活  2未激活
	public static final int ACTIVE = 1;
	public static final int NO_ACTIVE = 2;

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
	/** 原始json串 */
	private String jsonStr;
	
	/**
	 * 克隆对象
	 * @return
	 */
	public MemberActiveResult clone(){
		// time is not copied, so the copy's time is 0.
		MemberActiveResult ret = new MemberActiveResult();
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
