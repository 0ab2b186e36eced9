/*
 * Turns a stream of sung pitch samples into karaoke scores, singing-state codes and a final
 * calorie estimate. The caller stores the raw pitch with setPitch, then calls notifyHit with the
 * reference notes on each tick. notifyHit picks the note current at time zero, converts the pitch
 * to a level, scores it in calcScore and counts the sample as a hit or miss. scoreReady must run
 * first: it resets the totals and creates the hit-window list, and setHit counts nothing while
 * that list is null. scoreFinish reports the final score and drops the list.
 */
package sc.ktv.servicelib;

import com.zalrolio.vod.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

class ScoreCalculate {
	private static final String TAG = "ScoreCalculate";
	private ScoreCallback mCallback;
	private float mScore = 0;
	private int mOldScoreSum = 0;
	private int mHitTimeSum = 0;
	private int mUnHitTimeSum = 0;
	/**
	 * Shared window length: 80 hit/miss samples form one hit window, and 80 consecutive silent
	 * samples raise sing state 1.
	 */
	private static final long SUM_PRE_TIME = 80;
	private ArrayList<ScoreHitTime> mHitSumArray = null;
	private int mPitch = 0;

	/**
	 * Last level sent through notifyHitLevel, so an unchanged non-zero level is not sent again.
	 */
	private int mMicLevel = 0;

	private float mScoreSum = 0;
	private int mScoreCount = 0;
	private float mLastScore = 0;
	private float mLastDisplayScore = 0;
	/**
	 * Ring buffer of the last 50 display scores; their mean is the running score passed to
	 * onScoreChange.
	 */
	private float[] mScoreBuf = new float[50];
	private int mNotSingerCount = 0;
	private int mNotSingerCountSum = 0;
	private int mPitchSum = 0;

	ScoreCalculate(ScoreCallback callback) {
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
	 * Charges singing time at 9.3 per minute, scaled by the mean level, and the rest of dur at 2.3
	 * per minute. For example, dur 60000 with 30 s sung and mean level 8 gives 30/60*10.23 +
	 * 30*2.3/60, about 6.27.
	 */
	float getCalorie(float dur) {
		float calorie = 0;
		if (dur < 1000) {// 1秒之内不计算
			return calorie;
		}
		float singRate = 9.3f;
		float idleRate = 2.3f;
		if (mScoreCount > 0) {
			// Each voiced sample counts as 100 ms, and the integer division truncates, so 95
			// voiced samples give 9 seconds.
			float singTime = (mScoreCount - mNotSingerCountSum) * 100 / 1000;// 唱的时间
			// Silent samples count as level 0 here, which pulls the rate adjustment down.
			float prePitch = mPitchSum * 1.0f / mScoreCount;
			float singRateAdj = singRate + (prePitch - 5) / 30 * singRate;
			calorie = (singTime / 60) * singRateAdj + ((dur / 1000f - singTime) * idleRate / 60);
			UtilLog.scoreD("songTime=" + dur + " sing time=" + singTime
					+ " prePitch=" + prePitch + "  totalColorie=" + calorie);
			// When the result is above 12 per minute of dur, it is replaced by the flat singing
			// rate over the whole duration.
			if (calorie / (dur / 1000f / 60) > 12) {
				calorie = (singRate * dur / 1000 / 60);
			}
		} else {
			calorie = idleRate * dur / 1000 / 60;
		}
		return calorie;

	}

	void notifyHit(boolean isHit) {
		setHit(isHit);
	}

	/**
	 * A matching level scores 100, each level of gap costs 5, and a gap of 6 or more scores 0. A
	 * score below the previous one is averaged with it, so a fall from 100 to 0 shows 50.
	 */
	void calcScore(int currentPitchLevel, int targetLevel) {

		if (currentPitchLevel == 0) {
			mNotSingerCount++;
			mNotSingerCountSum++;
		} else {
			mNotSingerCount = 0;
		}
		mPitchSum += currentPitchLevel;
		// Fires once per run of 80 consecutive silent samples, then starts counting the run again.
		if (mNotSingerCount == SUM_PRE_TIME) {

			mNotSingerCount = 0;
			if (mCallback != null) {
				mCallback.onSingStateChange(1);
			}
		}
		float currentScore = 0;
		float currentDisplayScore = 0;
		if (currentPitchLevel == 0) {
			// Silence decays the last score to three quarters, then blends it with half the
			// running mean. For example, last 80 and mean 60 give (60 + 30) / 2 = 45. The display
			// score only decays.
			currentScore = mLastScore / 4 * 3;
			currentDisplayScore = mLastDisplayScore / 4 * 3;
			if (mScoreCount > 0) {
				currentScore = (currentScore + (mScoreSum / mScoreCount / 2)) / 2;// 如果当前没有音高，平均分
			}
		} else {
			int gapLevel = Math.abs(currentPitchLevel - targetLevel);
			if (gapLevel < 6) {
				currentScore = 100 - gapLevel * 5;
			}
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
		// Until 50 samples exist, only the filled slots are averaged.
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
		// Notifies only when the integer running score or the integer final score changes.
		if ((int) avg != (int) mScore || mOldScoreSum != sumS) {
			mScore = avg;
			mOldScoreSum = sumS;

			if (mCallback != null) {
				mCallback.onScoreChange((int) mScore, mOldScoreSum);
			}
		}
	}

	/**
	 * Only the last note in the list whose span covers time zero counts. When no note does, the
	 * level is reported as 0 and the sample is neither scored nor counted.
	 */
	void notifyHit(List<ScoreEntity> levels) {
		ScoreEntity hitLevel = null;
		int targetLevel = 0;
		for (ScoreEntity level : levels) {
			if (level.startTime <= 0
					&& ((level.startTime + level.duration) > 0)) {
				targetLevel = level.level;
				hitLevel = level;
			}
		}
		if (hitLevel != null) {

			int currentPitchLevel = ScoreParserEngine.pitch2Level(mPitch + 24);// 模块给出的实际值
			UtilLog.scoreD("currentLevel=" + currentPitchLevel + " level="
					+ targetLevel + " mVolume=" + mPitch);
			// Silence is reported every time; other levels are reported only when they change.
			if (currentPitchLevel != mMicLevel || currentPitchLevel == 0) {
				mCallback.notifyHitLevel(currentPitchLevel);// 用模块给出的实际值
				mMicLevel = currentPitchLevel;
			}
			calcScore(currentPitchLevel, targetLevel);
			boolean isHit = currentPitchLevel != 0 && currentPitchLevel == targetLevel;
			if (isHit) {
				notifyHit(true);
			} else {
				notifyHit(false);
			}
		} else {
			mCallback.notifyHitLevel(0);
			mMicLevel = 0;
		}

	}

	/**
	 * Raises the mean raw score. Above 50 it closes 30% of the gap to 100 (60 gives 72); otherwise
	 * it is multiplied by 1.3 (40 gives 52). Both give 65 at 50.
	 */
	float getSumScore() {
		float sumScore = 0;
		if (mScoreCount > 0) {
			sumScore = mScoreSum / mScoreCount;
			if (sumScore > 50) {
				sumScore += 0.3 * (100 - sumScore);
			} else {
				sumScore = (float) (sumScore * 1.3);
			}
		}
		return sumScore;
	}

	/**
	 * Each full window of 80 samples is stored and its state sent, except state 1, which comes
	 * only from the silence run in calcScore.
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
					LogUtil.d("ScoreCalculate state=" + state);
					if (state != 1) {
						mCallback.onSingStateChange(state);
					}
				}
			}
		}
	}

	/**
	 * Runs only after a window is appended, so the list holds at least one. The newest window
	 * above 0.9 gives 3. Otherwise the mean of the last two windows gives 2 above 0.7, 4 above 0.5
	 * and 5 above 0.1. Fewer than three windows fall back to 5. State 1 needs the last three to
	 * average 0.1 or less, for example 0, 0 and an older 0.2.
	 */
	int getScoreState() {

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
}
