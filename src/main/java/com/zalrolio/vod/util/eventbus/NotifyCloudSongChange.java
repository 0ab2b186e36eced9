/*
 * Event with no fields, created by EventBusManager.notifyCloudDataChange to signal a cloud song
 * data change.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifyCloudSongChange {
	/**
	 * 云歌曲数据有改变
	 */
	public NotifyCloudSongChange() {
		super();
	}

}
