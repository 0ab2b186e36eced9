/*
 * Shows the items counted by DLManager's getCount(0) in a paged SingerListView, ten per page, with
 * a "current/total" page label and buttons for back, home, previous page and next page. A refresh
 * can start from refreshData, notifyShowDataFragment, the fragment being shown again, a
 * NotifyCloudSongChange event or a holder click, and each of these posts SEARCH_SELECT_DATA to
 * mHandler. The handler defers the first request by 100 ms, then bounces each later one through a
 * pool thread so that REFRESH_DATA_VIEW runs on the handler's thread. That step recounts the
 * pages, resets the label to page 1, rebuilds or updates the adapter and moves focus. pageIndex is
 * shared by the page-change listener and the page buttons.
 */
package com.zalrolio.vod.fragmentframe.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.adapter.mypageAdapter.cloud.CloudPageAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.cloud.baseAdapter.CloudDataAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.select.baseAdapter.SelectedMusicBaseAdapter;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.eventbus.NotifyCloudSongChange;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

public class FragDownload extends FrBaseFragment implements View.OnClickListener {
	private View mView;
	private MainActivity mActivity;
	private SingerListView mSingerListView;
	private CloudPageAdapter viewPagerAdapter;
	private ResManager mResManager;
	private boolean isInit = false;
	private TextView page_pageNum;
	private int num;
	private ImageView page_song_up;
	private boolean isOnCreate = false;
	private int pageIndex = 0;
	int offset = 0;
	private int ksum;
	int kpageNo;
	int show_limit = 10;
	/**
	 * Message codes for mHandler; SEARCH_SELECT_DATA is public so holder clicks can pass it in as
	 * a type.
	 */
	private static final int REFRESH_DATA_VIEW = 0xc9;
	public static final int SEARCH_SELECT_DATA = 0xc8;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * REFRESH_DATA_VIEW, and every view change it makes, runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SELECT_DATA:
				// The first request only sets isInit and reposts itself 100 ms later; the repost
				// then takes the else branch, so the first refresh is delayed once.
				if (!isInit) {
					isInit = true;
					mHandler.sendEmptyMessageDelayed(msg.what, 100);
				} else {
					ThreadFactory.getNormalPool().execute(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(REFRESH_DATA_VIEW);
						}
					});
				}
				break;
			// initPage must run first, because updatePageNumberView and init read kpageNo and
			// setFirstItemFocus reads ksum.
			case REFRESH_DATA_VIEW:
				initPage();
				updatePageNumberView(1);
				init();
				setFirstItemFocus();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Forwards the holder's type straight to mHandler as a message code; any type other than the
	 * two codes above hits the default case and is ignored.
	 */
	SelectedMusicBaseAdapter.SelectedSongHolderClickListener mHolderClickListener = new SelectedMusicBaseAdapter.SelectedSongHolderClickListener() {
		@Override
		public void onHolderClick(int type) {
			mHandler.sendEmptyMessage(type);
		}
	};
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) { 
		mView = inflater.inflate(R.layout.fragment_download, container, false);
		mActivity = (MainActivity) getActivity();
		mResManager = ResManager.getInstance();
		TextView page_but_title_type = (TextView) mView.findViewById(R.id.page_but_title_type);
		mResManager.setText(page_but_title_type,
				R.string.cloudAddSong, R.dimen.font_page_title_size);

		page_song_up = (ImageView) mView.findViewById(R.id.page_song_up);
		ImageView page_song_down = (ImageView) mView
				.findViewById(R.id.page_song_down);
		page_song_up.setOnClickListener(this);
		page_song_down.setOnClickListener(this);

		TextView page_back = (TextView) mView.findViewById(R.id.page_back);
		mResManager.setText(page_back, R.string.back,
				R.dimen.font_page_title_size);
		page_back.setOnClickListener(this);

		TextView page_home = (TextView) mView.findViewById(R.id.page_home);
		mResManager.setText(page_home, R.string.page_title,
				R.dimen.font_page_title_size);
		page_home.setOnClickListener(this);

		page_pageNum = (TextView) mView.findViewById(R.id.page_pageNum);
		ResManager.setTextStrNotAddCache(page_pageNum, "",
				R.dimen.font_pageBottom_size);
		mSingerListView = SingerListView.getView(getActivity(), mView,
				R.id.page_body);
		mSingerListView.setOnPageChangeListener(pageChangeListener);
		return mView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Until this is set, onHiddenChanged posts nothing, so hide or show calls made before the
		// view exists cause no refresh.
		isOnCreate = true;
	}

	public void refreshData() {
		mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
	}


	/**
	 * Worked example: a ksum of 25 gives 25 % 10 = 5, so 2 + 1 = 3 pages, while a ksum of 20 gives
	 * 2 pages; 0 to 9 items give 1 page, so an empty list still reads "1/1".
	 */
	private void initPage() {
		ksum = DLManager.getInstance().getCount(0);
		if (ksum < show_limit) {
			kpageNo = 1;
		} else {
			kpageNo = ksum % show_limit == 0 ? ksum / show_limit : ksum
					/ show_limit + 1;
		}
	}

	private void init() {
		// The adapter is built once with the page size and count; later refreshes only update its
		// page count and redraw the current page.
		if (viewPagerAdapter == null) {
			viewPagerAdapter = new CloudPageAdapter(mActivity, mSingerListView,
					show_limit, kpageNo);
			mSingerListView.setAdapter(viewPagerAdapter);
		} else {
			viewPagerAdapter.setPageCount(kpageNo);
			mSingerListView.refreshPage(true);
		}
	}

	private void setPageNumber(int num) {
		if (page_pageNum != null) {
			page_pageNum.setText(num + "/" + kpageNo);
		}
	}

	private void updatePageNumberView(int pageNumber) {
		// pageIndex is 1-based here, matching the label.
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
		if (isOnCreate) {
			LogUtil.e("已点页面,hidden=" + hidden);
			if (!hidden) {
				FragmentUtil.setFragment(this);
				mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
			}
		}
	}

	/**
	 * The item adapter is read from the tag on the current page view; with no items, focus goes to
	 * the previous-page button instead.
	 */
	public void setFirstItemFocus() {
		if (ksum != 0) {
			LtViewPager.PageView pageView = mSingerListView.getCurrentPageView();
			if (pageView != null) {
				CloudDataAdapter cloudAdapter = (CloudDataAdapter) pageView
						.getTag(R.id.tag_adapter);
				if (cloudAdapter != null) {
					cloudAdapter.setFirstItemFocus();
				}
			}
		} else {
			page_song_up.requestFocus();
		}
	}

	/**
	 * Returns the adapter's result, or false when the list is empty or no page view or adapter is
	 * found.
	 */
	public boolean setLastItemFocus() {
		if (ksum != 0) {
			LtViewPager.PageView pageView = mSingerListView.getCurrentPageView();
			if (pageView != null) {
				CloudDataAdapter cloudAdapter = (CloudDataAdapter) pageView
						.getTag(R.id.tag_adapter);
				if (cloudAdapter != null) {
					return cloudAdapter.setFirstItemFocus();
				}
			}
		}
		return false;
	}
	

	/**
	 * The EventBus library calls this by its name on the main thread; it refreshes only while the
	 * fragment is visible.
	 */
	public void onEventMainThread(NotifyCloudSongChange event) {
		if (!isHidden()) {
			mHandler.sendEmptyMessage(SEARCH_SELECT_DATA);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration pairs with the unregister in onPause, so events arrive only while the
		// fragment is resumed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	LtViewPager.OnPageChangeListener pageChangeListener = new LtViewPager.OnPageChangeListener() {

		@Override
		public void onTotalPageNumberChange(LtViewPager view, int numOfPages,
				int status) {

		}

		@Override
		public void onScrollComplete(LtViewPager view, int action) {

		}

		@Override
		public void onPageDirectionChange(boolean mbDragLeft, boolean mbDragRight,
				boolean mbDragDown, boolean mbDragUp) {

		}

		@Override
		public void onCurrentPageNumberChange(LtViewPager view, int pageNumber) {
			// The pager reports a zero-based page, so page 0 shows as 1.
			updatePageNumberView(pageNumber + 1);
		}
	};

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.page_back) {
			popToBack();
		} else if (view.getId() == R.id.page_home) {
			gotoPage("a", new Bundle(), null);
		} else if (view.getId() == R.id.page_song_up) {
			// Clamps at 0, so pressing this on page 1 stores 0 and still asks the pager to scroll;
			// the listener then resets pageIndex to the page actually shown.
			pageIndex = (pageIndex - 1) < 0 ? 0 : (pageIndex - 1);
			if (pageIndex >= 0) {
				LogUtil.i("上一页:" + pageIndex);
				mSingerListView.scrollToPrevPage(false);
			}
		} else if (view.getId() == R.id.page_song_down) {
			// Clamps to kpageNo: with 3 pages, pressing this on page 3 keeps 3, and the scroll
			// request is still sent.
			pageIndex = (pageIndex + 1) > kpageNo ? kpageNo : (pageIndex + 1);
			if (pageIndex <= kpageNo) {
				LogUtil.i("下一页:" + pageIndex);
				mSingerListView.scrollToNextPage(false);
			}
		}
	};
}
