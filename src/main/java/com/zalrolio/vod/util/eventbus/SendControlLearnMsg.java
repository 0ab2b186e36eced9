/*
 * Event holding one learn-control string, posted by EventBusManager.SendControlLearnMsg.
 */
package com.zalrolio.vod.util.eventbus;

///声音控制学习
public class SendControlLearnMsg {

	public String msg;
	/**
	 * 语音学习状态
	 */
	public SendControlLearnMsg() {
		super();
	}

}
