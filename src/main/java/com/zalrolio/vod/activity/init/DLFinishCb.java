/*
 * Completion callback taking a success flag; StartAppManager's receiver calls it with true.
 */
package com.zalrolio.vod.activity.init;

public interface DLFinishCb {
	public void finish(boolean success);
}
