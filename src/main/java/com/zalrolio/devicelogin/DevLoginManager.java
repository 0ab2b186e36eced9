/*
 * Decides whether the device is authorized and reports an integer result to an optional
 * DLFinishCb. When offline, the stored authorize flag from SharedPreferencesUtil alone decides
 * between 200 and -1. When online, the web service is polled up to three times, with a one-second
 * sleep before each call, so the calling thread blocks. The static
 * MyApplication.isRequestAuthorize flag gates every polling loop, and send persists the outcome
 * before notifying the callback.
 */
package com.zalrolio.devicelogin;

import android.content.Context;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.webservice.Tview_WebService;

public class DevLoginManager {

	/**
	 * Receives 200 for authorized, -1 for offline with no stored authorization, a server state
	 * from 0 to 5, or 6 after three unrecognized responses.
	 */
	public interface DLFinishCb {
		public void finish(int result);
	}

	/**
	 * Online, a stored authorized flag short-circuits to 200 with no request; only an unauthorized
	 * device reaches the polling loop.
	 */
	public static void startFirstLogin(Context context, DLFinishCb cb) {
		LogUtil.e("startLogin");
		if (!PhoneInfo.isOnline(context)) {
			if (SharedPreferencesUtil.getDeviceAuthorizeStatus(context)) {
				LogUtil.e("startLogin 已经被授权");
				if (cb != null) {
					cb.finish(200);
				}
			} else {
				LogUtil.e("startLogin 无网络");
				if (cb != null) {
					cb.finish(-1);
				}
			}
		} else {
			LogUtil.e("startLogin 请求");
			if (SharedPreferencesUtil.getDeviceAuthorizeStatus(context)) {
				LogUtil.e("startLogin 已经被授权");
				if (cb != null) {
					cb.finish(200);
				}
			} else {
				int retryCount = 0;
				// Each branch that calls send also sets the static flag, which ends the loop.
				// While that flag is already true, the body never runs and no callback fires on
				// this path.
				while (!MyApplication.isRequestAuthorize && retryCount < 3) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int state = Tview_WebService.authorize(context);
					// Stores authorized as true and reports 200.
					if (200 == state) {
						LogUtil.i(Tview_WebService.TAG + " "
										+ "设备状态正常");
						MyApplication.isRequestAuthorize = true;
						send(context, true, 200, cb);
					} else if (0 == state) {
						LogUtil.i(Tview_WebService.TAG + " "
										+ "异常！！！retryCount=" + retryCount);
						retryCount++;
						if (retryCount >= 3) {
							MyApplication.isRequestAuthorize = true;
							send(context, false, 0, cb);
						}
					} else if (1 == state) {
						LogUtil
								.i(Tview_WebService.TAG
										+ " "
										+ "SN号、机器编号、产品名、软件版本、地区或者签名为空！！！retryCount="
										+ retryCount);
						MyApplication.isRequestAuthorize = true;
						send(context, false, 1, cb);
					} else if (3 == state) {
						LogUtil.i(Tview_WebService.TAG + " "
								+ "未找到SN号！！！retryCount=" + retryCount);
						MyApplication.isRequestAuthorize = true;
						send(context, false, 3, cb);
					} else if (2 == state) {
						LogUtil.i(Tview_WebService.TAG + " "
								+ "签名错误，无法访问接口！！！");
						MyApplication.isRequestAuthorize = true;
						send(context, false, 2, cb);
					} else if (4 == state) {
						LogUtil.i(Tview_WebService.TAG + " "
								+ "设备已被禁用！！！");
						MyApplication.isRequestAuthorize = true;
						send(context, false, 4, cb);
					} else if (5 == state) {
						LogUtil.i(Tview_WebService.TAG + " "
								+ "机器编号不对应！！！");
						MyApplication.isRequestAuthorize = true;
						send(context, false, 5, cb);
					} else {
						// Unrecognized codes are retried the same way, but after the third the
						// flag is reset to false, so a later call polls again; the result reported
						// is 6.
						retryCount++;
						if (retryCount >= 3) {
							MyApplication.isRequestAuthorize = false;
							send(context, false, 6, cb);
						}
					}
				}

			}
		}

	}

	/**
	 * Unlike startFirstLogin, an online device is polled even when it is stored as authorized,
	 * provided the static flag is still false.
	 */
	public static void startLogin(Context context, DLFinishCb cb) {
		LogUtil.e("startLogin");
		if (!PhoneInfo.isOnline(context)) {
			if (SharedPreferencesUtil.getDeviceAuthorizeStatus(context)) {
				LogUtil.e("startLogin 已经被授权");
				if (cb != null) {
					cb.finish(200);
				}
			} else {
				LogUtil.e("startLogin 无网络");
				if (cb != null) {
					cb.finish(-1);
				}
			}
		} else {
			LogUtil.e("startLogin 请求");
			int retryCount = 0;
			while (!MyApplication.isRequestAuthorize && retryCount < 3) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int state = Tview_WebService.authorize(context);
				// Zero or negative states are retried. After the third, only the flag is set, so
				// the stored status and the callback are left untouched.
				if (state <= 0) {
					LogUtil.i(Tview_WebService.TAG + " " + "异常！！！retryCount="
							+ retryCount);
					retryCount++;
					if (retryCount >= 3) {
						MyApplication.isRequestAuthorize = true;
					}
				} else if (4 == state) {
					LogUtil.i(Tview_WebService.TAG + " " + "设备已被禁用！！！");
					MyApplication.isRequestAuthorize = true;
					send(context, false, 4, cb);
				} else {
					MyApplication.isRequestAuthorize = true;
					LogUtil.i(Tview_WebService.TAG + " " + "响应码 = "
							+ state + "，retryCount=" + retryCount);
				}
			}
		}
	}

	/**
	 * Writes the authorize flag first, then notifies the callback if one was given.
	 */
	private static void send(Context context, boolean authorize, int result,
			DLFinishCb cb) {
		SharedPreferencesUtil.setDeviceAuthorizeStatus(context, authorize);
		if (cb != null) {
			cb.finish(result);
		}
	}
}
