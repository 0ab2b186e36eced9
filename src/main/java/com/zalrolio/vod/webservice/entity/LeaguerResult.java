/*
 * Holds one member-info reply: a result code, a message, the server time, the authorization time
 * and the raw JSON. The code starts at -1, which matches none of the STATE_ constants, until it is
 * set, and isMember is true only for 200. clone copies the code, message, empowerTime and jsonStr
 * but not time, so the copy's time is 0.
 */
package com.zalrolio.vod.webservice.entity;

/**
 * 请求会员信息
 * 
 * 
 */
public class LeaguerResult {
	
	public static final int STATE_ERR = 0; // 网络请求失败
	public static final int STATE_EMPTY_PARAM_ERR = 1; // 参数为空
	public static final int STATE_SIGNATURE_ERR = 2; // 签名错误
	/**
	 * The only code that isMember accepts; 0 to 2 are failures.
	 */
	public static final int STATE_MEMBER = 200; // 会员
	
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
	 * 授权时间
	 */
	private long empowerTime;
	/** 原始json串 */
	private String jsonStr;
	
	/**
	 * 克隆对象
	 * @return
	 */
	public LeaguerResult clone(){
		LeaguerResult ret = new LeaguerResult();
		ret.setCode(code);
		ret.setMessage(message);
		ret.setEmpowerTime(empowerTime);
		ret.setJsonStr(jsonStr);
		return ret;
	}

	public boolean isMember() {
		return code == STATE_MEMBER;
	}
	
	@Override
	public String toString() {
		return "MemberResult state=" + code + " msg=" + message + " empowerTime=" + empowerTime;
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

	public long getEmpowerTime() {
		return empowerTime;
	}

	public void setEmpowerTime(long empowerTime) {
		this.empowerTime = empowerTime;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
	
}
