/*
 * Tracks the device's membership status as one process-wide instance. Fresh results come from a
 * web-service check that runs on a background thread. When offline, or while a check is already
 * running, results come from a JSON copy cached on disk. Each successful check updates the stored
 * result, the speed limit and the trial countdown, then posts the result on the main thread to the
 * registered MemberResultCb listeners. A connectivity receiver registered at construction re-runs
 * the check whenever the network is back. The date the trial started is kept in a file, and a
 * later check on that day or an earlier one zeroes the remaining trial time.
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
import android.text.TextUtils;
import android.util.Log;

import com.zalrolio.member.interfaces.MemberResultCb;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.util.DateUtil;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.webservice.WSY_WebService;
import com.zalrolio.vod.webservice.entity.MemberResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MemberManager {

	private static final String TAG = MemberManager.class.getSimpleName();
	private static MemberManager mInstance;
	/**
	 * Last result from a successful network check; while null, readers fall back to the disk copy
	 * through getLoaclResult.
	 */
	private MemberResult mMemberResult = null;
	/**
	 * Keeps checks from overlapping: it is set before the worker thread starts and cleared in that
	 * thread's finally block.
	 */
	private boolean isRunningThread = false;
	private Context mContext;

	private final List<MemberResultCb> mMemberResultCbList = new ArrayList<MemberResultCb>();
	
	/**
	 * Speed limit worked out by getSpeech; -1 means no limit.
	 */
	private int mSpeed = -1;
	/**
	 * Trial ticks left, one per second; it starts at 30 and is replaced by the result's trial time
	 * only while the trial has not started.
	 */
	private int mTasteRemainTime = 30;
	private boolean isStartTaste = false;
	private static final int MSG_TASTE_TIME = 1;

	/**
	 * Each tick takes one off the trial time and re-arms itself one second later while time
	 * remains, so from 30 it stops after 30 ticks at 0.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TASTE_TIME:
				mTasteRemainTime--;
				if (mTasteRemainTime > 0) {
					HandlerUtil.sendEmptyMessageDelayed(mHandler, MSG_TASTE_TIME, 1000L);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Building the instance registers the connectivity receiver and starts a forced check at once,
	 * so the first getInstance call starts a request when online.
	 */
	private MemberManager() {
		logd("MemberManager init");
		mContext = MyApplication.getInstance();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mReceiver, filter);
		getMemberResult(true);
	}

	public synchronized static MemberManager getInstance() {
		if (null == mInstance) {
			mInstance = new MemberManager();
		}
		return mInstance;
	}

	/**
	 * Tears down the current instance; the next getInstance call builds a new one, which registers
	 * the receiver again and starts another check.
	 */
	public synchronized void destory() {
		if (null != mInstance) {
			mInstance.destory2();
		}
	}

	private void destory2() {
		synchronized (mMemberResultCbList) {
			mMemberResultCbList.clear();
		}
		mContext.unregisterReceiver(mReceiver);
		mInstance = null;
	}

	/**
	 * A listener that is already registered is ignored, so each callback fires at most once per
	 * result.
	 */
	public void registerStateChangeListener(final MemberResultCb l) {
		synchronized (mMemberResultCbList) {
			if (!mMemberResultCbList.contains(l)) {
				mMemberResultCbList.add(l);
			}
		}
	}

	public void unregisterStateChangeListener(final MemberResultCb l) {
		synchronized (mMemberResultCbList) {
			if (mMemberResultCbList.contains(l)) {
				mMemberResultCbList.remove(l);
			}
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean hasNetwork = PhoneInfo.isOnline(context);
			if (hasNetwork) {
				getMemberResult(true); // 请求结果
			}
		}
	};

	/**
	 * Posting to the main-looper handler makes every callback run on the main thread, one after
	 * another, while the list lock is held.
	 */
	private void notifyMemberExpiresListener(final MemberResult result) {
		log("通知结果notifyMemberExpiresListener");
		mHandler.post(new Runnable() {
			public void run() {
				synchronized (mMemberResultCbList) {
					log("通知结果notifyMemberExpiresListener=" + mMemberResultCbList.size());
					for (MemberResultCb cb : mMemberResultCbList) {
						cb.startCallback(result);
					}
				}
			}
		});
	}

	/**
	 * Warns only members, when the expiry is negative or falls within getShowWarnTimeout days of
	 * now; with a timeout of 3 the window is 259,200,000 ms, so an expiry two days ahead warns.
	 */
	public boolean isShowExpireWarn(MemberResult result) {
		boolean isExpireWarn = false;
		if (result.isMember()) {
			if (result.getExpires() < 0 || ((result.getExpires() - System.currentTimeMillis()) < result.getShowWarnTimeout() * 1000L * 60 * 60 * 24)) {
				isExpireWarn = true;
			}
		}
		return isExpireWarn;
	}

	/**
	 * While a started trial still has time left the limit is lifted (-1); before the trial starts
	 * or after it runs out, the stored limit applies.
	 */
	public int getSpeed() {
		if (isStartTaste && (mTasteRemainTime > 0)) {
			return -1;
		}
		return mSpeed;
	}

	/**
	 * True when the system is enabled and the device is not a member or has an expiry of 0 or
	 * less; with no result in memory or on disk it is false.
	 */
	public boolean isNotUseAddPlay() {
		boolean isUseAddPlay = false;
		MemberResult result = mMemberResult;
		if (result == null) {
			result = getLoaclResult();
		}
		if (null != result) {
			if (result.isEnabled() && (!result.isMember() || result.getExpires() <= 0)) {
				isUseAddPlay = true;
			}
		}
		return isUseAddPlay;
	}
	
	public int getTasteTime(){
		return mTasteRemainTime;
	}
	
	public boolean isStartTasteTime(){
		return isStartTaste;
	}
	
	/**
	 * Only the first call does anything: it saves today's date as the trial day and arms the first
	 * one-second tick.
	 */
	public void startTaste(){
		if(!isStartTaste){
			isStartTaste = true;
			String time = DateUtil.getTimeByFomat("yyyy-MM-dd");
			saveTastTime(time);
			HandlerUtil.sendEmptyMessageDelayed(mHandler, MSG_TASTE_TIME, 1000L);
		}
		
	}
	/**
	 * Needs a result from memory or disk that is enabled, plus the member switch in shared
	 * preferences turned on; any missing piece gives false.
	 */
	public boolean isShowUI() {
		logd("isShowUI " + mMemberResult);
		MemberResult result = mMemberResult;
		if (result == null) {
			result = getLoaclResult();
		}
		if (null != result) {
			if (result.isEnabled()) {
				logd("isShowUI " + SharedPreferencesUtil.getMemberSwitch(mContext));
				if (SharedPreferencesUtil.getMemberSwitch(mContext)) {
					logd("isShowUI =true");
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * True as soon as any result can be had, from the last check or from the disk copy, whatever
	 * that result says.
	 */
	public boolean isActive() {
		boolean isActive = false;
		MemberResult result = mMemberResult;
		if (result == null) {
			result = getLoaclResult();
		}
		if (result != null) {
			isActive = true;
		} else {
			isActive = false;
		}
		return isActive;
	}

	/**
	 * If a check is running, or the call is not forced and a result exists, or the device is
	 * offline, this returns a clone or the disk copy. Otherwise it starts a check and returns
	 * null, and the new result reaches callers only through the listeners.
	 */
	public synchronized MemberResult getMemberResult(boolean isRequest) {//是否强制从接口获取
		MemberResult ret = null;
		
		//1.是否正在请求新请求
		//2.是否强制请求新的(以及是否未曾请求过结果)
		//3.网络
		
		if (isRunningThread) {//如果正在请求,始终返回之前的结果(之前的结果可能为空)
			ret = mMemberResult != null ? mMemberResult.clone() : getLoaclResult();
		} else {
			if(isRequest == false && mMemberResult != null){
				ret = mMemberResult.clone();
			}else{
				if (!PhoneInfo.isOnline(mContext)) {
					logd("getMemberResult net network");
					ret = mMemberResult != null ? mMemberResult.clone() : getLoaclResult();
				}else{
					isRunningThread = true;
					new Thread(new Runnable() {
						public void run() {
							try {
								MemberResult memberResult = requestMemberInspect(MyApplication.getInstance());
								if (memberResult != null) {
									// The trial dates are yyyy-MM-dd strings, so comparing the
									// strings orders them by date. Today being on or before the
									// saved day marks the trial as used up.
									String tastTime = getTastTime();
									if(!TextUtils.isEmpty(tastTime)){
										String time = DateUtil.getTimeByFomat("yyyy-MM-dd");
										int compare = time.compareTo(tastTime);
										if(compare <= 0){
											isStartTaste = true;
											mTasteRemainTime = 0;
										}
									}
	
									notifyMemberExpiresListener(memberResult);

								}
							} finally {
								// Clearing the flag in finally lets later calls start a new check
								// even if this one throws.
								isRunningThread = false;
							}
						}
					}).start();
				}
			}
		}
		return ret;
	}

	/**
	 * Blocks, retrying every 10 seconds until a result arrives or the device goes offline. A
	 * result is logged by code, turned into speed and trial time, saved to disk and stored. Code 3
	 * also sends message 315 with getAuId to MainActivity's handler. With no result, the disk copy
	 * is returned but not stored in mMemberResult.
	 */
	private MemberResult requestMemberInspect(Context context) {
		MemberResult memberResult = null;
		while (true) {
			memberResult = WSY_WebService.MemberSysInspect(context);
			if (memberResult != null || !PhoneInfo.isOnline(context)) {
				break;
			} else {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		if (memberResult != null) {
			logd("requestMemberInspect，code=" + memberResult.getCode());
			if (memberResult.getCode() == 0) {
				logd("requestMemberInspect，异常错误");
			} else if (memberResult.getCode() == 1) {
				logd("requestMemberInspect，参数为空");
			} else if (memberResult.getCode() == 2) {
				logd("requestMemberInspect，签名错误");
			} else if (memberResult.getCode() == 3) {
				logd("requestMemberInspect，品牌id不相同");
				if (MainActivity.handler != null) {
					HandlerUtil.sendMessageDelayed(MainActivity.handler, MainActivity.handler.obtainMessage(315, memberResult.getAuId(), 0), 0);
				}
			} else if (memberResult.getCode() == 4) {
				logd("requestMemberInspect，会员过期");
			} else if (memberResult.getCode() == 200) {
				logd("requestMemberInspect，请求成功,会员使用中");
			}

			mSpeed = getSpeech(memberResult);
			if(!isStartTaste){
				mTasteRemainTime = memberResult.getTrialTime();
			}
			saveJsonResult(memberResult.getJsonStr());
			mMemberResult = memberResult;
			logd(""+ mMemberResult.toString());
		} else {
			memberResult = getLoaclResult();
		}
		return memberResult;
	}

	/**
	 * Disabled gives -1, and a member with a positive expiry gives -1. Otherwise the result's own
	 * speed applies: enabled, not a member, speed 500 gives 500.
	 */
	private int getSpeech(MemberResult memberResult) {
		int ret = -1;
		if (!memberResult.isEnabled()) {
			ret = -1;
		} else {// 开启
			if (memberResult.isMember() && memberResult.getExpires() > 0) {
				ret = -1; // 不限速
			} else {// 过期 或 非会员
				ret = memberResult.getSpeed();
			}
		}
		return ret;
	}

	/**
	 * Writes the raw JSON to member_result.json in the cache directory, which getLoaclResult reads
	 * back, then makes the file readable by all and writable only by its owner.
	 */
	private void saveJsonResult(String json) {
		String path = mContext.getCacheDir() + "/member_result.json";
		logd("saveJsonResult json=" + json);
		FileUtil.saveFile(json, path);
		File f = new File(path);
		f.setExecutable(true, false);
		f.setWritable(false, false);
		f.setWritable(true, true);
		f.setReadable(true, false);
	}

	/**
	 * Reads and parses the cached copy, giving null if the file is missing or does not parse. As a
	 * side effect it also resets the speed limit and, before a trial starts, the trial time.
	 */
	private MemberResult getLoaclResult() {
		String path = mContext.getCacheDir() + "/member_result.json";

		MemberResult memberResult = null;
		byte[] b = FileUtil.readFileToByte(path);
		String json = null;
		if (b != null) {
			json = new String(b);
			memberResult = WSY_WebService.parseMemberInspect(json);
			if (memberResult != null) {
				logd("getLoaclResult memberResult=" + memberResult.toString());

				mSpeed = getSpeech(memberResult);
				if(!isStartTaste){
					mTasteRemainTime = memberResult.getTrialTime();					
				}
			} else {
				logd("getLoaclResult memberResult=null");
			}
		}
		logd("getLoaclResult json=" + json);
		return memberResult;
	}

	/**
	 * Trial start day, kept at a fixed path outside the app's own directories and written by
	 * saveTastTime.
	 */
	private String getTastTime(){
		return FileUtil.readFile("/data/local/tastetime");
	}
	
	private void saveTastTime(String str){
		FileUtil.saveFile(str, "/data/local/tastetime");
		File f = new File("/data/local/tastetime");
		f.setExecutable(true, false);
		f.setReadable(true, false);
		f.setWritable(false, false);
		f.setWritable(true, true);
	}
	
	private void logd(String str) {
		Log.d(TAG, str);
	}
	
	private static void log(String msg){
		Log.i(TAG, msg);
	}
}
