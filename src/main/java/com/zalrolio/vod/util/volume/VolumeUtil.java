/*
 * Steps the app volume up or down by 10 within 0-100, or sets it directly, through VolumeConfig.
 * It records in mIsUp whether the last change raised or lowered the volume.
 */
package com.zalrolio.vod.util.volume;

import com.zalrolio.vod.util.LogUtil;

/**
 * 功能描述： 音量调节帮助类
 */
public class VolumeUtil {
	/** 默认音量 */
	public final static int DEFAULT_VOL = 100;
	/** 每次变化的音量 */
	private final static int EVERY_VOL = 10;


	private static boolean mIsUp = false;

	/**
	 * 
	 * @param isUp
	 *            是否加大声音 true :加大 false :减少
	 */
	public static void setVolume(boolean isUp) {
		int vol = VolumeConfig.getVolume();
		
		mIsUp = isUp;
		if (isUp) { // 加大音量
			// Clamped at both ends: 95 stepped up gives 100 and 5 stepped down gives 0. Because
			// getVolume returns multiples of 10, 50 becomes 60 or 40.
			if (vol + VolumeUtil.EVERY_VOL >= DEFAULT_VOL) {
				vol = DEFAULT_VOL;
			} else {
				vol += VolumeUtil.EVERY_VOL;
			}
		} else { // 减小音量
			if (vol - VolumeUtil.EVERY_VOL <= 0) {
				vol = 0;
			} else {
				vol -= VolumeUtil.EVERY_VOL;
			}

		}
		VolumeConfig.setVolume(vol);
	}
	
	/**
	 * 设置指定音量
	 * @param vol 音量值，0-100
	 */
	public static void setVolume(int vol) {
		int oldvol = VolumeConfig.getVolume();

		LogUtil.e("vol = " + vol + ", oldVol = " + oldvol);
		// An unchanged value counts as raising.
		if(vol >= oldvol) {
			mIsUp = true;
		}else if(vol < oldvol) {
			mIsUp = false;
		}
		VolumeConfig.setVolume(vol);
	}
	
	public static int getVolume() {
		return VolumeConfig.getVolume();
	}
	
	/**
	 * 音量是否调大
	 * @return mIsUp
	 */
	public static boolean isUp() {
		return mIsUp;
	}
}
