/*
 * Builds random permutations of 0..sz-1 and hands them out one element per call, with a static
 * array and cursor each for dance and danmu playback. Each sequence is built on its first call and
 * then repeats in the same order, so count should stay the same across calls because the array is
 * sized by the first count.
 */
package com.zalrolio.vod.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomUtil {
	private static int[] nums = null;
	private static int danceIndex = 0;
	
	private static int[] danmu_nums = null;
	private static int danmu_i = 0;

	public static int[] getRanNum(int sz){
		Random rd = new Random();
		int[] rds = new int[sz];
		List<Integer> lst = new ArrayList<Integer>();
		for (int i = 0; i < sz; i++) {
			lst.add(i);
		}
		for (int i = 0; i < sz; i++) {
			// Draws only from values still left in lst, so each value appears once.
			int index = rd.nextInt(sz - i);
			rds[i] = lst.get(index);
			lst.remove(index);
		}
		return rds;
	}
	
	/**
	 * 获取舞曲播放随机数
	 */
	public static int getNumsByDance(int count){
		if(nums == null) {
			nums = getRanNum(count);
		}
		if(danceIndex >= count) {
			danceIndex = 0;
		}
		int num = nums[danceIndex];
		danceIndex++;
		// Shifted to 1..count, unlike getNumsByDanmu, which returns 0..count-1.
		return num + 1;
	}
	/**
	 * 获取弹幕播放随机数
	 */
	public static int getNumsByDanmu(int count){
		if(danmu_nums == null) {
			danmu_nums = getRanNum(count);
		}
		if(danmu_i >= count) {
			danmu_i = 0;
		}
		int num = danmu_nums[danmu_i];
		danmu_i++;
		return num;
	}
	
	
}
