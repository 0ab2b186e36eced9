/*
 * Event carrying a selection count, posted by EventBusManager.notifyMainFragSelectNumChange.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifyMainFragSelectNum {
	/**
	 * 第二个界面notificationTextView的num变化
	 */
	public int count;

	public NotifyMainFragSelectNum() {
		super();
	}

}
