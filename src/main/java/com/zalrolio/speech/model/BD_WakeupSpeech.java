/*
 * Listens for a wake word through a speech SDK EventManager and reports each accepted hit to a
 * WakeupCallback. start sends wp.start with the keyword file and credentials. SDK events arrive on
 * eventListener, which updates isListening, isError, hasConnect and mStartTime and posts messages
 * to mHandler. mHandler handles recovery: an error tears down and recreates the manager, retrying
 * every 3 s while offline, and a RECONNECT posted 2 s after wp.enter restarts listening unless
 * wp.ready or start cancels it first. Raw audio is passed to optional data and volume callbacks,
 * and after destory every start call returns at once.
 */
package com.zalrolio.speech.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.SpeechDataCallback;
import com.zalrolio.speech.SpeechVolumeCallback;
import com.zalrolio.speech.baidu.BdConstant;
import com.zalrolio.speech.baidu.WakeUpResult;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.SharedPreferencesUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sc.ktv.servicelib.RecordUtil;

public class BD_WakeupSpeech implements ISpeech{
	private static final String TAG = BD_WakeupSpeech.class.getSimpleName();
	
	private final WakeupCallback mWakeupCallback;
	/**
	 * Set in start before the request is sent; cleared by stop, wp.exit and both error paths.
	 * start returns early while it is true.
	 */
	private boolean isListening;
	private final Context mContext;
	private EventManager wp;
	private boolean isEnableRecord = true;
	/**
	 * Set by either error path and cleared only in the delayed rebuild runnable, so start stays
	 * blocked until the manager has been recreated.
	 */
	private boolean isError = false;
	
	/** 判断机器pcm数据是否为大端 */
	private final boolean isBigEndian;
	
	private SpeechDataCallback mSpeechDataCallback;
	
	private SpeechVolumeCallback mSpeechVolumeCallback;
	
	/** 音量 */
	private SoftReference<short[]> mVolumeData;
	/** 带偏移的音频数据拷贝 */
	private byte[] mData;
	
	private final static int PRE_SET_PARAM = 1;
	private final static int HANDLER_ERROR = 2;
	private final static int RECONNECT = 3;
	
	/**
	 * Set once, when wp.ready arrives within 2000 ms of the last wp.enter, and never reset;
	 * outside that check it is only read in log lines.
	 */
	private boolean hasConnect = false;
	/**
	 * Time in milliseconds of the most recent wp.enter event.
	 */
	private long mStartTime = 0;

	public BD_WakeupSpeech(Context cxt, WakeupCallback cb) {
		mContext = cxt;
		// The listener must be registered before any start; HANDLER_ERROR repeats these same two
		// steps when it rebuilds the manager.
		wp = EventManagerFactory.create(mContext, "wp");
		wp.registerListener(eventListener);
		mWakeupCallback = cb;
		// Cached once so the volume calculation knows the byte order of the 16-bit samples.
		isBigEndian = RecordUtil.isBigEndian();
	}

	/**
	 * A Handler made with no arguments binds to the Looper of the constructing thread, so every
	 * message and delayed runnable below runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PRE_SET_PARAM:
				// Second half of RECONNECT: listening restarts 1 s after the stop.
				start("");
				break;
			case HANDLER_ERROR:
				if (PhoneInfo.isOnline(mContext)) {
					if (mHandler.hasMessages(RECONNECT)) {
						mHandler.removeMessages(RECONNECT);
					}
					// destory sets wp to null, so a new manager must be created and registered
					// before the delayed start. isError is cleared only in that runnable, which
					// keeps start blocked until the rebuild is done. When offline, HANDLER_ERROR
					// is checked again later and isError stays true until then.
					destory();
					wp = EventManagerFactory.create(mContext, "wp");
					wp.registerListener(eventListener);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							isError = false;
							start("");
						}
					}, 3000);
				}else {
					logd("HANDLER_ERROR not network");
					HandlerUtil.sendEmptyMessageDelayed(mHandler, HANDLER_ERROR, 3000);
				}
				break;
				
			case RECONNECT:
				// Fires only when neither wp.ready nor start removed it within 2 s of wp.enter.
				// For example, with enter at t=0 and no ready by t=2000, listening stops at 2000
				// and PRE_SET_PARAM starts it again at 3000.
				logd("RECONNECT hasConnect=" + hasConnect + " hasNet=" + PhoneInfo.isOnline(mContext));
				stop();
				HandlerUtil.sendEmptyMessageDelayed(mHandler, PRE_SET_PARAM, 1 * 1000);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void start(String x) {
		if (!isEnableRecord) {
			SpeechCfg.logd(TAG + "  isEnableRecord=" + isEnableRecord);
			return;
		}
		
		SpeechCfg.logd(TAG + "  mSpeechDataCallback=" + mSpeechDataCallback);
		
		if(isError) {
			SpeechCfg.logd(TAG + "  isError");
			return;
		}
		if (isListening) {
			SpeechCfg.logd(TAG + "  start isListering");
			return;
		}
		if (wp == null) {
			return;
		}
		
		// A watchdog left over from an earlier session would otherwise stop this new one.
		if(mHandler.hasMessages(RECONNECT)){
			mHandler.removeMessages(RECONNECT);
		}
		
		// Set before the request is sent, so a second start made before any event arrives returns
		// early.
		isListening = true;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("kws-file", "assets:///WakeUp.bin");
		params.put("appid", BdConstant.APP_ID);
		params.put("key", BdConstant.APP_KEY);
		params.put("secret", BdConstant.SECRET);
		
		 params.put("accept-audio-data", false);
		String json = new JSONObject(params).toString(); // json 组合上面的参数
		logd("start listener wakeup");
		wp.send("wp.start", json, null, 0, 0);
	}
	
	@Override
	public void stop() {
		// Cleared even when wp is null, so a later start is not blocked by a stale flag.
		isListening = false;
		logd("唤醒结束");
		if (wp != null) {
			wp.send("wp.stop", null, null, 0, 0);
		}
	}
	
	public boolean isListening() {
		return isListening;
	}
	
	/**
	 * start and the wake-up handler both check isEnableRecord. Enabling still goes through start's
	 * other guards, so it does nothing while isError is set.
	 */
	public void enable(boolean enable){
		isEnableRecord = enable;
		if (!enable) {
			stop();
		}else {
			start("");
		}
	}
	
	public void setSpeechDataCallback(SpeechDataCallback cb){
		mSpeechDataCallback = cb;
	}
	
	public void setSpeechVolumeCallback(SpeechVolumeCallback cb){
		mSpeechVolumeCallback = cb;
	}
	
	@Override
	public void destory(){
		// Drops pending RECONNECT, PRE_SET_PARAM and HANDLER_ERROR messages as well as a queued
		// rebuild runnable, so nothing restarts the engine after teardown.
		mHandler.removeCallbacksAndMessages(null);
		stop();
		if (wp != null) {
			wp.unregisterListener(eventListener);
			wp = null;
		}
	}

	private EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(String name, String params, byte[] data, int offset, int length) {
			// Audio events are kept out of the log; every other event is logged by name.
			if (!"wp.audio".equals(name)) {
				logd("name=" + name + " hasConnect=" + hasConnect);
			}
			if ("wp.data".equals(name)) {
				WakeUpResult result = WakeUpResult.parseJson(name, params);
				int errorCode = result.getErrorCode();
				// An error carried in a data result is handled like wp.error: listening stops and
				// a rebuild is queued 10 ms later.
				if (result.hasError()) {
					isListening = false;
					logd("errorCode=" + errorCode + " " + result.getDesc());
					isError = true;
					HandlerUtil.sendEmptyMessageDelayed(mHandler, HANDLER_ERROR, 10);
				} else {
					String word = result.getWord();
					logd("wakeup word=" + word);
					
					// A hit is ignored when recording is disabled or speech is off in shared
					// preferences; in that case listening is not stopped.
					if (!isEnableRecord) {
						SpeechCfg.logd(TAG + "  isEnableRecord=" + isEnableRecord);
						return;
					}
					
					if (!SharedPreferencesUtil.getSpeech(mContext)) {
						SpeechCfg.logd(TAG + "  disable speech by user, return");
						return;
					}

					// Listening stops before the callback runs.
					stop();
					if(mWakeupCallback != null){
						mWakeupCallback.wakeup();
					}
				}
			}else if ("wp.error".equals(name)) {
				WakeUpResult result = WakeUpResult.parseJson(name, params);
				int errorCode = result.getErrorCode();
				isListening = false;
				if (result.hasError()) {
					logd("errorCode=" + errorCode + " " + result.getDesc());
				}
				
				// isError is set even when the parsed result carries no error code, so every
				// wp.error event leads to a rebuild.
				isError = true;
				
				HandlerUtil.sendEmptyMessageDelayed(mHandler, HANDLER_ERROR, 10);
			}else if ("wp.exit".equals(name)) {
				isListening = false;
				logd("wakeup stop");
			}else if ("wp.audio".equals(name)) {
				 SpeechDataCallback dataCb = mSpeechDataCallback;
				 SpeechVolumeCallback volumeCb = mSpeechVolumeCallback;
				 if(dataCb != null || volumeCb != null){
					 byte[] temp = data;
					 // When offset is non-zero, the slice is copied into the reused mData so
					 // callbacks receive data starting at index 0. mData only grows and may be
					 // longer than the slice, so callbacks must rely on length.
					 if (offset != 0) {
						 if (mData == null || mData.length < length) {
							 mData = new byte[length];
						}
						 for (int i = 0; i < length; i++) {
							 mData[i] = data[offset + i];
						}
					
						temp = mData;
					}
					 
					 if(dataCb != null) dataCb.callback(temp, length);
					 
					 if(volumeCb != null ){
						 // Two bytes make one 16-bit sample, so a 3200-byte buffer gives 1600
						 // samples.
						 int vlength = length / 2;
						 short [] vdata = null;
						 if (offset == 0) {
							// The sample buffer is held softly, so it can be reclaimed under
							// memory pressure; it is reallocated when cleared or too short.
							if (mVolumeData == null) {
								vdata = new short[vlength];
								mVolumeData = new SoftReference<short[]>(vdata);
							 }else {
								 vdata = mVolumeData.get();
								 if(vdata == null  || vdata.length < vlength){
									 vdata = new short[vlength];
									 if (mVolumeData != null) {
										 mVolumeData.clear();
									 }
									 mVolumeData = new SoftReference<short[]>(vdata);
								 }
							 }
							 
							volumeCb.onVolume(RecordUtil.getVolume(temp, vdata, vlength, isBigEndian));
						}
					 }
				 }
				
			}else if ("wp.ready".equals(name)) {
				if (mHandler.hasMessages(RECONNECT)) {
					mHandler.removeMessages(RECONNECT);
				}
				if (!hasConnect) {
					// Example: wp.enter at t=0 and wp.ready at t=1500 sets the flag; a ready at
					// t=2500 leaves it false.
					if (System.currentTimeMillis() - mStartTime < 2 * 1000) 
					hasConnect = true;
				}
			}else if ("wp.enter".equals(name)) {
				mStartTime = System.currentTimeMillis();
				// Watchdog: unless wp.ready or start removes it within 2 s, RECONNECT stops and
				// restarts listening.
				HandlerUtil.sendEmptyMessageDelayed(mHandler, RECONNECT, 2 * 1000);
			}
			
		}
	};

	private void logd(String msg) {
		LogUtil.d(BD_WakeupSpeech.class.getSimpleName() + " " + msg);
	}
	
}
