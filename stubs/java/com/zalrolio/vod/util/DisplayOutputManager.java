/*
 * Stand-in for the TV box's display-output service (the vendor's DisplayOutputManager, not served),
 * holding only what SystemSettingsUtil uses. No screen stands behind it: it keeps the margins and
 * the output mode it is given, for this process, and supports every HDMI mode.
 */
package com.zalrolio.vod.util;

import android.content.Context;

public class DisplayOutputManager {
    /** Margin percentages (horizontal, vertical) of display 0; 100 is no margin. */
    private static final int[] sMargin = { 100, 100 };
    /** The HDMI output mode, 1080P 60Hz until one is set. */
    private static int sOutput = 1034;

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
