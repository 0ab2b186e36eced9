/*
 * Supplies pages of recent recordings to an LtViewPager. For each page position it either builds a
 * new page around a RecordMusicBaseAdapter_SK bound to an inflated list layout, or reuses a
 * recycled page by taking that adapter back out of the page's tag and rebinding it. Rows for page
 * n come from RecordSongDao, which is passed show_limit and n * show_limit. recordMusicBase always
 * holds the adapter of the page most recently built or rebound, and setFirstItemFocus acts on it.
 */
package com.zalrolio.vod.adapter.mypageAdapter.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolio.vod.adapter.mypageAdapter.record.baseAdapter.RecordMusicBaseAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.record.baseAdapter.RecordMusicBaseAdapter_SK;
import com.zalrolio.vod.dao.RecordSongDao;
import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.view.slideView.LtAbsLayout;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;

import java.util.List;

/**
 * 最近录制列表的分页适配器
 * 
 *
 */
public class RecordPageAdapter implements LtViewPager.Adapter {

	/**
	 * Rows per page used for the query offset. The row adapter fixes its own count at 6 and
	 * numbers rows from page * 6, so the offsets and the shown serial numbers agree only when this
	 * is 6.
	 */
	int show_limit = 0;
	static final int ADAPTER_TAG_KEY = R.id.tag_adapter;
	static final int QUERY_TAG_KEY = R.id.tag_query;
	int mPageCount;
	Context mContext;
	SingerListView mSingerListView;
	RecordMusicBaseAdapter.RecordSongHolderClickListener mHolderClickListener;
	RecordMusicBaseAdapter_SK recordMusicBase;

	public RecordPageAdapter(Context context, SingerListView sl,
			RecordMusicBaseAdapter.RecordSongHolderClickListener lickListener, int pagecount,int show_limit) {
		mSingerListView = sl;
		mHolderClickListener = lickListener;
		mContext = context;
		mPageCount = pagecount;
		this.show_limit = show_limit;

	}

	public void setPageCount(int count) {
		mPageCount = count;
	}

	public int getCount() {
		return mPageCount;
	}

	public LtViewPager.PageView getPage(int position, LtViewPager.PageView pageView, ViewGroup parent) {
		if (pageView != null && pageView.getTag(QUERY_TAG_KEY) == null) {
			pageView.setTag(QUERY_TAG_KEY);
		}
		// A null pageView means the pager has nothing to recycle, so a full page is built.
		// Otherwise the page keeps its views and only its rows are queried again.
		if (pageView == null) {
			pageView = createPage(position);
			pageView.setTag(QUERY_TAG_KEY);
		} else {
			updateData(pageView, position);
		}
		return pageView;
	}

	private LtViewPager.PageView createPage(int pageNum) {
		LtViewPager.PageView page = new LtViewPager.PageView(mContext);
		LtAbsLayout.LtLayoutParams params = new LtAbsLayout.LtLayoutParams(mSingerListView.getWidth(),
				mSingerListView.getHeight(), 0, 0);
		page.setLayoutParams(params);
		// Each page inflates its own copy of the list layout, so every page owns a separate row
		// adapter and set of row views.
		View viewpage_item = ResManager.getView(R.layout.page_record_list);
		recordMusicBase = new RecordMusicBaseAdapter_SK(mContext, viewpage_item);
		recordMusicBase.SetOnSetHolderClickListener(mHolderClickListener);
		List<Krecord> listdata = queryRecordSongData(pageNum);
		recordMusicBase.updateData(listdata, pageNum);
		// Storing the adapter under ADAPTER_TAG_KEY is what lets updateData find it when this page
		// is recycled.
		page.setTag(ADAPTER_TAG_KEY, recordMusicBase);
		page.addView(viewpage_item);
		return page;
	}

	void updateData(LtViewPager.PageView pageView, int pageNum) {
		// The cast relies on the page having been built by createPage, which stored the adapter
		// under this key.
		recordMusicBase = (RecordMusicBaseAdapter_SK) pageView
				.getTag(ADAPTER_TAG_KEY);
		List<Krecord> listdata = queryRecordSongData(pageNum);
		recordMusicBase.updateData(listdata, pageNum);
	}

	public void setFirstItemFocus() {
		if (recordMusicBase != null) {
			recordMusicBase.setFirstItemFocus();
		}
	}
	
	/**
	 * 获取录制信息都数据库
	 * @param pos
	 * @return
	 */
	private List<Krecord> queryRecordSongData(int pos) {
		// For example, with show_limit 6, page 2 passes 6 and 12, so the page holds the thirteenth
		// to eighteenth recordings.
		return RecordSongDao.getInstance().getRecordSong(
				show_limit, pos * show_limit);
	}
	
	
	
	

}
