/*
 * Event carrying a single danmu text string, posted by EventBusManager.sendDanmuEvent.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifyDanmuEvent {
	/**
	 * 弹幕信息
	 */
	public String string;

	public NotifyDanmuEvent() {
		super();
	}

}
