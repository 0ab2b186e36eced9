/*
 * Event posted by EventBusManager.notifyMainActivityChange. Its type field holds one of that
 * class's codes, 1 or 2.
 */
package com.zalrolio.vod.util.eventbus;

/**
 * 提供回调其他MainActivity信息。
 * SHOW_HOME_VIEW:切换到首页。
 * OPEN_SCREENSHOT:开启截屏播放。
 *
 */
public class NotifyMainActivityChange {
	public int type;
	/**
	 * 数据有改变
	 */
	public NotifyMainActivityChange() {
		super();
	}

}
