/*
 * Listener with a single no-argument, no-result method that a caller invokes when an animation
 * completes.
 */
package com.zalrolio.vod.tvwidget.view;

/**
 * 动画结束监听
 */
public interface OnAnimationFinish {
	public void onFinish();
}
