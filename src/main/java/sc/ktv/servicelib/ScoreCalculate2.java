/*
 * Scores sung pitch samples like ScoreCalculate, but notifyHit ignores the note list and draws a
 * random target level near the sung level with getCurrentLevel. The sung and target levels then go
 * through calcScore and the hit/miss count. Scoring is gentler: distant levels still earn 70,
 * silence decays slowly and the final score is raised more. The call order is the same: setPitch
 * on each tick, scoreReady before a song so setHit has a list to fill, and scoreFinish at the end.
 * No level is reported through notifyHitLevel.
 */
package sc.ktv.servicelib;

import com.zalrolio.vod.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class ScoreCalculate2 {
	private static final String TAG = "ScoreCalculate2";
	private ScoreCallback mCallback;
	private float mScore = 0;
	private int mOldScoreSum = 0;
	private int mHitTimeSum = 0;
	private int mUnHitTimeSum = 0;
	/**
	 * One hit window is 80 samples, and 80 consecutive silent samples raise sing state 1.
	 */
	private static final long SUM_PRE_TIME = 80;
	private ArrayList<ScoreHitTime> mHitSumArray = null;
	private int mPitch = 0;

	private float mScoreSum = 0;
	private int mScoreCount = 0;
	private float mLastScore = 0;
	private float mLastDisplayScore = 0;
	/**
	 * The last 50 display scores, averaged into the running score.
	 */
	private float[] mScoreBuf = new float[50];
	private int mNotSingerCount = 0;
	private int mNotSingerCountSum = 0;
	private int mPitchSum = 0;

	ScoreCalculate2(ScoreCallback callback) {
		mCallback = callback;
	}

	void setPitch(int pitch) {
		mPitch = pitch;
	}

	void scoreReady() {
		mScore = 0;
		mHitTimeSum = 0;
		mUnHitTimeSum = 0;
		mScoreSum = 0;
		mScoreCount = 0;
		mLastScore = 0;
		mLastDisplayScore = 0;
		mNotSingerCount = 0;
		mNotSingerCountSum = 0;
		mPitchSum = 0;
		if (mHitSumArray == null) {
			mHitSumArray = new ArrayList<ScoreHitTime>(50);
		}

	}

	void scoreFinish(int dur) {
		mCallback.notifySumScore(getSumScore(), getCalorie(dur));
		if (mHitSumArray != null) {
			mHitSumArray.clear();
			mHitSumArray = null;
		}
	}

	/**
	 * Charges singing time at 9.3 per minute and the rest of dur at 2.3 per minute. The singing
	 * rate moves with the mean level relative to 5: mean level 2 lowers it to 9.3 - 0.93 = 8.37.
	 */
	private float getCalorie(float dur) {
		float calorie = 0;
		if (dur < 1000) {// 1秒之内不计算
			return calorie;
		}
		float singRate = 9.3f;
		float idleRate = 2.3f;
		if (mScoreCount > 0) {
			// Each voiced sample counts as 100 ms, and integer division truncates to whole
			// seconds, so 95 voiced samples give 9.
			float singTime = (mScoreCount - mNotSingerCountSum) * 100 / 1000;// 唱的时间
			float prePitch = mPitchSum * 1.0f / mScoreCount;
			float singRateAdj = singRate + (prePitch - 5) / 30 * singRate;
			calorie = (singTime / 60) * singRateAdj + ((dur / 1000f - singTime) * idleRate / 60);
			UtilLog.scoreD("songTime=" + dur + " sing time=" + singTime
					+ " prePitch=" + prePitch + "  totalColorie=" + calorie);
			// Above 12 per minute of dur, the estimate falls back to the flat singing rate over
			// the whole duration.
			if (calorie / (dur / 1000f / 60) > 12) {
				calorie = (singRate * dur / 1000 / 60);
			}
		} else {
			calorie = idleRate * dur / 1000 / 60;
		}
		return calorie;

	}

	private void notifyHit(boolean isHit) {
		setHit(isHit);
	}

	private void calcScore(int currentPitchLevel, int targetLevel) {

		if (currentPitchLevel == 0) {
			mNotSingerCount++;
			mNotSingerCountSum++;
		} else {
			mNotSingerCount = 0;
		}
		mPitchSum += currentPitchLevel;

		// Fires on every 80th consecutive silent sample and restarts the run.
		if (mNotSingerCount == SUM_PRE_TIME) {
			mNotSingerCount = 0;
			if (mCallback != null) {
				mCallback.onSingStateChange(1);
			}
		}

		float currentScore = 0;
		float currentDisplayScore = 0;
		if (currentPitchLevel == 0) {
			// getSumScore still reflects the totals before this sample. Above that score, silence
			// cuts the last score by 2% per sample (80 becomes 78.4); at or below it, by only 0.2%
			// (80 becomes 79.84).
			if (mLastScore > getSumScore()) {
				
				currentScore = mLastScore / 50 * 49;
				currentDisplayScore = mLastDisplayScore / 50 * 49;
			} else {
				currentScore = mLastScore / 500 * 499;
				currentDisplayScore = mLastDisplayScore / 500 * 499;
			}
		} else {
			int gapLevel = Math.abs(currentPitchLevel - targetLevel);
			// Gap 0 gives 100, and each level costs 5 down to 75 at gap 5. Wider gaps get a floor
			// of 70, not 0.
			if (gapLevel < 6) {
				currentScore = 100 - gapLevel * 5;
			} else {
				currentScore = 70;
			}
			// A lower score is averaged with the previous one, so a fall from 100 to 70 shows 85.
			if (mLastScore > currentScore) {
				currentScore = (mLastScore + currentScore) / 2;// 降分
			}
			currentDisplayScore = currentScore;
		}
		if (mScoreCount > 0) {
			UtilLog.scoreD("level=" + currentPitchLevel + " currentLevel="
					+ targetLevel +

					"  score=" + currentScore + "  mLastScore=" + mLastScore
					+ "  sum=" + (mScoreSum / mScoreCount));

		}
		mLastScore = currentScore;
		mLastDisplayScore = currentDisplayScore;
		mScoreSum += currentScore;
		// The slot is chosen before the count is incremented, so writes wrap around the 50
		// entries.
		mScoreBuf[mScoreCount % mScoreBuf.length] = currentDisplayScore;

		mScoreCount++;
		float sum = 0;
		float avg = 0;
		// Before the buffer fills, only the written slots count toward the mean.
		if (mScoreCount > mScoreBuf.length) {
			for (float f : mScoreBuf) {
				sum += f;
			}
			avg = sum / mScoreBuf.length;
		} else {
			for (int i = 0; i < mScoreCount; i++) {
				sum += mScoreBuf[i];
			}
			avg = sum / mScoreCount;
		}

		int sumS = (int) getSumScore();
		// Notifies only when either integer score changes.
		if ((int) avg != (int) mScore || mOldScoreSum != sumS) {
			mScore = avg;
			mOldScoreSum = sumS;

			if (mCallback != null) {
				mCallback.onScoreChange((int) mScore, mOldScoreSum);
			}
		}
	}

	/**
	 * The note list is never read. Because the target is random, the same input can score
	 * differently between runs.
	 */
	void notifyHit(List<ScoreEntity> levels) {
		int currentPitchLevel = ScoreParserEngine.pitch2Level(mPitch + 24);// 模块给出的实际值
		int currentLevel = getCurrentLevel(currentPitchLevel);
		UtilLog.scoreD("currentLevel=" + currentLevel + " level="
				+ currentPitchLevel + " mVolume=" + mPitch);

		// The sung level goes first and the target second, matching calcScore(currentPitchLevel,
		// targetLevel).
		calcScore(currentPitchLevel, currentLevel);
		// getCurrentLevel never returns 0, so this is plain equality. Sung levels 1 to 4, level 9
		// and silence can never hit, because their target always differs.
		boolean isHit = currentLevel != 0 && currentLevel == currentPitchLevel;
		if (isHit) {

			notifyHit(true);
		} else {
			notifyHit(false);
		}

	}

	/**
	 * Raises the mean raw score more than ScoreCalculate does. Above 40 it closes 40% of the gap
	 * to 100 (60 becomes 76); otherwise it is multiplied by 1.4 (30 becomes 42). Both give 56 at
	 * 40.
	 */
	private float getSumScore() {
		float sumScore = 0;
		if (mScoreCount > 0) {
			sumScore = mScoreSum / mScoreCount;
			if (sumScore > 40) {
				sumScore += 0.4 * (100 - sumScore);
			} else {
				sumScore = (float) (sumScore * 1.4);
			}
		}
		return sumScore;
	}

	/**
	 * Ignores samples while the list is null. Each full window is stored and graded, and only
	 * states other than 1 are forwarded.
	 */
	private void setHit(boolean hit) {
		if (mHitSumArray != null) {
			if (hit) {
				mHitTimeSum++;
			} else {
				mUnHitTimeSum++;
			}
			if (mHitTimeSum + mUnHitTimeSum == SUM_PRE_TIME) {
				mHitSumArray.add(new ScoreHitTime(mHitTimeSum, mUnHitTimeSum));
				mUnHitTimeSum = 0;
				mHitTimeSum = 0;
				if (mCallback != null) {
					int state = getScoreState();
					LogUtil.d("ScoreCalculate2 state=" + state);
					if (state != 1) {
						mCallback.onSingStateChange(state);
					}
				}
			}
		}
	}

	/**
	 * The list holds at least one window here. The newest window above 0.9 gives 3. Otherwise the
	 * mean of the last two gives 2, 4 or 5 at the thresholds 0.7, 0.5 and 0.1. With three or more
	 * windows, a mean of the last three above 0.1 still gives 5, else 1; shorter histories fall
	 * back to 5.
	 */
	private int getScoreState() {

		int sz = mHitSumArray.size();

		ScoreHitTime hit = mHitSumArray.get(sz - 1);
		float score = hit.getHitScale();
		if (score > 0.9) {
			return 3;
		}

		if (sz >= 2) {
			ScoreHitTime hit2 = mHitSumArray.get(sz - 2);
			float scoreAll = (score + hit2.getHitScale()) / 2;
			if (scoreAll > 0.7) {
				return 2;
			} else if (scoreAll > 0.5) {
				return 4;
			} else if (scoreAll > 0.1) {
				return 5;
			}
		}

		if (sz >= 3) {
			hit = mHitSumArray.get(sz - 3);
			ScoreHitTime hit2 = mHitSumArray.get(sz - 2);
			// average hit scale of the last three intervals
			float sumScore = (score + hit2.getHitScale() + hit.getHitScale()) / 3;
			if (sumScore > 0.1) {
				return 5;
			}
		} else {
			return 5;
		}

		return 1;
	}

	/**
	 * Silence or a negative level gets target 11. Levels 1 to 2 add 1 to 4, levels 3 to 4 add 1 to
	 * 3, levels 5 to 6 add 0 to 3, levels 7 to 8 add 0 to 2, and 10 and up subtract 0 or 1. Level
	 * 9 matches no branch and keeps 11. For example, level 6 yields 6 to 9 and hits one time in
	 * four.
	 */
	private int getCurrentLevel(int currentPitchLevel) {
		int currentLevel = 11;
		if (currentPitchLevel <= 0) {
			currentLevel = 11;
		} else if (currentPitchLevel <= 2) {
			currentLevel = currentPitchLevel + 1 + new Random().nextInt(4);
		} else if (currentPitchLevel <= 4) {
			currentLevel = currentPitchLevel + 1 + new Random().nextInt(3);
		} else if (currentPitchLevel <= 6) {
			currentLevel = currentPitchLevel + new Random().nextInt(4);
		} else if (currentPitchLevel <= 8) {
			currentLevel = currentPitchLevel + new Random().nextInt(3);
		} else if (currentPitchLevel >= 10) {
			currentLevel = currentPitchLevel - new Random().nextInt(2);
		}
		return currentLevel;
	}

}
