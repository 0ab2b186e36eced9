/*
 * Chooses one recorder when it is constructed and forwards every RecordInf call to it unchanged,
 * so all recording state lives in that service. The choice cannot change afterwards; a different
 * mode needs a new RecordManager.
 */
package sc.ktv.servicelib;

import android.content.Context;

public class RecordManager implements RecordInf {
	
	private boolean isOnlyMic = false;
	
	private RecordInf mService;
	
	// onlyMic selects the mic-only service
	RecordManager(Context context, RecordGetMediaCb cb, boolean onlyMic) {
		isOnlyMic = onlyMic;
		if (isOnlyMic) {
			mService = new RecordMicService(context, cb);
		} else {
			mService = new RecordService2(context, cb);
		}
	}

	@Override
	public String getSavePath() {
		return mService.getSavePath();
	}

	@Override
	public boolean isRecordFinish() {
		return mService.isRecordFinish();
	}

	@Override
	public long getRecordDuration() {
		return mService.getRecordDuration();
	}

	@Override
	public boolean isRecording() {
		return mService.isRecording();
	}

	@Override
	public boolean startRecord(String path) {
		return mService.startRecord(path);
	}

	@Override
	public void reRecord() {
		mService.reRecord();
	}

	@Override
	public void stopRecord() {
		mService.stopRecord();
	}
	
	/**
	 * Writes the static UtilLog.mAllowD flag, so it affects logging for every user of UtilLog, not
	 * just this manager.
	 */
	public void setDebug(boolean debug) {
		UtilLog.mAllowD = debug;
	}

	@Override
	public void setComposeScale(float videoScale, float micScale) {
		mService.setComposeScale(videoScale, micScale);
	}

	@Override
	public void setCompressionRatio(int ratio) {
		mService.setCompressionRatio(ratio);
	}

	@Override
	public void discardRecord() {
		mService.discardRecord();
	}
	
}
