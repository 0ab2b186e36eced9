/*
 * Records microphone audio to a file and polls its peak amplitude to detect sound. startRecord
 * configures and starts the MediaRecorder, then a handler loop calls checkAmplitude every SPACE
 * milliseconds. On a loud enough peak it notifies RecordCb and posts STOP 100 ms later; otherwise
 * it schedules the next check. Once isRecording is false, checkAmplitude returns without
 * rescheduling, which ends the loop.
 */
package com.zalrolio.speech.model;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.zalrolio.speech.SpeechCfg;

import java.io.File;

public class MyRecorder {

	private static final String TAG = MyRecorder.class.getSimpleName();
	private static final String PATH = "/mnt/sdcard/1.wav";
	
	private boolean isRecording = false;
	private final MediaRecorder mRecorder;
	
	/**
	 * BASE divides the peak amplitude before it is converted to decibels; SPACE is the delay in
	 * milliseconds between checks.
	 */
	private int BASE = 600;
	private int SPACE = 20;
	
	private final static int CHECK_AMPLITUDE = 1;
	private final static int STOP = 2;
	public interface RecordCb{
		public void notifyHasSound();
	}
	
	private final RecordCb mRecordCb;

	public MyRecorder(RecordCb cb) {
		mRecorder = new MediaRecorder(); 
		mRecordCb = cb;
	}
	
	public void startRecord(){
		if (mRecordCb == null) {
			SpeechCfg.logd(TAG + "  startRecord fial, mRecordCb is null");
		}
		// Any earlier recording at PATH is deleted before the recorder writes a new one.
		File f = new File(PATH);
		if(f.exists()){
			f.delete();
		}
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOnErrorListener(mOnErrorListener);
		mRecorder.setOutputFile(PATH);
		// A failed prepare is printed, the recorder is reset and recording does not start.
		try {
			mRecorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.reset();
			return;
		}
		mRecorder.start();
		isRecording = true;
		scheduleAmplitudeCheck();
	}
	
	public void stopRecord(){
		if(isRecording){
			mRecorder.stop();
			isRecording = false;
		}
	}
	
	public boolean isRecording(){
		return isRecording;
	}
	
	private MediaRecorder.OnErrorListener mOnErrorListener = new MediaRecorder.OnErrorListener() {
		
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			SpeechCfg.logd(TAG + " onError  what=" + what + "  extra=" + extra);
		}
	};
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_AMPLITUDE:
				checkAmplitude();
				break;
				
			case STOP:
				stopRecord();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Example with integer division by BASE 600: amp 1800 gives ratio 3, and 20·log10(3)≈9.5
	 * truncates to 9, which is not above 9, so polling continues. amp 2400 gives ratio 4 and 12
	 * dB, which triggers. Any amp of at least 2400 therefore counts as sound.
	 */
	private void checkAmplitude(){
		if(!isRecording){
			SpeechCfg.logd(TAG + "  checkAmplitude isRecording=" + isRecording);
			return;
		}
		int amp = mRecorder.getMaxAmplitude();
		int ratio = amp / BASE;
		int db = 0;
		if(ratio > 1){
			db = (int) (20 *Math.log10(ratio));
			if(db > 9){
				if (mRecordCb != null) {
					mRecordCb.notifyHasSound();
				}
				// The callback fires once per detection because this path returns without
				// scheduling another check.
				mHandler.sendEmptyMessageDelayed(STOP, 100);
				return;
			}
		}
		
		SpeechCfg.logd(TAG + "  checkAmplitude amp=" + amp + "  ratio=" + ratio + " db=" + db);
		scheduleAmplitudeCheck();
	}
	
	/**
	 * Clearing the pending CHECK_AMPLITUDE keeps at most one check scheduled.
	 */
	private void scheduleAmplitudeCheck(){
		if (mHandler.hasMessages(CHECK_AMPLITUDE)) {
			mHandler.removeMessages(CHECK_AMPLITUDE);
		}
		mHandler.sendEmptyMessageDelayed(CHECK_AMPLITUDE, (long)SPACE);
	}
}
