/*
 * Holds a package-rental reply: a code, message, server time, raw JSON and a list of PackageInfo
 * entries. isMember is true only for code 200, and -1 (STATE_REQUEST_FAULT) is the default before
 * the code is set. clone copies the code, message, JSON and list but not time.
 */
package com.zalrolio.vod.webservice.entity;

import java.util.List;

public class MemberPackageResult {
	
	/** 网络请求错误或其它未知错误 */
	public static final int STATE_ERR = 0;
	/** 参数为空 */
	public static final int STATE_EMPTY_PARAM_ERR = 1;
	/** 签名错误(机器码)*/
	public static final int STATE_SIGNATURE_ERR = 2;
	/** 此机器码尚未提交不支持获取版本信息数据*/
	public static final int STATE_NO_REPORT = 3;
	/** 会员(机器码已经授权，且机器码与系统码匹配)*/
	public static final int STATE_MEMBER = 200;
	/** 请求错误 */
	public static final int STATE_REQUEST_FAULT = -1;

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
	 * 套餐租赁信息
	 */
	private List<PackageInfo> packageLists;
	
	/**
	 * 克隆对象
	 * @return
	 */
	public MemberPackageResult clone(){
		MemberPackageResult ret = new MemberPackageResult();
		ret.setCode(code);
		ret.setMessage(message);
		ret.setJsonStr(jsonStr);
		// The same List object is assigned, not copied, so adding to or removing from either
		// result's list changes both.
		ret.setPackageLists(packageLists);
		return ret;
	}

	public List<PackageInfo> getPackageLists() {
		return packageLists;
	}

	public void setPackageLists(List<PackageInfo> packageLists) {
		this.packageLists = packageLists;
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
