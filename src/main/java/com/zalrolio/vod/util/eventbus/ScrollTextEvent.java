/*
 * Event holding the scroll-text flags set by the two EventBusManager.enableScrollText overloads.
 */
package com.zalrolio.vod.util.eventbus;

public class ScrollTextEvent{
	public boolean isScroll;
	public boolean isImmediately;
}
