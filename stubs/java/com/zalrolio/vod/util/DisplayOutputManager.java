/*
 * Stand-in for the box's display-output service (screen margin and HDMI output mode), a vendor
 * system service that does not exist off the device. It keeps the settings in memory for the
 * running process so that SystemSettingsUtil's reads give back what was set.
 */
package com.zalrolio.vod.util;

import android.content.Context;

public class DisplayOutputManager {

	/** HDMI 1080P 60Hz, the mode a box starts in */
	private static final int DEFAULT_MODE = 1034;

	private static final int[] sMargin = { 100, 100 };
	private static volatile int sOutput = DEFAULT_MODE;

	public DisplayOutputManager(Context context) {
	}

	public void setDisplayMargin(int display, int marginX, int marginY) {
		synchronized (sMargin) {
			sMargin[0] = marginX;
			sMargin[1] = marginY;
		}
	}

	public int[] getDisplayMargin(int display) {
		synchronized (sMargin) {
			return new int[] { sMargin[0], sMargin[1] };
		}
	}

	public int getDisplayOutput(int display) {
		return sOutput;
	}

	public int setDisplayOutput(int display, int format) {
		sOutput = format;
		return 0;
	}

	public boolean isSupportHdmiMode(int display, int mode) {
		return true;
	}
}
