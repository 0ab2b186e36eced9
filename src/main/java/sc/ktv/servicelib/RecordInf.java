/*
 * Operations shared by the recorder services and by RecordManager, which forwards them: start,
 * stop, re-record, discard, status and settings.
 */
package sc.ktv.servicelib;

public interface RecordInf {

	boolean startRecord(String path);
	void stopRecord();
	void reRecord();
	boolean isRecording();
	boolean isRecordFinish();
	long getRecordDuration();
	String getSavePath();
	
	public void setComposeScale(float videoScale, float micScale);
	public void setCompressionRatio(int ratio);
	public void discardRecord();
}
