/*
 * Event with no fields, posted by EventBusManager.notifyApkDataChange to signal an APK data
 * change.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifyApkDataChangeEvent {
	/**
	 * apk数据有改变
	 */
	public NotifyApkDataChangeEvent() {
		super();
	}

}
