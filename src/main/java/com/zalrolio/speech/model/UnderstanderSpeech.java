/*
 * Runs voice recognition sessions and turns their events into callbacks. start() stops any running
 * session and begins a new one unless setEnable(false) was called. The listener streams raw audio
 * to the data callback and volume levels to the volume callback, sends results to
 * notifySpeechFinish, and reports errors through notifySpeechError at most once per utterance.
 * After the end of speech a 5-second main-thread watchdog reports an error if no result or error
 * has arrived and the device is offline.
 */
package com.zalrolio.speech.model;

import static com.zalrolio.speech.SpeechCfg.logd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.zalrolio.speech.SpeechCfg;
import com.zalrolio.speech.SpeechDataCallback;
import com.zalrolio.speech.SpeechVolumeCallback;
import com.zalrolio.vod.util.PhoneInfo;

import java.lang.ref.SoftReference;

import sc.ktv.servicelib.RecordUtil;

public class UnderstanderSpeech implements ISpeech{
	private static final String TAG = UnderstanderSpeech.class.getSimpleName();
	public interface UnderstanderSpeechCb {
		void notifySpeechError();
		void notifySpeechFinish(String str);
	}
	private final UnderstanderSpeechCb mCallback;
	private final SpeechUnderstander mUnderstander;
	private SpeechDataCallback mSpeechDataCallback;
	private SpeechVolumeCallback mSpeechVolumeCallback;
	private final boolean isBigEndian;
	private int count = 0;
	private SoftReference<short[]> mVolumeData;
	private final Context mContext;
	/**
	 * Set once an error is reported and cleared at the start and end of each utterance, which
	 * keeps an SDK error and the offline watchdog from both reporting for one utterance.
	 */
	private boolean hasSendErrorNotify;
	/**
	 * When false, start() refuses to begin a session, and results and errors are dropped instead
	 * of reported.
	 */
	private boolean isEnable = true;
	
	public UnderstanderSpeech(Context context, UnderstanderSpeechCb uCallback) {
		mCallback = uCallback;
		mContext = context;
		mUnderstander = SpeechUnderstander
				.createUnderstander(context, null);
		isBigEndian = RecordUtil.isBigEndian();
		
		setParam();
	}
	
	@Override
	public void start(String str) {
		if (mUnderstander.isUnderstanding())
			mUnderstander.stopUnderstanding();
		if (isEnable)
			mUnderstander.startUnderstanding(mUnderstanderListener);
		else
			logd(TAG + " is disable, start fail");
	}
	
	@Override
	public void stop() {
		if (mUnderstander.isUnderstanding())
			mUnderstander.stopUnderstanding();
	}

	public void setEnable(boolean enable) {
		this.isEnable = enable;
	}

	public void setSpeechDataCallback(SpeechDataCallback cb) {
		mSpeechDataCallback = cb;
	}

	public void setSpeechVolumeCallback(SpeechVolumeCallback cb) {
		mSpeechVolumeCallback = cb;
	}
	
	private void setParam() {
		// 云端听写
		String accent = SpeechCfg.ACCENTS_ARRAY[0];
		if (accent.equals("en_us")) {
			// 设置语言
			mUnderstander.setParameter(SpeechConstant.LANGUAGE, "en_us");
			mUnderstander.setParameter(SpeechConstant.ACCENT, null);
		} else {
			mUnderstander.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			mUnderstander.setParameter(SpeechConstant.ACCENT, accent);
		}
		// Endpoint timeouts in milliseconds: 6 s of silence before speech begins, or 1 s of
		// silence after it, ends the session.
		mUnderstander.setParameter(SpeechConstant.VAD_BOS, "6000");
		mUnderstander.setParameter(SpeechConstant.VAD_EOS, "1000");
		mUnderstander.setParameter(SpeechConstant.ASR_PTT, "1");
	}
	
	// Reports an error if no result arrived and the network is offline
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// When the device is online the message is dropped and the listener's own result or
			// error is awaited.
			if (!PhoneInfo.isOnline(mContext)) {
				logd(TAG + "  handleMessage not network");
				synchronized (UnderstanderSpeech.this) {
					if (!hasSendErrorNotify) {
						hasSendErrorNotify = true;
						if (isEnable)
							mCallback.notifySpeechError();
					}
				}
			}
		}
	};
	
	SpeechUnderstanderListener mUnderstanderListener = new SpeechUnderstanderListener() {
		
		@Override
		public void onVolumeChanged(int vol, byte[] buffer) {
			SpeechDataCallback dataCallback = mSpeechDataCallback;
			SpeechVolumeCallback callback = mSpeechVolumeCallback;
			if (dataCallback != null) {
				dataCallback.callback(buffer, buffer.length);
			}
			// Volume is computed only on every other frame: count values 0, 2 and 4 pass, while 1
			// and 3 are skipped.
			if (callback != null && count++ % 2 == 0) {
				short[] volumeData;
				if (mVolumeData == null) {
					// The buffer holds 16-bit samples, so a 1280-byte frame needs 640 shorts; the
					// SoftReference lets the cache be reclaimed under memory pressure.
					volumeData = new short[buffer.length / 2];
					mVolumeData = new SoftReference<short[]>(volumeData);
				} else {
					volumeData = mVolumeData.get();
					// Reallocate if the buffer was collected or is too small
					if (volumeData == null || volumeData.length < buffer.length / 2) {
						volumeData = new short[buffer.length / 2];
						if (mVolumeData != null) {
							mVolumeData.clear();
						}
						mVolumeData = new SoftReference<short[]>(volumeData);
					}
				}
				callback.onVolume(RecordUtil.getVolume(buffer, volumeData, 
						buffer.length / 2, isBigEndian));
			}
		}
		
		@Override
		public void onResult(UnderstanderResult result) {
			logd(TAG + "  result=" + result.getResultString());
			// A result cancels the offline watchdog, so a late offline check cannot report an
			// error after success.
			if (mHandler.hasMessages(1)) {
				mHandler.removeMessages(1);
			}
			if (isEnable)
				mCallback.notifySpeechFinish(result.getResultString());
		}
		
		@Override
		public void onError(SpeechError arg0) {
			logd(TAG + "  onError  " + arg0.toString() + " " + arg0.getErrorCode());
			if (mHandler.hasMessages(1)) {
				mHandler.removeMessages(1);
			}
			// Same flag and lock as the watchdog, so only the first of the two reports for this
			// utterance.
			synchronized (UnderstanderSpeech.this) {
				if (!hasSendErrorNotify) {
					hasSendErrorNotify = true;
					if (isEnable)
						mCallback.notifySpeechError();
				}
			}
		}
		
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}
		
		@Override
		public void onEndOfSpeech() {
			hasSendErrorNotify = false;
			logd(TAG + "  onEndOfSpeech");
			if (mHandler.hasMessages(1)) {
				mHandler.removeMessages(1);
			}
			
			// Arms the watchdog 5 s after speech ends; a result or error in that window removes
			// it.
			mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
		}
		
		@Override
		public void onBeginOfSpeech() {
			hasSendErrorNotify = false;
		}
	};
	
	@Override
	public void destory() {
		// Removing the watchdog first keeps it from firing after the understander is destroyed.
		mHandler.removeMessages(1);
		if (mUnderstander != null) {
			if (mUnderstander.isUnderstanding())
				mUnderstander.cancel();
			mUnderstander.destroy();
		}
	}
}
