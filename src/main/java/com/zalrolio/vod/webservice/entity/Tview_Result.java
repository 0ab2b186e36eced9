/*
 * Carries a numeric result code and its text for an HTTP reply, with named codes for feedback,
 * login and common checks. Several constants share values such as 100 and 101, so a code is read
 * against the call that set it.
 */
package com.zalrolio.vod.webservice.entity;

/**
 * HTTP通用Result返回。
 */
public class Tview_Result {

	/** 结果代码：100成功结束/101失败 */
	// 反馈信息
	public static final int reportSucceed = 100;

	public static final int reportFailure = 101;

	public static final int songFeedbSucceed = 100;

	public static final int songFeedbFailure = 101;

	public static final int YES = 101;

	public static final int NO = 102;

	// LMS登录

	public final static int loginSucceed = 100;

	public final static int loginDisable = 101;// 禁用

	public final static int loginNotExist = 102;// 未找到设备信息

	// LMS通用

	public final static int signatureErr = 200;

	public final static int paramErr = 201;

	/**
	 * -1 matches no constant, so it marks a result that was never set.
	 */
	private int code = -1;

	/** 结果文字 */
	private String codetext;

	public int getCode() {
		return this.code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getCodetext() {
		return this.codetext;
	}

	public void setCodetext(String codetext) {
		this.codetext = codetext;
	}
}
