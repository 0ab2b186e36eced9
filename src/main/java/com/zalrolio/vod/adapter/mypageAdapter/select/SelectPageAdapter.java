/*
 * Pages the list of selected or downloaded songs in the same way as the recordings pager, keeping
 * the row adapter of each page in the page's tag for reuse. mPlyflg picks the data source: 0 reads
 * downloads from DLManager with DLManager.ALL, and any other value reads
 * SelectedDao.getAllSelected with the flag passed along. The flag is also handed to each row
 * adapter's updateData. setPlyflg affects only pages built or rebound afterwards; pages already
 * shown keep their rows until getPage runs for them again.
 */
package com.zalrolio.vod.adapter.mypageAdapter.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolio.vod.adapter.mypageAdapter.select.baseAdapter.SelectedMusicBaseAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.select.baseAdapter.SelectedMusicBaseAdapter_SK;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.view.slideView.LtAbsLayout;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;

import java.util.List;

/**
 * 已点/下载歌曲列表的分页适配器
 * 
 *
 */
public class SelectPageAdapter implements LtViewPager.Adapter {

	int show_limit = 0;
	static final int ADAPTER_TAG_KEY = R.id.tag_adapter;
	static final int QUERY_TAG_KEY = R.id.tag_query;
	int mPageCount;
	Context mContext;
	SingerListView mSingerListView;
	SelectedMusicBaseAdapter.SelectedSongHolderClickListener mHolderClickListener;
	SelectedMusicBaseAdapter_SK selectedMusicBase;
	/**
	 * 0 selects the download list; any other value is passed to SelectedDao and to the row
	 * adapter.
	 */
	int mPlyflg;

	public SelectPageAdapter(Context context, SingerListView sl, SelectedMusicBaseAdapter.SelectedSongHolderClickListener lickListener,
			int pagecount,int show_limit,int plyflg) {
		mSingerListView = sl;
		mHolderClickListener = lickListener;
		mContext = context;
		mPageCount = pagecount;
		mPlyflg = plyflg;
		this.show_limit = show_limit;

	}

	public void setPageCount(int count) {
		mPageCount = count;
	}
	/**
	 * Takes effect only on the next getPage for each page; callers must refresh the pager to see
	 * it.
	 */
	public void setPlyflg(int flg) {
		mPlyflg = flg;
	}

	public int getCount() {
		return mPageCount;
	}

	public LtViewPager.PageView getPage(int position, LtViewPager.PageView pageView, ViewGroup parent) {
		if (pageView != null && pageView.getTag(QUERY_TAG_KEY) == null) {
			pageView.setTag(QUERY_TAG_KEY);
		}
		// A null pageView means a new page is built; a recycled page keeps its views and only
		// re-queries its rows.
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
		View viewpage_item = ResManager.getView(R.layout.page_songselect_list);
		selectedMusicBase = new SelectedMusicBaseAdapter_SK(mContext, viewpage_item);
		selectedMusicBase.SetOnSetHolderClickListener(mHolderClickListener);
		List<Kselected> listdata = querySelectedSongData(pageNum);
		// The row adapter also receives mPlyflg, both here and in updateData, so rows render with
		// the same flag used to query them.
		selectedMusicBase.updateData(listdata, pageNum, mPlyflg);
		// Stored so that updateData can find this page's adapter when the page is recycled.
		page.setTag(ADAPTER_TAG_KEY, selectedMusicBase);
		page.addView(viewpage_item);
		return page;
	}

	void updateData(LtViewPager.PageView pageView, int pageNum) {
		// The cast relies on the page having been built by createPage.
		selectedMusicBase = (SelectedMusicBaseAdapter_SK) pageView
				.getTag(ADAPTER_TAG_KEY);
		List<Kselected> listdata = querySelectedSongData(pageNum);
		selectedMusicBase.updateData(listdata, pageNum, mPlyflg);
	}

	/**
	 * Acts on the page most recently built or rebound, not on the page currently shown.
	 */
	public void setFirstItemFocus() {
		if (selectedMusicBase != null) {
			selectedMusicBase.setFirstItemFocus();
		}
	}
	
	/**
	 * 获取已点歌曲（mPlyflg为0时为下载歌曲）的数据
	 * @param pos
	 * @return
	 */
	private List<Kselected> querySelectedSongData(int pos) {
		List<Kselected> listdata ;
		// With show_limit 8 and page 3, either source is passed 8 and 24, so the page holds the
		// twenty-fifth to thirty-second entries.
		if(mPlyflg==0){
			listdata = DLManager.getInstance().getAllDownload(show_limit, pos * show_limit,DLManager.ALL);
		}else{
			listdata = SelectedDao.getInstance().getAllSelected(show_limit, pos * show_limit,mPlyflg);
		}
		return listdata;
	}

}
