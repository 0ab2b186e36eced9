/*
 * Event with no fields, posted by EventBusManager.notifySongDataChange.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifySongChangeEvent {
	/**
	 * 本列表数据有改变
	 */
	public NotifySongChangeEvent() {
		super();
	}

}
