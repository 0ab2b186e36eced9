/*
 * Event holding one int control code, posted by EventBusManager.SendControlMsg.
 */
package com.zalrolio.vod.util.eventbus;

///通知控制消息
public class NotifyControlMsg {

	public int msg;
	/**
	 * 语音控制消息
	 */
	public NotifyControlMsg() {
		super();
	}

}
