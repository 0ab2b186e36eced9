/*
 * Shows one of three song lists in pages of six rows, switched by three tabs: locally selected
 * songs (plyflg 1), sung songs (3) and downloaded cloud songs (0). Focusing or clicking a tab sets
 * plyflg and posts SEARCH_SELECT_DATA. That message goes through the thread pool and returns as
 * REFRESH_DATA_VIEW. The refresh recounts the chosen list from SelectedDao or DLManager, resets
 * the page label to 1 and creates or refreshes the shared SelectPageAdapter with the new page
 * count and type. Showing or unhiding the fragment resets the view to the selected-songs tab, and
 * setPageUp and setPageDown move the pager and report whether more pages lie that way.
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
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;

/**
 * 选歌界面
 */
public class FragSelect extends FrBaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

	private View mView;
	private MainActivity mActivity;

	private SelectPageAdapter viewPagerAdapter;
	private SingerListView mSingerListView;
	private boolean isInit = false;
	private boolean isOnCreate = false;

	public TextView page_song_up;
	public TextView selectedSung;
	public TextView selectedSelect;
	public TextView selectedCloud;
	private TextView page_pageNum;
	/**
	 * This field is static, so it is shared by every instance of this fragment; initPage and init
	 * read it when the refresh message is handled, so the value at that moment decides which list
	 * is loaded.
	 */
	public static int plyflg = 1; // 记录右上角点击情况。0云库，1本地已选的歌，3已唱的歌。
	int kpageNo;
	private int ksum;
	private int num;
	int offset = 0;
	int show_limit = 6;
	/**
	 * Tab last chosen by a click or by showing the fragment; setBackground uses it to highlight
	 * that tab.
	 */
	public View oldFocusView;

	private static final int REFRESH_DATA_VIEW = 201;
	public static final int SEARCH_SELECT_DATA = 200;

	private DLManager mDLManager;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SEARCH_SELECT_DATA:
					// The first request is put back on the queue 100 ms later and sets isInit;
					// later requests go straight to the pool hop.
					if (!isInit) {
						isInit = true;
						mHandler.sendEmptyMessageDelayed(msg.what, 100);
						return;
					}
					// The pool task only posts REFRESH_DATA_VIEW back, so views are touched on the
					// handler's looper thread.
					ThreadFactory.getNormalPool().execute(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(REFRESH_DATA_VIEW);
						}
					});
					break;
				// Unlike the play-record screen this does not call setFocusView, so focus stays on
				// whichever tab or button triggered the reload.
				case REFRESH_DATA_VIEW:
					initPage();
					updatePageNumberView(1);
					init();
					break;
			}
		}
	};

	SelectedMusicBaseAdapter.SelectedSongHolderClickListener mHolderClickListener = new SelectedMusicBaseAdapter.SelectedSongHolderClickListener() {
		@Override
		public void onHolderClick(int type) {
			mHandler.sendEmptyMessage(type);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_myselect, container, false);
		mActivity = (MainActivity) getActivity();
		mDLManager = DLManager.getInstance();
		selectedSelect = (TextView) mView.findViewById(R.id.selected_select);
		selectedSung = (TextView) mView.findViewById(R.id.selected_sung);
		selectedCloud = (TextView) mView.findViewById(R.id.selected_cloud);
		selectedSelect.setOnFocusChangeListener(this);
		selectedSung.setOnFocusChangeListener(this);
		selectedCloud.setOnFocusChangeListener(this);
		selectedSelect.setOnClickListener(this);
		selectedSung.setOnClickListener(this);
		selectedCloud.setOnClickListener(this);
		oldFocusView = selectedSelect;

		page_song_up = (TextView) mView.findViewById(R.id.page_select_up);
		TextView page_song_down = (TextView) mView.findViewById(R.id.page_select_down);
		page_song_up.setOnClickListener(this);
		page_song_down.setOnClickListener(this);
		TextView page_back = (TextView) mView.findViewById(R.id.page_back);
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

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) { // 右上角按钮获得焦点时，切换列表类型并刷新。
			mActivity.mainUpView.setUpRectResource(R.color.tm);
			setBackground(v);
			// Only the three tabs register this listener, so each focus gain maps to a list type
			// before the reload is queued.
			switch (v.getId()) {
				case R.id.selected_select:
					plyflg = 1;
					break;
				case R.id.selected_sung:
					plyflg = 3;
					break;
				case R.id.selected_cloud:
					plyflg = 0;
					break;
			}
			mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
		}
	}

	public void refreshData() {
		mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
	}

	private void initPage() {
		// Types 1 and 3 are counted by SelectedDao; any other value, in practice 0, counts
		// DLManager downloads.
		if (plyflg == 1) {
			ksum = SelectedDao.getInstance().getSelectedCount(1);
		} else if (plyflg == 3) {
			ksum = SelectedDao.getInstance().getSelectedCount(3);
		} else {
			ksum = mDLManager.getCount(0);
		}
		// Page count is the ceiling of ksum/6: 0 to 5 give 1 page, 12 gives 2, 13 gives 3.
		if (ksum < show_limit) {
			kpageNo = 1;
		} else {
			kpageNo = ksum % show_limit == 0 ? ksum / show_limit : ksum / show_limit + 1;
		}
	}

	private void init() {
		if (viewPagerAdapter == null) {
			// The adapter is created once with the current plyflg; later reloads swap its page
			// count and list type and redraw the pager.
			viewPagerAdapter = new SelectPageAdapter(getActivity(), mSingerListView, mHolderClickListener, kpageNo, show_limit, plyflg);
			mSingerListView.setAdapter(viewPagerAdapter);
		} else {
			viewPagerAdapter.setPageCount(kpageNo);
			viewPagerAdapter.setPlyflg(plyflg);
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
			// The pager counts pages from 0; the label counts from 1.
			updatePageNumberView(pageNumber + 1);
		}
	};

	private void updatePageNumberView(int pageNumber) {
		pageIndex = pageNumber;
		setPageNumber(pageNumber);
	}

	private void setBackground(View view) {
		// Exactly one tab gets its highlighted drawable and the other two get their plain ones.
		if (view.getId() == R.id.selected_select) {
			// 已选曲目条
			selectedSelect.setBackgroundResource(R.drawable.et_point_on);
			selectedSung.setBackgroundResource(R.drawable.ed_sing);
			selectedCloud.setBackgroundResource(R.drawable.ed_download);
		} else if (view.getId() == R.id.selected_sung) {
			selectedSelect.setBackgroundResource(R.drawable.et_point);
			selectedSung.setBackgroundResource(R.drawable.ed_sing_on);
			selectedCloud.setBackgroundResource(R.drawable.ed_download);
		} else if (view.getId() == R.id.selected_cloud) {
			// 本地已下载条
			selectedSelect.setBackgroundResource(R.drawable.et_point);
			selectedSung.setBackgroundResource(R.drawable.ed_sing);
			selectedCloud.setBackgroundResource(R.drawable.ed_download_on);
		}
	}

	@Override
	public void notifyShowDataFragment(Bundle bundle) {
		super.notifyShowDataFragment(bundle);
		// Every time the fragment is shown it starts on the selected-songs list.
		plyflg = 1;
		mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
		// If the tab did not already hold focus, this also fires onFocusChange, which sets plyflg
		// to 1 again and queues a second reload.
		selectedSelect.requestFocus();
		oldFocusView = selectedSelect;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (isOnCreate) {
			LogUtil.e("已点页面,hidden=" + hidden);
			if (!hidden) {
				FragmentUtil.setFragment(FragSelect.this);
				plyflg = 1;
				mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
				// oldFocusView is reset to the select tab so the highlight matches the list
				// loaded above.
				selectedSelect.requestFocus();
				oldFocusView = selectedSelect;
				setBackground(oldFocusView);
			} else {
				// Hiding also resets the static flag, so the shared value reads 1 while this
				// screen is not visible.
				plyflg = 1;
			}
		}
	}

	public void setFocusView() {
		// With songs, focus goes to the adapter's first row, so init must have created the adapter
		// first; with none, the page-up button takes focus.
		if (ksum != 0) {
			viewPagerAdapter.setFirstItemFocus();
		} else { // 没数据时，让上一页按钮获得焦点。
			page_song_up.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.page_back) {
			popToBack();
		} else if (v.getId() == R.id.selected_select) {
			// A click repeats the list switch that focus already triggers, and also records the
			// tab for later highlighting.
			plyflg = 1;
			mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
			oldFocusView = v;
			setBackground(v);
		} else if (v.getId() == R.id.selected_sung) {
			plyflg = 3;
			mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
			oldFocusView = v;
			setBackground(v);
		} else if (v.getId() == R.id.selected_cloud) {
			plyflg = 0;
			mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
			oldFocusView = v;
			setBackground(v);
		} else if (v.getId() == R.id.page_select_up) {
			setPageUp();
		} else if (v.getId() == R.id.page_select_down) {
			setPageDown();
		}
	}

	private int pageIndex = 0;

	/**
	 * Returns false when the new page index is 0, e.g. from page 2 it moves to 1 and returns true,
	 * from 1 it moves to 0 and returns false.
	 */
	public boolean setPageUp() {
		boolean is_Up = false;

		pageIndex = pageIndex - 1 < 0 ? 0 : pageIndex - 1;
		if (pageIndex >= 0) {
			LogUtil.i("上一页:" + pageIndex);
			mSingerListView.scrollToPrevPage(false);
			if (pageIndex != 0) {
				is_Up = true;
			}
		}
		return is_Up;
	}

	public boolean setPageDown() {
		boolean is_Down = false;

		// Capped at kpageNo; returns false on reaching the last page, e.g. with 3 pages going from
		// 2 to 3 returns false, from 1 to 2 returns true.
		pageIndex = pageIndex + 1 > kpageNo ? kpageNo : pageIndex + 1;
		if (pageIndex <= kpageNo) {
			LogUtil.i("下一页:" + pageIndex);
			mSingerListView.scrollToNextPage(false);
			if (pageIndex != kpageNo) {
				is_Down = true;
			}
		}
		return is_Down;
	}
}
