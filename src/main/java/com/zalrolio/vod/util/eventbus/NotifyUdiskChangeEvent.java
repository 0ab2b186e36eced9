/*
 * Event with no fields, posted by EventBusManager.notifyUdiskChange when U-disk data changes.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifyUdiskChangeEvent {
	/**
	 * u盘数据有改变
	 */
	public NotifyUdiskChangeEvent() {
		super();
	}

}
