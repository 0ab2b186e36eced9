/*
 * Event whose type field selects the popup sound button to update: VOX_VOL for volume, VOX_TONE
 * for tone.
 */
package com.zalrolio.vod.util.eventbus;

/**
 * 通过eventBus控制弹出面板的声音按钮状态(音量/音调)
 */
public class NotifyPopVoxChangeEvent {
	
	public static final int VOX_VOL = 1;//音量
	public static final int VOX_TONE = 2;//音调
	
	public int type;
	
}
