/*
 * Holds one window's hit and miss counts; getHitScale returns hits over the total, so 60 of 80
 * gives 0.75.
 */
package sc.ktv.servicelib;

class ScoreHitTime {
	public int mHitSum = 0;

	public int mUnHitSum = 0;

	ScoreHitTime(int hitTimeSum, int unHitTimeSum) {
		mHitSum = hitTimeSum;
		mUnHitSum = unHitTimeSum;
	}

	float getHitScale() {
		return ((float) mHitSum) / (mHitSum + mUnHitSum);
	}
}
