/*
 * Passes score display requests to the floating window held by the main activity factory instead
 * of drawing anything itself. Construction calls reset, which sets the shown score and sum to 0.
 * showScore and hideScore show and hide the score layout on the same window.
 */
package com.calnevel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;

public class ScoreUI {

	private ViewGroup mRootView;
	private float mDipScale;

	private TextView mScoreValueTv;
	private TextView mScoreSum;

	private int mScore = -1;
	private int mSum = -1;

	public ScoreUI(Context context) {
		reset();
	}

	public void reset() {
		MainActivityFactory.getInstance().mAwFloatingWindow.setScoreShowView(0, 0);
	}
	
	/**
	 * 设置得分和总分
	 * @param scoreValue
	 * @param sum
	 */
	public void setScoreShowView(int scoreValue,int sum){
		MainActivityFactory.getInstance().mAwFloatingWindow.setScoreShowView(scoreValue, sum);
	}


	/**
	 * 设置总分数
	 * 
	 * @param sum
	 */
	private void setScoreSum(int sum) {
		// The cached value of -1 makes the first call always write the text, and equal values skip
		// the update.
		if (mSum != sum) {
			mSum = sum;
			mScoreSum.setText(new StringBuilder().append("").append(mSum)
					.toString());
		}
	}

	/**
	 * 设置得分
	 * 
	 * @param score
	 */
	private void setScoreValue(int score) {
		if (mScore != score) {
			mScore = score;
			mScoreValueTv.setText("" + mScore);

			// score / 10 == 0 holds for -9 through 9, so only those scores have their background
			// cleared.
			if (score / 10 == 0) {
				mScoreValueTv.setBackground(null);
			}
		}
	}

	/**
	 * 最外层打分需要显示打分布局
	 */
	public void showScore() {
		MainActivityFactory.getInstance().mAwFloatingWindow.showScore();
	}

	/**
	 * 最外层打分需要隐藏打分布局
	 */
	public void hideScore() {
		// Unlike showScore, this call does nothing when the floating window is null.
		if (MainActivityFactory.getInstance().mAwFloatingWindow != null) {
			MainActivityFactory.getInstance().mAwFloatingWindow.hideScore();
		}
	}
	
}
