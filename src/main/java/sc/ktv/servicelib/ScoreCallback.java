/*
 * Receives sing-state codes, the sung level, running scores, and the final score with calories.
 */
package sc.ktv.servicelib;

public interface ScoreCallback {

	void onSingStateChange(int state);

	void notifyHitLevel(int level);

	void notifySumScore(float score, float calorie);

	void onScoreChange(int score, int sumScore);
}
