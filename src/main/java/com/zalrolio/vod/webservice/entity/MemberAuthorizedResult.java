/*
 * Holds a reply to a machine-authorization request: the code, message, server time, authorization
 * time and raw JSON. isMember is true only for code 200, and the default of -1 matches no
 * constant. clone copies everything except time.
 */
package com.zalrolio.vod.webservice.entity;

public class MemberAuthorizedResult {
	
	public static final int STATE_ERR = 0; // 网络请求失败
	public static final int STATE_EMPTY_PARAM_ERR = 1; // 参数为空
	public static final int STATE_SIGNATURE_ERR = 2; // 签名错误(机器码)
	/**
	 * Codes 3 and 4 here are not the same as in MemberReportedResult, where 3 means already
	 * reported, so compare codes only against this class's own constants.
	 */
	public static final int STATE_NOT_MACHINE = 3;// 未提供的机器码
	public static final int STATE_EXIST = 4; // 已经上报过的机器码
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
	public MemberAuthorizedResult clone(){
		// time is left at 0 in the copy.
		MemberAuthorizedResult ret = new MemberAuthorizedResult();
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
