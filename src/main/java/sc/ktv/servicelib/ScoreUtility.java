/*
 * Lazily creates one shared ScoreManager; later calls return that first instance and ignore their
 * arguments.
 */
package sc.ktv.servicelib;

import android.content.Context;

public class ScoreUtility {

	private static ScoreManager mScoreManager;
	
	public static ScoreManager createScoreManager(Context c, ScoreCallback l) {
		if (mScoreManager == null) {
			mScoreManager = new ScoreManager(c, l);
		}
		return mScoreManager;
	}
	
	static ScoreManager getScoreManager() {
		return mScoreManager;
	}

	
}
