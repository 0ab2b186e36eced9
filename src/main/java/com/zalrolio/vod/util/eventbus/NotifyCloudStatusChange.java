/*
 * Event type holding one songBm string for a song-status change notice.
 */
package com.zalrolio.vod.util.eventbus;

public class NotifyCloudStatusChange {
	/**
	 * 点歌状态数据有改变
	 */
	public String songBm;
	public NotifyCloudStatusChange() {
		super();
	}

}
