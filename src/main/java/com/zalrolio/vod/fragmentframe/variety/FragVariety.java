/*
 * Shows two pages of category tiles in a ViewPager, eight on the first page and four on the
 * second, with a "current/total" page counter, up and down arrow buttons, and two buttons that
 * open a DialogRecommend. Clicking a tile saves it in focusView, sets isInSongPage and opens page
 * "c" with that tile's songType code. onHiddenChanged restores focus when the fragment is shown
 * again: it returns to the clicked tile after the song list, and otherwise goes to the first tile
 * and re-syncs the pager. The isClickPage flag is shared between the arrow handler,
 * onHiddenChanged and onPageSelected so that page changes they cause do not steal focus.
 */
package com.zalrolio.vod.fragmentframe.variety;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolio.vod.dialog.DialogRecommend;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.core.CoreAnim;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.LogUtil;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

public class FragVariety extends FrBaseFragment implements View.OnClickListener {

	// 当前是否在歌曲列表
	private boolean isInSongPage = false;

	private ViewPager viewPager;
	private TextView page_pageNum;
	/**
	 * Zero-based page position that is kept in step with the pager; the counter shows it plus one.
	 */
	private int pageIndex = 0;

	private ResManager mResManager;

	/**
	 * Page views in pager order; the adapter and the counter both read their count from this list.
	 */
	private List<View> varityViews = new ArrayList<View>();

	// 点击分页箭头
	private boolean isClickPage = false;

	/**
	 * Kept as focus targets: variety_1 on show, variety_4 and variety_9 when page 0 or page 1 is
	 * selected by paging.
	 */
	private TextView variety_1, variety_4, variety_9;

	/**
	 * Tile clicked last, refocused on return from the song list.
	 */
	private View focusView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_variety, container, false);
		mResManager = ResManager.getInstance();
		TextView title = (TextView) view.findViewById(R.id.variety_title_tv);
		mResManager.setText(title, R.string.varietyShow, R.dimen.w_60);

		viewPager = (ViewPager) view.findViewById(R.id.variety_viewPager);
		page_pageNum = (TextView) view.findViewById(R.id.page_pageNum);
		// Starts with empty text and applies the page-counter font size before the real text is
		// set.
		ResManager.setTextStrNotAddCache(page_pageNum, "", R.dimen.font_pageBottom_size);
		// viewPager must be assigned first because this call sets its adapter, and it must run
		// before the counter line because the page list is empty until it fills it.
		initVarietyView();
		// With two pages on page 0 this shows "1/2".
		page_pageNum.setText(pageIndex + 1 + "/" + varityViews.size());

		view.findViewById(R.id.page_up).setOnClickListener(this);
		view.findViewById(R.id.page_down).setOnClickListener(this);
		TextView reco = (TextView) view.findViewById(R.id.main_recommend);
		mResManager.setText(reco, R.string.DailyRecommendation, R.dimen.w_50);
		reco.setOnClickListener(this);

		reco = (TextView) view.findViewById(R.id.main_youlike);
		mResManager.setText(reco, R.string.GuessYouLike, R.dimen.w_50);
		reco.setOnClickListener(this);
		return view;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private void initVarietyView() {
		// Inflated with no parent; the pager adapter adds it to the container later.
		View varityView1 = LayoutInflater.from(getContext()).inflate(R.layout.include_variety1, null);
		variety_1 = (TextView) varityView1.findViewById(R.id.variety_1);
		variety_4 = (TextView) varityView1.findViewById(R.id.variety_4);
		// Every tile gets this fragment as its click listener, so onClick's final branch handles
		// it.
		initTextView(varityView1, R.id.variety_1);
		initTextView(varityView1, R.id.variety_2);
		initTextView(varityView1, R.id.variety_3);
		initTextView(varityView1, R.id.variety_4);
		initTextView(varityView1, R.id.variety_5);
		initTextView(varityView1, R.id.variety_6);
		initTextView(varityView1, R.id.variety_7);
		initTextView(varityView1, R.id.variety_8);
		varityViews.add(varityView1);

		View varityView2 = LayoutInflater.from(getContext()).inflate(R.layout.include_variety2, null);
		variety_9 = (TextView) varityView2.findViewById(R.id.variety_9);
		initTextView(varityView2, R.id.variety_9);
		initTextView(varityView2, R.id.variety_10);
		initTextView(varityView2, R.id.variety_11);
		initTextView(varityView2, R.id.variety_12);
		varityViews.add(varityView2);

		// The adapter is set only after both pages are in the list, because getCount returns the
		// list size.
		viewPager.setAdapter(mPagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageIndex = position;
				page_pageNum.setText(pageIndex + 1 + "/" + varityViews.size());

				// A swipe or key-driven page change moves focus onto a tile of the new page; arrow
				// clicks and the re-sync in onHiddenChanged leave focus where it is.
				if (!isClickPage) {
					if (position == 0) {
						variety_4.requestFocus();
					} else if (position == 1) {
						variety_9.requestFocus();
					}
				}
				// Cleared even when it was already false, so each flag setting suppresses only one
				// selection.
				isClickPage = false;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initTextView(View view, int id) {
		TextView textView = (TextView) view.findViewById(id);
		textView.setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void notifyShowDataFragment(Bundle bundle) {
		super.notifyShowDataFragment(bundle);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.e("类别页面," + "hidden=" + hidden);
		if (!hidden) {
			FragmentUtil.setFragment(this);

			// Coming back from the song list: only the saved tile is refocused, and the page is
			// left as it was.
			if (isInSongPage) {
				isInSongPage = false;
				if (focusView != null) {
					focusView.requestFocus();
				}
			} else {
				if (variety_1 != null) {
					// Posted so the focus request runs after the messages already queued for
					// showing the view.
					variety_1.post(new Runnable() {

						@Override
						public void run() {
							variety_1.requestFocus();
						}
					});
					// setCurrentItem reports onPageSelected only when the page actually changes,
					// so the flag is set only in that case; otherwise a stale true would swallow
					// the next real selection. For example, if the pager is on 1 and pageIndex is
					// 0, the flag is set and variety_1 keeps focus instead of variety_4.
					isClickPage = viewPager.getCurrentItem() != pageIndex;
					viewPager.setCurrentItem(pageIndex);
				}
			}// end 歌曲列表
		} else {
			// Hiding for any reason other than opening the song list sends the pager back to page
			// 0.
			if (!isInSongPage) {
				if (viewPager != null) {
					pageIndex = 0;
					viewPager.setCurrentItem(pageIndex);
				}
			}
		}
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object returned by instantiateItem is the page View itself.
			return view == object;
		}

		@Override
		public int getCount() {
			return varityViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view and not a fresh one, so a page keeps its state after it is
			// destroyed and instantiated again.
			container.addView(varityViews.get(position), 0);
			return varityViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(varityViews.get(position));
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.page_up) {
			// The arrows clamp to the page range: with two pages, up does nothing on page 0 and
			// down does nothing on page 1.
			if (pageIndex > 0) {
				isClickPage = true;
				pageIndex -= 1;
				viewPager.setCurrentItem(pageIndex);
			}
		} else if (v.getId() == R.id.page_down) {
			if (pageIndex < varityViews.size() - 1) {
				isClickPage = true;
				pageIndex += 1;
				viewPager.setCurrentItem(pageIndex);
			}
		} else if (v.getId() == R.id.main_recommend) {
			// Both recommendation buttons open the same dialog class; this button passes true and
			// the other passes false.
			DialogRecommend dialog = new DialogRecommend(getActivity(), true);
			dialog.show();
		} else if (v.getId() == R.id.main_youlike) {
			DialogRecommend dialog = new DialogRecommend(getActivity(), false);
			dialog.show();
		} else {
			// Only the tiles reach this branch, since they are the only other views that have this
			// listener.
			focusView = v;

			isInSongPage = true;
			Bundle bundle = new Bundle();
			// The bundle carries a fixed callback value of 101 and the code that getSongType
			// returns for the clicked tile.
			bundle.putInt("callback", 101);
			bundle.putString("songType", getSongType(v));
			openPage("c", bundle, CoreAnim.none);
		}
	}

	/**
	 * 获取歌曲类型号
	 */
	private String getSongType(View v) {
		String type;
		// Each of the twelve tile ids maps to its own fixed code string; any other id gives an
		// empty string.
		switch (v.getId()) {
		case R.id.variety_1:
			type = "121";
			break;
		case R.id.variety_2:
			type = "10";
			break;
		case R.id.variety_3:
			type = "26";
			break;
		case R.id.variety_4:
			type = "15";
			break;
		case R.id.variety_5:
			type = "78";
			break;
		case R.id.variety_6:
			type = "29";
			break;
		case R.id.variety_7:
			type = "13";
			break;
		case R.id.variety_8:
			type = "25";
			break;
		case R.id.variety_9:
			type = "27";
			break;
		case R.id.variety_10:
			type = "77";
			break;
		case R.id.variety_11:
			type = "28";
			break;
		case R.id.variety_12:
			type = "79";
			break;
		default:
			type = "";
			break;
		}

		return type;
	}

}
