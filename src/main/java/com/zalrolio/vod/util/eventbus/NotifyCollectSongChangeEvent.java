/*
 * Event with no fields, posted by EventBusManager.notifyCollectSongDataChange when collected song
 * data changes.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifyCollectSongChangeEvent {
	/**
	 * 收藏数据有改变
	 */
	public NotifyCollectSongChangeEvent() {
		super();
	}

}
