/*
 * Shows a bottom-right paged dialog of songs from either the daily-recommendation source or the
 * guess-you-like source. The constructor flag picks the source once. onCreate builds the views and
 * the adapter. show and every refresh path reset to the first page, recompute the page count
 * through initPage and fetch one page of show_limit songs into the adapter. The page up/down
 * buttons move pageIndex within 0..kpageNo-1 and refetch, while dispatchKeyEvent uses the last
 * focused view to let the adapter steer D-pad focus.
 */
package com.zalrolio.vod.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolio.vod.adapter.SongMusicAdapter;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.webservice.weixin.RecommendManager;
import com.zalrolio.vod.webservice.weixin.YouLikeManager;
import com.sc.tv.vod.R;

import java.util.List;

public class DialogRecommend extends BaseDialog implements View.OnClickListener {
	/** 每页显示数据量 **/
	private int show_limit;
	// 当前页
	private int pageIndex = 0;
	// 页数
	private int kpageNo;

	private SongMusicAdapter songMusicAdapter;
	private List<Ksong> mSongs;
	/**
	 * Chooses both the data source and the title text for the dialog's whole life; it is set only
	 * in the constructor.
	 */
	private boolean isRecommend = false;

	// 页码
	private TextView page_pageNum;
	/**
	 * Holds the view that last gained focus; set only when focus moves from one view to another.
	 */
	private View mFocusedView;

	public DialogRecommend(Context context, boolean isRecommend) {
		super(context, R.style.CustomDialog);
		// Page size used by both querySongData and initPage; initPage divides by it, so it must
		// stay positive.
		show_limit = 10;
		this.isRecommend = isRecommend;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_recommend);
		RelativeLayout page_body = (RelativeLayout) findViewById(R.id.page_body);
		// The item layout is inflated without a parent and added to page_body, and the adapter is
		// given that same view to bind its rows into.
		View itemView = LayoutInflater.from(getContext()).inflate(
				R.layout.include_recommend_item, null);
		page_body.addView(itemView);
		songMusicAdapter = new SongMusicAdapter(getContext(), itemView);
		songMusicAdapter.setOnHoldClickListener(holdClickListener);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		// With right gravity, x moves the window 20 pixels in from the right edge.
		params.x = 20;
		getWindow().setAttributes(params);

		page_pageNum = (TextView) findViewById(R.id.page_pageNum);

		TextView song_title = (TextView) findViewById(R.id.song_title);
		if (isRecommend)
			ResManager.getInstance().setText(song_title,
					R.string.DailyRecommendation,
					R.dimen.w_50);
		else
			ResManager.getInstance().setText(song_title,
					R.string.GuessYouLike,
					R.dimen.w_50);
		findViewById(R.id.page_up).setOnClickListener(this);
		findViewById(R.id.page_down).setOnClickListener(this);

		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.select_root);
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		vto.addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {

			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				if (newFocus != null) {
					if (oldFocus != null)
						mFocusedView = newFocus;
				}
			}

		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up from the page-down button is consumed only when the adapter reports it moved
				// focus to the last row; otherwise normal focus search runs.
				if (mFocusedView != null
						&& mFocusedView.getId() == R.id.page_down
						&& songMusicAdapter.setLastItemFocus())
					return true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// A false result from the adapter falls through to default and then to the normal
				// dispatch below.
				if (mFocusedView != null
						&& songMusicAdapter.setRightFocus(mFocusedView))
					return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void show() {
		// Guarded so that calling show on a visible dialog keeps the current page instead of
		// jumping back to page one.
		if (!isShowing()) {
			super.show();
			// pageIndex is reset before initPage so the label reads 1/N.
			pageIndex = 0;
			initPage();
			mSongs = querySongData();
			songMusicAdapter.updateSongData(mSongs);
		}
	}

	private List<Ksong> querySongData() {
		// The offset is pageIndex * show_limit, so page index 2 asks for up to 10 songs starting
		// at 20.
		return isRecommend ? RecommendManager.getInstance().queryRecommendData(
				pageIndex * show_limit, show_limit) : YouLikeManager
				.getInstance().queryYouLikeData(pageIndex * show_limit,
						show_limit);
	}

	private void initPage() {
		int knum;
		if (isRecommend)
			knum = RecommendManager.getInstance().getCount();
		else
			knum = YouLikeManager.getInstance().getCount();

		// Ceiling division with a floor of one page: 0 or 9 songs give 1 page, 30 give 3, and 25
		// give 2 + 1 = 3.
		kpageNo = knum < show_limit ? 1 : knum % show_limit == 0 ? knum
				/ show_limit : knum / show_limit + 1;
		page_pageNum.setText(new StringBuilder().append(pageIndex + 1)
				.append("/").append(kpageNo));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.playlist_select) {
			pageIndex = 0;
			initPage();
			mSongs = querySongData();
			songMusicAdapter.updateSongData(mSongs);
		} else if (v.getId() == R.id.playlist_played) {
			pageIndex = 0;
			initPage();
			mSongs = querySongData();
			songMusicAdapter.updateSongData(mSongs);
		} else if (v.getId() == R.id.page_up) {
			// Both bounds keep pageIndex in 0..kpageNo-1, so presses past either end change
			// nothing.
			if (pageIndex > 0) {
				pageIndex--;
				page_pageNum.setText(new StringBuilder().append(pageIndex + 1)
						.append("/").append(kpageNo));
				mSongs = querySongData();
				songMusicAdapter.updateSongData(mSongs);
			}
		} else if (v.getId() == R.id.page_down) {
			if (pageIndex < kpageNo - 1) {
				pageIndex++;
				page_pageNum.setText(new StringBuilder().append(pageIndex + 1)
						.append("/").append(kpageNo));
				mSongs = querySongData();
				songMusicAdapter.updateSongData(mSongs);
			}
		}
	}

	// ============================音乐适配器接口 start=================================
	private SongMusicAdapter.OnHoldClickListener holdClickListener = new SongMusicAdapter.OnHoldClickListener() {

		@Override
		public void onHoldClick() {
			notifyChangeData();
		}
	};

	/**
	 * Runs on an adapter hold click and re-reads the total through initPage, so the page count
	 * matches the source now; it returns to page one before fetching.
	 */
	public void notifyChangeData() {
		pageIndex = 0;
		initPage();
		mSongs = querySongData();
		songMusicAdapter.updateSongData(mSongs);
	}
	// ============================音乐适配器接口 end=================================
}
