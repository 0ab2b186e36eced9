/*
 * Rank page that lists songs page by page, filtered by language, through one shared SongQuery. A
 * category click or focus highlights that category. A click also sets mQuery.lang and starts an
 * async load. The load task counts the matching rows, derives the page count, resets the shown
 * page number to 1, and then creates or refreshes the page adapter that was given the same mQuery.
 * clickFocusView remembers the chosen category so its highlight can be restored when the page is
 * shown again. The pager callback and the prev/next buttons keep pageIndex in step with the
 * visible page.
 */
package com.zalrolio.vod.fragmentframe.rank;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.adapter.mypageAdapter.rank.RankSongPageAdapter;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.eventbus.NotifySongChangeEvent;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.SongQuery;

/**
 * 排行榜页面
 */
public class FragRank extends FrBaseFragment implements 
  View.OnFocusChangeListener,View.OnClickListener{
	private SingerListView mSingerListView;
	private TextView 	page_pageNum,
			page_song_up;							// 页数显示
	public TextView 	rank_cn, rank_rh;	// 排行榜国语、闽南语
	private TextView 	rank_total, rank_gt,rank_en;
	
	private View mView;
	private View clickFocusView;//焦点所在的View
	private RankSongPageAdapter  viewPagerAdapter; // 排行榜页面Adapter
	private KsongDao mKsongDao;
	private List<Ksong>  ksongs=new ArrayList<Ksong>();//当前页记录
	/**
	 * Set only in initPage, from the size of the rows the last applied load returned.
	 */
	private int       num;       //当前页记录数
	/**
	 * Total matching rows from getKsongNum; initPage derives kpageNo from it.
	 */
	private int       ksum;     //当前条件总记录
	/**
	 * Current 1-based page number: 0 until the first load, 1 after each applied load, and then
	 * whatever page the pager reports.
	 */
	private int 			pageIndex=0;
	/**
	 * Never below 1 once initPage has run, even when no songs match.
	 */
	int 					kpageNo;//当前条件总页数
	int 					offset=0;
	/**
	 * Rows per page. It sizes mQuery when mQuery is built and is forced into mQuery.number before
	 * each load.
	 */
	int   				show_limit=6;
	private int 			loadSeq=0;//最近一次查询序号
	/**
	 * This same object is handed to RankSongPageAdapter when the adapter is created. Later edits
	 * to lang or startIndex are made on it in place.
	 */
	private SongQuery   mQuery=new SongQuery(show_limit);//排行榜条件
	
	public View[]  views; //焦点在总排行,国语,粤语,英语,闽南语上,用于点击时设置背景
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mKsongDao =  KsongDao.getInstance();
		mView = inflater.inflate(R.layout.fragment_rank, container, false);
		mActivity = (MainActivity) getActivity();
		
		
		// 上一页，下一页，返回
		page_song_up= (TextView) mView.findViewById(R.id.page_song_up);
		TextView page_song_down = (TextView) mView.findViewById(R.id.page_song_down);
		TextView page_back = (TextView) mView.findViewById(R.id.page_back);
		page_song_up.setOnClickListener(this);
		page_song_down.setOnClickListener(this);
		page_back.setOnClickListener(this);
		
    // 初始化排行榜相关控件
		rank_total = (TextView) mView.findViewById(R.id.rank_total);
		rank_cn = (TextView) mView.findViewById(R.id.rank_cn);
		rank_gt = (TextView) mView.findViewById(R.id.rank_gt);
		rank_en = (TextView) mView.findViewById(R.id.rank_en);
		rank_rh = (TextView) mView.findViewById(R.id.rank_rh);
		
		rank_total.setOnClickListener(this);
		rank_cn.setOnClickListener(this);
		rank_gt.setOnClickListener(this);
		rank_en.setOnClickListener(this);
		rank_rh.setOnClickListener(this);
		rank_total.setOnFocusChangeListener(this);
		rank_cn.setOnFocusChangeListener(this);
		rank_gt.setOnFocusChangeListener(this);
		rank_en.setOnFocusChangeListener(this);
		rank_rh.setOnFocusChangeListener(this);
		
		views = new View[] { rank_total, rank_cn,rank_gt,rank_en,rank_rh };
		
		//页码
		page_pageNum = (TextView) mView.findViewById(R.id.page_pageNum);
		
		//列表控件
		mSingerListView = SingerListView.getView(getActivity(), mView, R.id.page_body);
		// Keeps pageIndex and the "n/total" label in step when the list changes page.
		mSingerListView.setOnPageChangeListener(pageChangeListener);
		return mView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	// 对分页中参数进行赋值
	private void initPage() {
		num=ksongs.size();
		// ksum is counted by the load task with the same mQuery filter used for the page rows.
    // 当歌曲数量小于列表单页可显示的数量，那么最大页码就为1页
		if(ksum < show_limit){
			// With ksum 0 this still gives one page, so the label reads "1/1".
			kpageNo = 1;
		}else{
		  // 当歌曲总数量除以在列表一页显示的数量的余数为0时，那么总页数为两者相除的商
		  if(ksum % show_limit == 0){
        // For example, ksum 12 gives 12 / 6 = 2 pages, while ksum 13 takes the other branch: 13 /
        // 6 + 1 = 3 pages.
        kpageNo = ksum / show_limit;
      }else{
      	// 当歌曲总数量除以在列表一页显示的数量的余数不为0时，那么总页数为两者相除的商+1
      	kpageNo = ksum / show_limit +1;
      }
		}
	}
	
	// 异步查询排行榜歌曲
	private void searchSongData() {
		// Each call starts a new AsyncTask. mQuery, ksongs, num, ksum and kpageNo are written on
		// the UI thread, and only the latest task's results are applied.
		new MyLoadDataTask(++loadSeq).execute();
	}
	
	// 初始化异步查询歌曲页面布局
	private void init() {
		// The adapter is built once. Later loads only push the new page count and refresh, so
		// kpageNo must already be updated by initPage.
		if (viewPagerAdapter == null){
			viewPagerAdapter = new RankSongPageAdapter(getActivity(), mSingerListView, mQuery, kpageNo, show_limit, false);
			mSingerListView.setAdapter(viewPagerAdapter);
		} else {
			// The page count is set before refreshPage so the refresh lays out the new number of
			// pages.
			viewPagerAdapter.setPageCount(kpageNo);
			viewPagerAdapter.setIsCollect(false);
			mSingerListView.refreshPage(true);
		}
	}
	
	/**
	 * 设置页码(列表中间显示的页数)
	 */
	private void setPageNumber(int num) {
		// The label exists only after onCreateView has run.
		if(page_pageNum!=null){
			// For example, page 2 of 3 shows "2/3".
			page_pageNum.setText(num+"/"+kpageNo);
		}
	}
	
	/**
	 * 记录当前页码并更新页码显示
	 * @param pageNumber
	 */
	private void updatePageNumberView(int pageNumber) {
		pageIndex = pageNumber;
		setPageNumber(pageNumber);
	}
	
	/**
	 * 显示排行榜页面时，重置查询条件并查询总排行
	 */
	@Override
	public void notifyShowDataFragment(Bundle bundle) {
		super.notifyShowDataFragment(bundle);
		// The reset runs before searchSongData so the task's onPreExecute sees the reset
		// conditions.
		mQuery.reset();	// 初始化查询条件对象
		searchSongData(); // 执行异步查询歌曲函数
		rank_total.requestFocus(); // 将焦点切换至排行榜列表中的总排行
		// This matches the focus request above, so a later onHiddenChanged restores the total-rank
		// highlight.
		clickFocusView=rank_total; // 设置上一次选择排行榜为总排行
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.e("排行榜歌曲页面,hidden="+hidden);
		if(!hidden){
			FragmentUtil.setFragment(this);
      // Each reshow reloads, so the page label returns to 1 when the task finishes.
      searchSongData();
			((MainActivity) getActivity()).mainUpView.setUpRectResource(R.color.tm);
			// Restores the highlight of the category chosen last, in case focus changes left
			// another one lit.
			setBackground(clickFocusView);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits event delivery to the time the
		// fragment is resumed.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(NotifySongChangeEvent event) {
		if (this.isHidden()) {
			return;
		}
	}
	
	/**
	 * 排行榜歌曲页面中，焦点在“上一页”,"下一页","返回"和排行榜类别上时，单击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.page_back){
			popToBack();
		} else if (v.getId() == R.id.page_song_up) {
			// 执行上一页点击事件
			pageIndex = pageIndex - 1 < 0 ? 0 : pageIndex - 1;
			if (pageIndex >= 0) {
				LogUtil.i("上一页:" + pageIndex);
				mSingerListView.scrollToPrevPage(false);
			}
		} else if (v.getId() == R.id.page_song_down) {
			// 执行下一页点击事件
			pageIndex = pageIndex + 1 > kpageNo ? kpageNo : pageIndex + 1;
			if (pageIndex <= kpageNo) {
				LogUtil.i("下一页:" + pageIndex);
				mSingerListView.scrollToNextPage(false);
			}
		}else if(v.getId() == R.id.rank_total){
			// 点击总排行时，查询条件改为全部歌曲
			mQuery.lang="";
		}else if(v.getId() == R.id.rank_cn){
			// 点击国语排行时，查询条件改为国语歌曲
			mQuery.lang="1";
		}else if(v.getId() == R.id.rank_gt){
			// 点击粤语排行时，查询条件改为粤语歌曲
			mQuery.lang="2|3";
		} else if (v.getId() == R.id.rank_en) {
			// 点击英文排行时，查询条件改为英文歌曲
			mQuery.lang = "4";
		}else if(v.getId() == R.id.rank_rh){
			// 点击闽南语排行时，查询条件改为闽南语歌曲
			mQuery.lang="5|6";
		}
		// 执行上述类别歌曲点击后，根据上述单击事件执行内容
		if (v.getId() == R.id.rank_total || v.getId() == R.id.rank_cn
				|| v.getId() == R.id.rank_gt || v.getId() == R.id.rank_en || v.getId() == R.id.rank_rh) {
			// The filter is set in the branches above before the load starts. clickFocusView is
			// saved so the highlight comes back after the page is hidden and shown.
			searchSongData(); // 执行排行榜歌曲查询
			clickFocusView=v; // 焦点放在当前类别上
			setBackground(v); // 当前焦点类别，背景高亮
		}
	}
	
	/**
	 * 排行榜类别获得焦点时设置背景
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus changes nothing, so the last focused category stays lit until another one
		// gains focus or is clicked.
		if(hasFocus){
			setBackground(v);
		}
	}
	
	/**
	 * 设置排行类别背景效果
	 */
	public void setBackground(View view) {
    // Exactly one of the five categories gets its "_on" drawable and the other four get their
    // plain ones. Any other view id leaves every background as it was.
    if(view.getId()== R.id.rank_total){
    	rank_total.setBackgroundResource(R.drawable.total_ranking_on);
    	rank_cn.setBackgroundResource(R.drawable.national_ranking);
    	rank_rh.setBackgroundResource(R.drawable.hokkien_ranking);
    	rank_gt.setBackgroundResource(R.drawable.cantonese_ranking);
    	rank_en.setBackgroundResource(R.drawable.engish_ranking);
    }else if(view.getId()== R.id.rank_cn){
    	rank_total.setBackgroundResource(R.drawable.total_ranking);
    	rank_cn.setBackgroundResource(R.drawable.national_ranking_on);
    	rank_rh.setBackgroundResource(R.drawable.hokkien_ranking);
    	rank_gt.setBackgroundResource(R.drawable.cantonese_ranking);
    	rank_en.setBackgroundResource(R.drawable.engish_ranking);
    }else if(view.getId()== R.id.rank_gt){
    	rank_total.setBackgroundResource(R.drawable.total_ranking);
    	rank_cn.setBackgroundResource(R.drawable.national_ranking);
    	rank_rh.setBackgroundResource(R.drawable.hokkien_ranking);
    	rank_gt.setBackgroundResource(R.drawable.cantonese_ranking_on);
    	rank_en.setBackgroundResource(R.drawable.engish_ranking);
    } else if (view.getId() == R.id.rank_en) {
			rank_total.setBackgroundResource(R.drawable.total_ranking);
			rank_cn.setBackgroundResource(R.drawable.national_ranking);
			rank_rh.setBackgroundResource(R.drawable.hokkien_ranking);
			rank_gt.setBackgroundResource(R.drawable.cantonese_ranking);
			rank_en.setBackgroundResource(R.drawable.engish_ranking_on);
		}else if(view.getId()== R.id.rank_rh){
    	rank_total.setBackgroundResource(R.drawable.total_ranking);
    	rank_cn.setBackgroundResource(R.drawable.national_ranking);
    	rank_rh.setBackgroundResource(R.drawable.hokkien_ranking_on);
    	rank_gt.setBackgroundResource(R.drawable.cantonese_ranking);
    	rank_en.setBackgroundResource(R.drawable.engish_ranking);
    }
	}
	
/**
 * Lets other code restore the chosen category's highlight, for example after it has been
 * overwritten elsewhere.
 */
public void setClickFocusViewBackground(){
	    setBackground(clickFocusView);
	  }
	
	/**
	 * rows and total are filled on the worker thread and read only in onPostExecute on the UI
	 * thread. seq identifies which search started this task.
	 */
	private class MyLoadDataTask extends AsyncTask {
		private final int seq;
		private List<Ksong> rows;
		private int total;

		MyLoadDataTask(int seq) {
			this.seq = seq;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mQuery.number!=show_limit){
				mQuery.number=show_limit;
			}
			// The row offset comes from the 1-based pageIndex (0 before the first load), e.g.
			// pageIndex 3 with 6 rows per page starts at row 12.
			mQuery.startIndex = show_limit*Math.max(pageIndex - 1, 0);
		}

		@Override
		protected Object doInBackground(Object... params) {
			rows=mKsongDao.getAllKsong(mQuery);
			total=mKsongDao.getKsongNum(mQuery);
			// The return value is unused; results travel in the task's fields.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Results from a stale task are dropped. For example, two quick category clicks start
			// tasks 4 and 5, and only task 5 updates the page.
			if (seq != loadSeq) {
				return;
			}
			ksongs=rows;
			ksum=total;
			// initPage must come first, so the "1/kpageNo" label and the adapter's page count both
			// use the new total.
			initPage();
			updatePageNumberView(1);
			init();
		}
	}
	
	/**
	 * 当排行上面的歌曲页面切换值值上一页或下一页时，改变当前页码
	 */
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
			// The pager numbers pages from 0, so page 0 becomes page 1 in pageIndex and shows as
			// "1/3" when there are three pages.
			updatePageNumberView(pageNumber + 1);
		}
	};
	
}
