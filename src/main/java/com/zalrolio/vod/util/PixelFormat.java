/*
 * Converts a dip value to whole pixels using the screen density, rounding half up.
 */
package com.zalrolio.vod.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class PixelFormat {

	/**
	 * dip 转为像素 (四舍五入)
	 */
	public static int formatDipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds: 3 dip at density 1.5 gives 4.5, plus 0.5 gives 5.
		return (int) (dip * density + 0.5f);
	}
}
