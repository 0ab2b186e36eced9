/*
 * Runs the member-system web calls: reporting the machine, listing packages, getting a payment
 * code, polling a payment state and paying with a card. Each call runs on a new background thread,
 * and its outcome is posted through a main-looper handler, so callbacks run on the main thread.
 * init(MemberSysResultCb) starts the machine report. Each connectivity change repeats it until one
 * report returns 200, and then reportedCallback fires. The report, package and payment-code calls
 * try up to four times, one second apart.
 */
package com.zalrolio.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.webservice.WSY_WebService;
import com.zalrolio.vod.webservice.entity.MemberAuthorizedResult;
import com.zalrolio.vod.webservice.entity.MemberCardPayResult;
import com.zalrolio.vod.webservice.entity.MemberPackageResult;
import com.zalrolio.vod.webservice.entity.MemberPayResult;
import com.zalrolio.vod.webservice.entity.MemberReportedResult;
import com.zalrolio.vod.webservice.entity.PackageInfo;

public class MemberSysManager {

	private static final String TAG = MemberSysManager.class.getSimpleName();
	private static MemberSysManager mInstance;
	private final Context mContext;
	private MemberSysResultCb mMemberSysResultCb;
	/**
	 * Tracks the receiver registration, so init registers it once and destory unregisters it once.
	 */
	private volatile boolean isRegister = false;
	/**
	 * Set while a report thread runs, so a second report request returns without starting another
	 * thread.
	 */
	private volatile boolean isRequestingInfo = false;
	/**
	 * Becomes true after a report returns code 200, and from then on connectivity changes no
	 * longer start reports.
	 */
	private volatile boolean isRequestSucc = false;
	/**
	 * Set while a payment-code request runs, so overlapping requests are dropped.
	 */
	private volatile boolean isRunning = false;

	private MemberSysManager() {
		mContext = MyApplication.getInstance();
		init();
	}

	/**
	 * Builds the single instance on first use; building it registers the connectivity receiver.
	 */
	public static MemberSysManager getInstance() {
		if (mInstance == null) {
			mInstance = new MemberSysManager();
		}
		return mInstance;
	}

	private void init() {

		if (mContext != null && !isRegister) {
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mReceiver, filter);
			isRegister = true;
		}
	}

	/**
	 * Has no message cases; it is used only to post callbacks onto the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		};
	};

	/**
	 * Stores the callback and then reports; initMember calls it without a null check, so it must
	 * be non-null before a report can succeed.
	 */
	public void init(MemberSysResultCb resultCb) {
		mMemberSysResultCb = resultCb;
		reqReported();
	}

	/**
	 * Returns quietly when offline or when a report is already running; the worker's finally block
	 * clears the running flag even if the request throws.
	 */
	private synchronized void reqReported() {
		boolean hasNetwork = PhoneInfo.isOnline(mContext);
		if (!hasNetwork) {
			logd("reqReported not network");
			return;
		}

		if (isRequestingInfo) {
			logd("reqReported is requesting");
			return;
		}

		isRequestingInfo = true;
		logd("reqReported");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					reqReportedInternal();
				} finally {
					isRequestingInfo = false;
				}
			}
		}).start();
	}

	/**
	 * The loop makes up to four attempts: count goes 3, 2, 1, 0, with a one-second sleep between
	 * attempts. Only code 200 marks success and fires reportedCallback; other codes are only
	 * logged, so the next connectivity change tries again.
	 */
	private MemberReportedResult reqReportedInternal() {
		MemberReportedResult memberReportedResult = null;
		int count = 3;
		while (true) {
			memberReportedResult = WSY_WebService.memberReported(mContext);
			if (memberReportedResult != null || count <= 0) {
				break;
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			count--;
		}

		if (memberReportedResult != null) {
			logd("reqReportedInternal，code=" + memberReportedResult.getCode());
			if (memberReportedResult.getCode() == 0) {
				logd("reqReportedInternal，异常错误");
			} else if (memberReportedResult.getCode() == 1) {
				logd("reqReportedInternal，参数为空");
			} else if (memberReportedResult.getCode() == 2) {
				logd("reqReportedInternal，签名错误");
			} else if (memberReportedResult.getCode() == 200) {
				logd("reqReportedInternal，上报机器信息成功");
				isRequestSucc = true;
				initMember();
			}
		}
		return null;
	}

	/**
	 * A second call does nothing, because the flag is cleared after unregistering.
	 */
	public void destory() {
		if (isRegister) {
			mContext.unregisterReceiver(mReceiver);
			isRegister = false;
		}
	}

	private void logd(String str) {
		Log.d(TAG, str);
	}

	private void initMember() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mMemberSysResultCb.reportedCallback();
			}
		});

	}

	/**
	 * Reports again only when online and no report has yet returned 200.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean hasNetwork = PhoneInfo.isOnline(mContext);
			if (hasNetwork && !isRequestSucc) {
				reqReported(); // 请求结果
			}
		}
	};

	private static void log(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * Posts the result to the callback on the main thread and skips it if no callback has been
	 * set.
	 */
	private void notifyEmpowerTimeListener(final MemberAuthorizedResult result) {
		logd("通知结果notifyEmpowerTimeListener");
		mHandler.post(new Runnable() {
			public void run() {
				if (mMemberSysResultCb != null) {
					mMemberSysResultCb.callback(result);
				}
			}
		});
	}

	/**
	 * True when the authorised time is above 1 and now has reached it; with empowerTime 1000 and
	 * now 2000 the difference is -1000, so it warns. A time of 0 or 1 never warns.
	 */
	public boolean isEmpowerWarn(MemberAuthorizedResult result) {
		boolean isEmpower = false;
		if (result != null) {
			if ((result.getEmpowerTime() > 1) && (result.getEmpowerTime() - System.currentTimeMillis() < 1)) {
				isEmpower = true;
			}
			logd("授权时间是否到期  res=" + isEmpower + " empowerTime=" + result.getEmpowerTime() + " current=" + System.currentTimeMillis());
		}
		return isEmpower;
	}

	public interface MemberSysResultCb {
		void callback(MemberAuthorizedResult result);

		void reportedCallback();
	}

	/**
	 * The callback gets the result whatever its code, or null after four failed attempts; either
	 * way it runs on the main thread.
	 */
	public void getMemberPackList(final MemberPackListCb resultCb) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				MemberPackageResult memberPackageResult = null;
				int count = 3;
				while (true) {
					memberPackageResult = WSY_WebService.memberPackageList(mContext);
					if (memberPackageResult != null || count <= 0) {
						break;
					} else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					count--;
				}

				if (memberPackageResult != null) {
					logd("memberPackageList，code=" + memberPackageResult.getCode());
					if (memberPackageResult.getCode() == 0) {
						logd("memberPackageList，异常错误");
					} else if (memberPackageResult.getCode() == 1) {
						logd("memberPackageList，参数为空");
					} else if (memberPackageResult.getCode() == 2) {
						logd("memberPackageList，签名错误");
					} else if (memberPackageResult.getCode() == 3) {
						logd("memberPackageList，机型没有上报");
					} else if (memberPackageResult.getCode() == 200) {
						logd("memberPackageList，修改成功");
					}

					final MemberPackageResult packageResult = memberPackageResult;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							resultCb.callback(packageResult);
						}
					});

				} else {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							resultCb.callback(null);
						}
					});
				}

			}
		}).start();

	}

	public interface MemberPackListCb {
		void callback(MemberPackageResult memberPackageResult);
	}

	/**
	 * A call made while a request is running returns at once and its callback is never called.
	 */
	public void getMemberPayResult(final PackageInfo packageInfo, final MemberPayResultCb resultCb) {

		if (isRunning) {// 不再并发执行该请求
			return;
		}

		isRunning = true;

		new Thread(new Runnable() {

			@Override
			public void run() {

				MemberPayResult memberPayResult = null;
				int count = 3;
				while (true) {
					memberPayResult = WSY_WebService.memberPayCodeUrl(mContext, packageInfo);
					if (memberPayResult != null || count <= 0) {
						break;
					} else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					count--;
				}

				if (memberPayResult != null) {
					logd("memberPayCodeUrl，code=" + memberPayResult.getCode());
					if (memberPayResult.getCode() == 0) {
						logd("memberPayCodeUrl，异常错误");
					} else if (memberPayResult.getCode() == 1) {
						logd("memberPayCodeUrl，数据为空");
					} else if (memberPayResult.getCode() == 2) {
						logd("memberPayCodeUrl，支付失败");
					} else if (memberPayResult.getCode() == 3) {
						logd("memberPayCodeUrl，签名错误");
					} else if (memberPayResult.getCode() == 4) {
						logd("memberPayCodeUrl，类型错误");
					} else if (memberPayResult.getCode() == 200) {
						logd("memberPayCodeUrl，成功");
					}

					final MemberPayResult payResult = memberPayResult;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							resultCb.callback(payResult);
						}
					});

				} else {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							resultCb.callback(null);
						}
					});
				}
				// Cleared only when the run finishes normally, not in a finally block.
				isRunning = false;
			}
		}).start();
	}

	public interface MemberPayResultCb {
		void callback(MemberPayResult memberPayResult);
	}

	/**
	 * Makes a single request with no retry and hands the returned code to the callback on the main
	 * thread.
	 */
	public void getMemberPayStateResult(final String url, final MemberPayStateResultCb resultCb) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				int code = WSY_WebService.getMemberPayState(url);
				logd("getMemberPayState，code=" + code);
				if (code == 200) {
					logd("getMemberPayState，支付成功");
				}

				final int payCode = code;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						resultCb.callback(payCode);
					}
				});

			}
		}).start();
	}

	public interface MemberPayStateResultCb {
		void callback(int code);
	}

	/**
	 * Only code 200 reaches the callback. A null result and codes 0, 1, 3, 4, 5 and 6 each show a
	 * toast, and any other code does nothing.
	 */
	public void getMemberCardPayStateResult(final String cardNumber, final String cardPassword, final MemberCardPayStateResultCb resultCb) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final MemberCardPayResult memberCardPlay = WSY_WebService.memberCardPlay(cardNumber, cardPassword);
				if (memberCardPlay == null) {
					LogUtil.Toast(mContext, "卡密支付失败");
				} else {
					logd("memberCardPlay ，code=" + memberCardPlay.getCode());
					if (memberCardPlay.getCode() == 200) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								LogUtil.Toast(mContext, "支付成功");
								resultCb.callback(memberCardPlay.getCode());
							}
						});
					} else if ((memberCardPlay.getCode() == 0) || (memberCardPlay.getCode() == 1)) {
						LogUtil.Toast(mContext, "卡密支付失败[" + memberCardPlay.getCode() + "]");
					} else if (memberCardPlay.getCode() == 3) {
						LogUtil.Toast(mContext, "卡号或密码错误，请重新输入");
					} else if (memberCardPlay.getCode() == 4) {
						LogUtil.Toast(mContext, "该卡密已经被使用，请更换其他卡密");
					} else if ((memberCardPlay.getCode() == 6) || (memberCardPlay.getCode() == 5)) {
						LogUtil.Toast(mContext, "机器信息不对应，支付失败[" + memberCardPlay.getCode() + "]");
					}
				}

			}
		}).start();
	}

	public interface MemberCardPayStateResultCb {
		void callback(int code);
	}
}
