/*
 * Builds song list pages, each with its own SongMusicBaseAdapterClock stored under
 * ADAPTER_TAG_KEY, and fills it from a page-sized query. The single SongQuery is changed in place
 * for every page: number becomes showLimit and startIndex becomes showLimit times the page, then a
 * DAO reads the rows. Query type 2 reads the current user's collected songs; every other type
 * reads songs through KsongDao.
 */
package com.zalrolio.vod.adapter.mypageAdapter.song;

import android.content.Context;
import android.view.View;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.adapter.mypageAdapter.song.baseAdapter.SongMusicBaseAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.song.baseAdapter.SongMusicBaseAdapterClock;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.view.slideView.LtAbsLayout.LtLayoutParams;
import com.zalrolio.vod.view.slideView.LtViewPager.PageView;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;

import java.util.List;

import sc.ktv.external.db.SongQuery;

public class SongPageAdapterClock extends SongPageAdapter{
	SongQuery mQuery;
	/**
	 * Songs per page, used as the query size and page stride.
	 */
	int show_limit = 0;
	/**
	 * kpageNo becomes the page count returned by getCount.
	 */
	public SongPageAdapterClock(Context context,SingerListView singerListView,SongQuery query,SongMusicBaseAdapter.SongHolderClickListener holderClickListener,int showLimit,int kpageNo,int queryType) {
		super(context, singerListView,holderClickListener,kpageNo,queryType);
		this.mQuery = query;
		this.show_limit  = showLimit;
	}

	@Override
	PageView createPage(int position) {
		PageView pageview = new PageView(mContext);
		// Each page takes the list view's current width and height.
		LtLayoutParams param = new LtLayoutParams(mSingerListView.getWidth(),
				mSingerListView.getHeight(), 0, 0);
		pageview.setLayoutParams(param);
		View viewpage_item = ResManager.getView(R.layout.page_song_list);

		SongMusicBaseAdapterClock songMusicBase = new SongMusicBaseAdapterClock(
				mContext, viewpage_item);
		// Data is loaded before the page layout is attached and the listener set.
		songMusicBase.updateSongData(query(position));
		pageview.setTag(ADAPTER_TAG_KEY, songMusicBase);
		pageview.addView(viewpage_item);
		songMusicBase.SetOnSetHolderClickListener(mHolderClickListener);

		return pageview;
	}

	@Override
	void updateData(PageView pageview, int position) {
		SongMusicBaseAdapterClock songMusicBase = (SongMusicBaseAdapterClock) pageview
				.getTag(ADAPTER_TAG_KEY);
		songMusicBase.updateSongData(query(position));
	}

	/**
	 * Types 1, 3, 4 and any unknown value go to querySongData; only 2 reads collected songs.
	 */
	private List<Ksong> query(int page) {
		List<Ksong> ksongs = null;
		switch (mQueryType) {
		case 1:
		case 3:
		case 4:
			ksongs = querySongData(page);
			break;
		case 2:
			ksongs = queryCollectSongData(page);
			break;
		default:
			ksongs = querySongData(page);
			break;
		}
		return ksongs;
	}

	private List<Ksong> querySongData(int page) {

		if (mQuery.number != show_limit) {
			mQuery.number = show_limit;
		}

		// With showLimit 8 and page 2, startIndex is 16, so rows 16 to 23 are requested.
		mQuery.startIndex = show_limit * page;
		return KsongDao.getInstance().getAllKsong(mQuery);
	}

	private List<Ksong> queryCollectSongData(int page) {
		// The user number is read from MyApplication.userNo at each query, so a change of user
		// shows on the next page load.
		mQuery.user = MyApplication.userNo;
		mQuery.number = show_limit;
		mQuery.startIndex = show_limit * page;
		return CollectSongDao.getInstance(mContext).getCollectSongs(mQuery);
	}

}
