/*
 * Event that tells subscribers whether the GL surface view should be shown;
 * EventBusManager.notifyGLSurfaceView posts it.
 */
package com.zalrolio.vod.util.eventbus;

public class GLSurfaceViewEvent {
	public boolean isShow;
}
