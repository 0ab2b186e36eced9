/*
 * One reference note with a start time, a duration and a target level. ScoreCalculate treats it as
 * current while startTime <= 0 < startTime + duration.
 */
package sc.ktv.servicelib;

public class ScoreEntity {
	public int startTime;
	public int duration;
	public int level;

	public ScoreEntity(int startTime, int duration, int pitch, int level) {
		this.startTime = startTime;
		this.duration = duration;
		this.level = level;
	}

	@Override
	public String toString() {
		return "ScoreEntity startTime=" + startTime + "  duration=" + duration
				+ " level=" + level;
	}

}
