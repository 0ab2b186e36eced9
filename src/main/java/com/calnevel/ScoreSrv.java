/*
 * Runs karaoke scoring for the playing video as a singleton that links a ScoreManager to the
 * on-screen score display. init must run first, because it creates the ScoreManager that every
 * later call uses. startScore shows the score view and starts a main-thread Handler loop that asks
 * the manager for pitch every 50 ms while the video plays. The manager's callbacks post their
 * results to the same Handler, which updates the score display, and stopScore or pause ends the
 * loop and hides the display.
 */
package com.calnevel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zalrolio.vod.VideoView;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;

import sc.ktv.servicelib.ScoreCallback;
import sc.ktv.servicelib.ScoreManager;
import sc.ktv.servicelib.ScoreUtility;

public class ScoreSrv {
	private static ScoreSrv mInstance;

	private static final String TAG = "ScoreManager";
	public static final int DURATION = 3000; // 取音高时使用的时长，单位毫秒
	public static final int UPDATE_SCORE_DELAY = 50; // 打分更新频率，单位毫秒

	private static final int UPDATE_SCORE = 1;
	private static final int NOTIFY_SING_STATE_CHANGE = 2;
	private static final int NOTIFY_SCORE_CHANGE = 3;
	private static final int NOTIFY_HIT_LEVEL = 4;

	private Context mContext;
	private boolean isAddView = false; // 是否添加了view
	private ScoreManager mScoreManager; // 打分管理类
	private VideoView mVideoView; // 当前正在播放的view
	private ScoreUI mSUi;
	private ScorePresentationView mScoreRemoteDisplayView;
	private float mSumScore;
	private float mCalorie;

	/**
	 * Starts at -1 rather than 0, so the very first zero level is still posted, with the delay.
	 */
	private int prevLevel = -1;

	/**
	 * Each callback posts a Handler message, so display updates run on the main looper.
	 * notifySumScore is the exception: it only stores the totals for showScoreSum.
	 */
	private ScoreCallback mScoreCallback = new ScoreCallback() {

		@Override
		public void onSingStateChange(int state) {
			mHandler.obtainMessage(NOTIFY_SING_STATE_CHANGE, state, 0)
					.sendToTarget();
		}

		@Override
		public void onScoreChange(int score, int sumScore) {
			mHandler.obtainMessage(NOTIFY_SCORE_CHANGE, score, sumScore)
					.sendToTarget();
		}

		@Override
		public void notifySumScore(float sumScore, float calorie) {
			mSumScore = sumScore;
			mCalorie = calorie;
		}

		@Override
		public void notifyHitLevel(int level) {

			if (level != 0) {
				// A new nonzero level cancels a zero that is still waiting. Example: level 2 is
				// posted at once, then a 0 is queued for 300 ms. If level 3 arrives within that
				// time, the pending 0 is removed and only 3 is delivered. Repeated zeros are
				// dropped because prevLevel is already 0.
				if (prevLevel == 0 && mHandler.hasMessages(NOTIFY_HIT_LEVEL)) {
					mHandler.removeMessages(NOTIFY_HIT_LEVEL);
				}
				prevLevel = level;
				mHandler.obtainMessage(NOTIFY_HIT_LEVEL, level, 0)
						.sendToTarget();
			} else {
				if (prevLevel != 0) {
					prevLevel = level;

					// 命中等级归零时延迟通知
					Message msg = mHandler.obtainMessage(NOTIFY_HIT_LEVEL,
							level, 0);
					mHandler.sendMessageDelayed(msg, 300);
				}
			}
		}
	};

	/** 构造函数，私有，单例模式，禁止用户自己新建 */
	private ScoreSrv() {
	}

	/** 获取单例 */
	public static ScoreSrv getInstance() {
		if (mInstance == null) {
			synchronized (ScoreSrv.class) {
				if (mInstance == null) {
					mInstance = new ScoreSrv();
				}
			}
		}

		return mInstance;
	}

	/** 初始化，传入context */
	public void init(Context context, VideoView videoView) {
		mContext = context;
		mVideoView = videoView;
		// The callback is registered here, so scoring events only start arriving after init.
		mScoreManager = ScoreUtility.createScoreManager(context, mScoreCallback);
	}

	private void initView() {
		mSUi = new ScoreUI(mContext);
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SCORE:
				// The poll runs only while the manager reports scoring, so the loop stops once
				// scoring ends.
				if (mScoreManager.isScoring()) {
					updateScore();
				}
				break;
			case NOTIFY_SING_STATE_CHANGE:
				if (mScoreRemoteDisplayView != null) {
					mScoreRemoteDisplayView.setSingStateImg(msg.arg1);
				}
				break;
			case NOTIFY_SCORE_CHANGE:
				// arg1 carries the current score and arg2 the sum. mSUi exists only after
				// showScoreView has run from startScore.
				mSUi.setScoreShowView(msg.arg1, msg.arg2);
				break;
			case NOTIFY_HIT_LEVEL:
				break;
			}
		}
	};

	/**
	 * 开始打分
	 */
	public void startScore(String path) {
		if (!mScoreManager.startScore(path)) {
			LogUtil.e("ScoreManager startScore fail!!");
			return;
		}

		if (!showScoreView()) {
			mScoreManager.stopScore();
			LogUtil.e("ScoreManager showScoreView fail!!");
			return;
		}

		// The first pitch poll waits one second, and updateScore then repeats it every
		// UPDATE_SCORE_DELAY.
		HandlerUtil.sendEmptyMessageDelayed(mHandler, UPDATE_SCORE, 1000);
		mSUi.reset();
	}

	/**
	 * 停止打分
	 */
	public void stopScore() {
		// Removing the pending UPDATE_SCORE message breaks the self-rescheduling poll loop.
		if (mHandler.hasMessages(UPDATE_SCORE)) {
			mHandler.removeMessages(UPDATE_SCORE);
		}
		mScoreManager.stopScore();
		hideScoreView();
	}

	public void pause() {
		stopScore();
		hideScoreView();
		// Also hides the remote score summary and drops the remote view, so setRemoteDisplay must
		// run again to get it back.
		if (mScoreRemoteDisplayView != null) {
			mScoreRemoteDisplayView.hideScoreSum();
			mScoreRemoteDisplayView = null;
		}
	}

	public void resume() {
	}

	public boolean isScoring() {
		return mScoreManager.isScoring();
	}

	public void setRemoteDisplay(View view) {
		mScoreRemoteDisplayView = new ScorePresentationView(mContext);
	}

	/**
	 * 显示打分
	 */
	private boolean showScoreView() {
		// isAddView keeps repeated starts from building a second ScoreUI until hideScoreView
		// clears the flag.
		if (!isAddView) {
			initView();
			mSUi.showScore();
			isAddView = true;
		}
		return true;
	}

	/**
	 * 隐藏打分
	 */
	private void hideScoreView() {
		if (isAddView) {
			mSUi.hideScore();
			isAddView = false;
		}
	}

	/**
	 * 更新打分
	 */
	private void updateScore() {
		if (mVideoView != null) {
			// The pitch for a DURATION window at the current position is requested only while
			// playing. The loop is rescheduled even when the video is paused.
			if (mVideoView.isPlaying()) {
				long time = System.currentTimeMillis();
				int currTime = mVideoView.getCurrentPosition();
				mScoreManager.getPitch(currTime, DURATION);
			}

			HandlerUtil.sendEmptyMessageDelayed(mHandler, UPDATE_SCORE,
					UPDATE_SCORE_DELAY);
		} else {
			// With no VideoView the loop is not rescheduled, so polling stops here.
			LogUtil.d("ScoreManager updateScore mVideoView = null");
		}

	}

	public void showScoreSum() {
		if (mScoreRemoteDisplayView != null) {
			// Shows the totals last stored by notifySumScore, which are 0 if none has arrived.
			mScoreRemoteDisplayView.showScoreSum(mSumScore, mCalorie);
		}
	}

	public void hideScoreSum() {
		if (mScoreRemoteDisplayView != null) {
			mScoreRemoteDisplayView.hideScoreSum();
		}
	}

	public boolean isShowingScoreSum() {
		if (mScoreRemoteDisplayView != null) {
			return mScoreRemoteDisplayView.isShowingScoreSum();
		}

		return false;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
