/*
 * Serves the pages of a paged song list to the slide view pager. Each page wraps one inflated
 * rank-song layout, driven by a RankSongBaseAdapterClock that is stored on the page under
 * ADAPTER_TAG_KEY. getPage builds a new page when none is recycled and otherwise reloads that
 * page's stored adapter, so a page and its adapter are reused together. Each load rewrites the
 * shared SongQuery with the page's window and runs it against the collected-song store or the full
 * song table, chosen by isCollect.
 */
package com.zalrolio.vod.adapter.mypageAdapter.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.adapter.mypageAdapter.rank.baseAdapter.RankSongBaseAdapterClock;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.view.slideView.LtAbsLayout.LtLayoutParams;
import com.zalrolio.vod.view.slideView.LtViewPager.Adapter;
import com.zalrolio.vod.view.slideView.LtViewPager.PageView;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;

import java.util.List;

import sc.ktv.external.db.SongQuery;

public class RankSongPageAdapter implements Adapter {

	Context mContext;

	SingerListView mSingerListView;

	int mPageCount;

	SongQuery mQuery;

	boolean isCollect;

	/**
	 * Adapter of the page most recently created or refilled; setFirstItemFocus acts on this one,
	 * which need not be the page on screen.
	 */
	RankSongBaseAdapterClock rankMusicBase;

	/**
	 * Songs per page; it is also the query's row count and the stride between the start indexes of
	 * pages.
	 */
	int show_limit = 0;

	public static final int ADAPTER_TAG_KEY = R.id.tag_adapter;
	static final int QUERY_TAG_KEY = R.id.tag_query;

	public RankSongPageAdapter(Context mContext,
							   SingerListView mSingerListView, SongQuery mQuery, int mPageCount,
							   int show_limit, boolean isCollect) {
		this.mSingerListView = mSingerListView;
		this.mContext = mContext;
		this.mPageCount = mPageCount;
		this.show_limit = show_limit;
		this.mQuery = mQuery;
		this.isCollect = isCollect;
	}

	public void setPageCount(int pageCount) {
		this.mPageCount = pageCount;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public int getCount() {
		return mPageCount;
	}

	public PageView getPage(int position, PageView convertView, ViewGroup parent) {

		if (convertView != null && convertView.getTag(QUERY_TAG_KEY) == null) {
			convertView.setTag(QUERY_TAG_KEY);
		}

		PageView view;
		if (convertView == null) {
			view = createPage(position);
			view.setTag(QUERY_TAG_KEY);
		} else {
			view = convertView;
			updateData(view, position);
		}

		return view;
	}

	private PageView createPage(int pagePosition) {
		PageView page = new PageView(mContext);

		// Sizes the page to the whole list view, so one page fills the pager.
		LtLayoutParams base = new LtLayoutParams(mSingerListView.getWidth(),
				mSingerListView.getHeight(), 0, 0);
		page.setLayoutParams(base);

		View viewpage_item = ResManager.getView(R.layout.page_rank_song_item);

		rankMusicBase = new RankSongBaseAdapterClock(mContext, viewpage_item,
				isCollect);
		rankMusicBase.updateData(queryRankData(pagePosition), pagePosition);

		page.setTag(ADAPTER_TAG_KEY, rankMusicBase);
		page.addView(viewpage_item);
		return page;
	}

	/**
	 * Expects a page made by createPage, since its adapter is read back from the ADAPTER_TAG_KEY
	 * tag; the collect flag is pushed first so click handling matches the data about to load.
	 */
	public void updateData(PageView pageView, int pagePosition) {
		rankMusicBase = (RankSongBaseAdapterClock) pageView
				.getTag(ADAPTER_TAG_KEY);

		rankMusicBase.setIsCollect(isCollect);
		rankMusicBase.updateData(queryRankData(pagePosition), pagePosition);
	}

	private List<Ksong> queryRankData(int pagePosition) {
		if (mQuery.number != show_limit) {
			mQuery.number = show_limit;
		}
		// With show_limit 6, page 0 starts at row 0 and page 2 at row 12.
		mQuery.startIndex = show_limit * pagePosition;
		List<Ksong> mList = null;
		if (isCollect) {
			// Collected songs are filtered to the current user through the application-wide user
			// number.
			mQuery.user = MyApplication.userNo;
			mList = CollectSongDao.getInstance(mContext).getCollectSongs(mQuery);
		} else {
			mList = KsongDao.getInstance().getAllKsong(mQuery);
		}
		return mList;
	}

	public void setFirstItemFocus() {

		if (rankMusicBase != null) {
			rankMusicBase.setFirstItemFocus();
		}
	}

}
