/*
 * Event with no fields, posted by EventBusManager.notifySpeechChange.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifySpeechChange {
	/**
	 * 语音数据有改变
	 */
	public NotifySpeechChange() {
		super();
	}

}
