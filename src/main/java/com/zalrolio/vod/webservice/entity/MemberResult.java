/*
 * Holds the full membership status: a code and message, the expiry, a renewal URL, whether the
 * WeChat reminder dialog is enabled, the number of days before expiry to warn, a download speed
 * limit, the trial time, the server time, raw JSON and auId. The code defaults to -1, equal to
 * STATE_UNKONW_ERR, so an unset result reads as an unknown error. isMember is true only for 200;
 * an expired member gets 4.
 */
package com.zalrolio.vod.webservice.entity;

/**
 * 请求会员信息
 * 
 * 
 */
public class MemberResult {
	
	public static final int STATE_ERR = 0; // 网络请求失败
	public static final int STATE_EMPTY_PARAM_ERR = 1; // 参数为空
	public static final int STATE_SIGNATURE_ERR = 2; // 签名错误(机器码)
	public static final int STATE_EXIST = 3; // 已经上报过的机器码
	public static final int STATE_EXPIRE = 4; // 会员到期
	public static final int STATE_MEMBER = 200; // 会员
	public static final int STATE_UNKONW_ERR = -1; // 未知错误
	
	/**
	 * 返回码
	 */
	private int code = -1;
	/**
	 * 返回消息
	 */
	private String message;
	/**
	 * 有效期
	 */
	private long expires;
	/** 会员续费地址 */
	private String url;
	/** 是否启用提醒微信对话框 */
	private boolean enabled;
	/** 在到期前多少天提醒 */
	private int showWarnTimeout;
	/** 下载速度， 默认为0不控制 */
	private int speed;
	/** 试用时间 */
	private int trialTime;
	/**
	 * 对象系统时间
	 */
	private long currentTime;
	/** 原始json串 */
	private String jsonStr;
	/**
	 * clone does not copy this field, so a copy's auId is 0.
	 */
	private int auId;
	
	
	/**
	 * 克隆对象
	 * @return
	 */
	public MemberResult clone(){
		// Copies every field except auId, including currentTime, which the other result classes'
		// clones leave out.
		MemberResult ret = new MemberResult();
		ret.setCode(code);
		ret.setMessage(message);
		ret.setExpires(expires);
		ret.setUrl(url);
		ret.setEnabled(enabled);
		ret.setShowWarnTimeout(showWarnTimeout);
		ret.setSpeed(speed);
		ret.setTrialTime(trialTime);
		ret.setJsonStr(jsonStr);
		ret.setCurrentTime(currentTime);
		return ret;
	}

	public boolean isMember() {
		return code == STATE_MEMBER;
	}
	
	@Override
	public String toString() {
		// Leaves out currentTime, jsonStr and auId.
		return "MemberResult state=" + code + " msg=" + message + " expires=" + expires + " url=" + url + " enabled=" + enabled + " showWarnTimeout=" + showWarnTimeout + " speed=" + speed + " trialTime=" + trialTime;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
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

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getShowWarnTimeout() {
		return showWarnTimeout;
	}

	public void setShowWarnTimeout(int showWarnTimeout) {
		this.showWarnTimeout = showWarnTimeout;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getTrialTime() {
		return trialTime;
	}

	public void setTrialTime(int trialTime) {
		this.trialTime = trialTime;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public int getAuId() {
		return auId;
	}

	public void setAuId(int auId) {
		this.auId = auId;
	}
	
}
