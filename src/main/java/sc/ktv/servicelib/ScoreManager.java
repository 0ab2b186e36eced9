/*
 * Exposes the ScoreInf operations by passing each one unchanged to a ScoreService2, which is built
 * from the context and callback at construction.
 */
package sc.ktv.servicelib;

import android.content.Context;

import java.util.List;

public class ScoreManager implements ScoreInf {
	private ScoreService2 mService;

	/**
	 * The constructor is package-private, so only code in this package can create a manager.
	 */
	ScoreManager(Context context, ScoreCallback callback) {
		mService = new ScoreService2(context, callback);
	}

	@Override
	public boolean startScore(String filePath) {
		return mService.startScore(filePath);
	}

	@Override
	public void stopScore() {
		mService.stopScore();
	}

	@Override
	public boolean isScoring() {
		return mService.isScoring();
	}

	@Override
	public List<ScoreEntity> getPitch(int time, int duration) {
		return mService.getPitch(time, duration);
	}

	@Override
	public void release() {
		mService.release();
	}

}
