/*
 * Supplies PageViews to LtViewPager by position. A recycled page is reused and refilled while the
 * query type stored on it matches the current one; otherwise it is removed from its parent and
 * rebuilt. Subclasses create pages and refill reused ones, and setQueryType decides which pages
 * count as stale.
 */
package com.zalrolio.vod.adapter.mypageAdapter.song;

import android.content.Context;
import android.view.ViewGroup;

import com.zalrolio.vod.adapter.mypageAdapter.song.baseAdapter.SongMusicBaseAdapter;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.view.slideView.LtViewPager.Adapter;
import com.zalrolio.vod.view.slideView.LtViewPager.PageView;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;

public abstract class SongPageAdapter  implements Adapter{
	Context mContext;
	int mPageCount = 0;
	/**
	 * Tag key under which subclasses store each page's content adapter.
	 */
	public static final int ADAPTER_TAG_KEY = R.id.tag_adapter;
	int mQueryType;
	/**
	 * Tag key holding the query type a page was built for.
	 */
	static final int QUERY_TAG_KEY = R.id.tag_query;
	SingerListView mSingerListView;
	SongMusicBaseAdapter.SongHolderClickListener mHolderClickListener;
	
	SongPageAdapter(Context context,SingerListView singerListView,SongMusicBaseAdapter.SongHolderClickListener holderClickListener,int pageCount,int queryType){
		this.mSingerListView = singerListView;
		this.mHolderClickListener = holderClickListener;
		mContext = context;
		mPageCount = pageCount;
		mQueryType = queryType;
	}
	
	public void setPageCount(int count){
		mPageCount=count;
	}
	
	public void setQueryType(int type){
		mQueryType = type;
	}
	
	@Override
	public int getCount() {
		LogUtil.e("clock-zebraWin8-getCount()="+mPageCount);
		return mPageCount;
	}

	@Override
	public PageView getPage(int position, PageView convertView,
			ViewGroup parent) {
		KtvLog.d( "getPage page="+position);
		// A page built for type 1 and reused after setQueryType(2) is discarded and rebuilt; a
		// page with no type tag adopts the current type and is refilled.
		PageView pageView = convertView;
		if(pageView!=null){
			if(pageView.getTag(QUERY_TAG_KEY)==null){
				pageView.setTag(QUERY_TAG_KEY,mQueryType);
			}else{
				int pageQueryType = (Integer)pageView.getTag(QUERY_TAG_KEY);
				if(pageQueryType!=mQueryType){
					parent.removeView(pageView);
					pageView = null;
				}
			}
		}
		
		
		if(pageView==null){
			// createPage loads the data itself, so only reused pages go through updateData.
			pageView = createPage(position);
			pageView.setTag(QUERY_TAG_KEY, mQueryType);
		}else{
			updateData(pageView,position);
		}
		
		return pageView;
	}
	

	abstract void updateData(PageView pageview,int position);

	abstract PageView createPage(int position);
}
