/*
 * Shows the sung-song list (list type 3) as pages of six rows in a SingerListView, with up, down
 * and back buttons and a current/total page label. Each refresh request becomes a
 * SEARCH_SELECT_DATA message on mHandler. Requests come from showing or unhiding the fragment, a
 * NotifyPlayedChange event, refreshData or an adapter holder click. That message hops through the
 * normal thread pool and comes back as REFRESH_DATA_VIEW, which recounts songs, resets the label
 * to page 1, creates or refreshes the adapter and then places focus.
 */
package com.zalrolio.vod.fragmentframe.select;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.adapter.mypageAdapter.select.SelectPageAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.select.baseAdapter.SelectedMusicBaseAdapter;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.eventbus.NotifyPlayedChange;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

/**
 * 点唱界面
 */
public class FragKtvRecord extends FrBaseFragment implements View.OnClickListener {

	private View mView;
	private MainActivity mActivity;

	private SelectPageAdapter viewPagerAdapter;
	private SingerListView mSingerListView;
	private boolean isInit = false;
	private boolean isOnCreate = false;

	public TextView page_back;
	/**
	 * Current page as shown in the label, counted from 1 once a refresh has run; the up and down
	 * buttons keep it within 0..kpageNo.
	 */
	private int pageIndex = 0;
	private TextView page_pageNum;
	private int num;
	/**
	 * Total page count set by initPage, never below 1, even for an empty list.
	 */
	int kpageNo;
	int offset = 0;
	/**
	 * Rows per page, used for the page count and passed to the adapter so both agree on the page
	 * size.
	 */
	int show_limit = 6;

	private static final int REFRESH_DATA_VIEW = 201;
	public static final int SEARCH_SELECT_DATA = 200;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SEARCH_SELECT_DATA:
					// The first request is put back on the queue 100 ms later and sets isInit;
					// every later request goes straight to the pool step.
					if(!isInit) {
						isInit = true;
						mHandler.sendEmptyMessageDelayed(msg.what, 100);
						return;
					}

					// The pool task does no work itself and only posts REFRESH_DATA_VIEW back, so
					// the view update runs on the handler's looper thread, not the pool thread.
					ThreadFactory.getNormalPool().execute(new Runnable() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(REFRESH_DATA_VIEW);
						}
					});
					break;
				// initPage must run first because updatePageNumberView and init both read kpageNo;
				// init must come before setFocusView so the adapter exists when there are songs.
				case REFRESH_DATA_VIEW:
					initPage();
					updatePageNumberView(1);
					init();
					setFocusView();
					break;
			}
		}

		;
	};

	/**
	 * The adapter's type code is posted as a message, so only 200 (reload) and 201 (redraw without
	 * the pool hop) have an effect; other values fall through the switch.
	 */
	SelectedMusicBaseAdapter.SelectedSongHolderClickListener mHolderClickListener = new SelectedMusicBaseAdapter.SelectedSongHolderClickListener() {
		@Override
		public void onHolderClick(int type) {
			mHandler.sendEmptyMessage(type);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_ktv_record, container, false);
		mActivity = (MainActivity) getActivity();
		TextView page_song_up = (TextView) mView.findViewById(R.id.page_song_up);
		TextView page_song_down = (TextView) mView.findViewById(R.id.page_song_down);
		page_song_up.setOnClickListener(this);
		page_song_down.setOnClickListener(this);
		page_back = (TextView) mView.findViewById(R.id.page_back);
		page_back.setOnClickListener(this);
		page_pageNum = (TextView) mView.findViewById(R.id.page_pageNum);

		mSingerListView = SingerListView.getView(getActivity(), mView, R.id.page_body);
		mSingerListView.setOnPageChangeListener(pageChangeListener);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isOnCreate = true;
	}

	public void refreshData() {
		mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
	}

	private void initPage() {
		int kSum = 0;
		// Counts list type 3, the same type that init hands to the adapter, so page count and
		// contents match.
		kSum = SelectedDao.getInstance().getSelectedCount(3);
		ksum = kSum;
		// Page count is the ceiling of count/6: 0 to 5 songs give 1 page, 12 gives 2, 13 gives
		// 12/6 + 1 = 3.
		if (kSum < show_limit) {
			kpageNo = 1;
		} else {
			kpageNo = kSum % show_limit == 0 ? kSum / show_limit : kSum / show_limit + 1;
		}
	}

	private int ksum;

	private void init() {
		// The adapter is built once with the page count and type; later refreshes reuse it, update
		// its page count and redraw the pager.
		if (viewPagerAdapter == null) {
			viewPagerAdapter = new SelectPageAdapter(getActivity(), mSingerListView, mHolderClickListener, kpageNo, show_limit, 3);
			mSingerListView.setAdapter(viewPagerAdapter);
		} else {
			viewPagerAdapter.setPageCount(kpageNo);
			viewPagerAdapter.setPlyflg(3);
			mSingerListView.refreshPage(true);
		}
	}

	private void setPageNumber(int num) {
		if (page_pageNum != null) {
			page_pageNum.setText(num + "/" + kpageNo);
		}
	}

	LtViewPager.OnPageChangeListener pageChangeListener = new LtViewPager.OnPageChangeListener() {
		@Override
		public void onTotalPageNumberChange(LtViewPager viewPager, int iCurrentPageNumber, int iTotalPageNumber) {
		}

		@Override
		public void onScrollComplete(LtViewPager viewPager, int iPageNumber) {
		}

		@Override
		public void onPageDirectionChange(boolean mbDragLeft, boolean mbDragRight, boolean mbDragDown, boolean mbDragUp) {
		}

		@Override
		public void onCurrentPageNumberChange(LtViewPager viewPager, int pageNumber) {
			// The pager reports pages from 0, so 1 is added for the label, e.g. index 2 shows
			// "3/kpageNo".
			updatePageNumberView(pageNumber + 1);
		}
	};

	private void updatePageNumberView(int pageNumber) {
		pageIndex = pageNumber;
		setPageNumber(pageNumber);
	}

	@Override
	public void notifyShowDataFragment(Bundle bundle) {
		super.notifyShowDataFragment(bundle);
		mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// isOnCreate is set in onViewCreated, so a hide change before the views exist does not
		// start a refresh.
		if (isOnCreate) {
			LogUtil.e("已点页面,hidden=" + hidden);
			if (!hidden) {
				FragmentUtil.setFragment(FragKtvRecord.this);
				mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
			}
		}
	}

	public void setFocusView() {
		// ksum is the count from the latest initPage; with songs the first row takes focus,
		// otherwise the back button does.
		if (ksum != 0) {
			viewPagerAdapter.setFirstItemFocus();
		} else {
			page_back.requestFocus(); // 没数据时，让返回按钮获得焦点。
		}
	}

	public void onEventMainThread(NotifyPlayedChange event) {
		// Events only arrive while registered, between onResume and onPause; a hidden fragment
		// skips them because onHiddenChanged reloads when it is shown.
		if (!isHidden()) {
			mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.page_back) {
			popToBack();
		} else if (v.getId() == R.id.page_song_up) {
			// Going up stops at 0, e.g. from page 1 pageIndex becomes 0 and a previous-page scroll
			// is still asked for.
			pageIndex = pageIndex - 1 < 0 ? 0 : pageIndex - 1;
			if (pageIndex >= 0) {
				LogUtil.i("上一页:" + pageIndex);
				mSingerListView.scrollToPrevPage(false);
			}
		} else if (v.getId() == R.id.page_song_down) {
			// Going down is capped at kpageNo, e.g. with 3 pages and pageIndex 3 it stays 3 and a
			// next-page scroll is still asked for.
			pageIndex = pageIndex + 1 > kpageNo ? kpageNo : pageIndex + 1;
			if (pageIndex <= kpageNo) {
				LogUtil.i("下一页:" + pageIndex);
				mSingerListView.scrollToNextPage(false);
			}
		}
	}

}
