/*
 * Event naming a fragment in fragName, posted by EventBusManager.notifyFragmentChange.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifyFragChange {

	public String fragName;
	/**
	 * 数据有改变
	 */
	public NotifyFragChange() {
		super();
	}

}
