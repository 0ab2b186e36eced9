/*
 * Event with no fields, posted by EventBusManager.notifyPlayedChange when the played-song data
 * changes.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifyPlayedChange{
	/**
	 * 已点歌数据有改变
	 */
	public NotifyPlayedChange() {
		super();
	}

}
