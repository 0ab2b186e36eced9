/*
 * Callback pair for reporting when a recording starts and when it stops.
 */
package sc.ktv.servicelib;

public interface RecordStateCallback {
	void onRecordStart();
	void onRecordStop();
}
