/*
 * Shows a paged list of karaoke songs, six per page, filtered by language tab, by local or cloud
 * status, and by the category that arrives in a bundle. All filters are written into one shared
 * SongQuery, mQuery. Tab focus, tab clicks and search results post messages to mHandler. For a
 * reload, the handler fetches the first page through KsongDao, then refreshDataView works out the
 * page count, sets the page label to 1 and creates or refreshes the RankSongPageAdapter behind the
 * SingerListView. The event bus is subscribed only between onResume and onPause.
 */
package com.zalrolio.vod.fragmentframe.song;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.adapter.mypageAdapter.rank.RankSongPageAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.rank.baseAdapter.RankSongBaseAdapterClock;
import com.zalrolio.vod.adapter.mypageAdapter.song.baseAdapter.SongMusicBaseAdapter;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.imm.ImmInputLayout;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.eventbus.NotifySongChangeEvent;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.ktv.KtvTypeUtils;
import com.zalrolio.vod.util.ktv.QuerySongUtil;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.SongQuery;

/**
 * Acts as the focus and click listener for every language tab, every cloud tab and the paging
 * buttons, so onFocusChange and onClick tell them apart by view id or tag.
 */
public class FragSong extends FrBaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

	private static final String TAG = FragSong.class.getSimpleName();

	public static final int HANDER_WRITE_RESULT = 700;

	/**
	 * Message code from the search layout: the handler copies spell, songName and zs into mQuery
	 * and passes the spell text to Search.
	 */
	public static final int POPSEARCH_SPELL_RESULT = 701;

	// 歌曲名称返回
	public static final int POPSEARCH_NAME_RESULT = 702;

	/**
	 * Like the spell result, but songBM is copied as well and Search receives null.
	 */
	public static final int POPSEARCH_ZS_RESULT = 703;

	// 编号返回
	public static final int POPSEARCH_NUMBER_RESULT = 704;

	/**
	 * Handled by mHandler: sets mQueryType to DATA_SONG and reloads the list from the first page.
	 */
	private static final int SEARCH_SONG_DATA = 200;

	/**
	 * Reloads with mQueryType DATA_ORDERTIME, but only while the fragment is visible.
	 */
	private static final int SEARCH_SONG_DATA_ORDERTIME = 202;

	/**
	 * Reloads with mQueryType DATA_NUMBER, but only while the fragment is visible.
	 */
	private static final int SEARCH_SONG_DATA_NUMBER =  203;

	/**
	 * Posted by Search when mQueryType is DATA_COLLECT.
	 */
	public static final int SEARCH_COLLECTSONG_DATA = 199;

	/**
	 * The DATA_* values are stored in mQueryType, and Search maps each one to a handler message
	 * code.
	 */
	public static final int DATA_SONG = 1;

	public static final int DATA_COLLECT = 2;

	public static final int DATA_ORDERTIME = 3;

	public static final int DATA_NUMBER = 4;

	/**
	 * Chooses which reload message Search posts; the handler cases set it, and clearValue resets
	 * it to DATA_SONG.
	 */
	protected int mQueryType = DATA_SONG;

	private TextView page_but_title_type, page_pageNum, page_but_userLogout, page_pageCountNum, menu_selectNum;

	private SeekBar page_slide_sb;

	private RankSongPageAdapter viewPagerAdapter;

	private TextView songLan0, cloudSong_all, cloudSong_local, cloudSong_cloud;

	public int mSongListPos;

	public View mOldView;

	private MainActivity mActivity;

	public TextView mOldSongLan;

	private View mForeignLangLayout;

	private View mLanguageLayout;

	/**
	 * Holds the first page returned by querySongData; initPage reads only its size, and it is
	 * emptied whenever a tab or category changes.
	 */
	private List<Ksong> ksongs = new ArrayList<Ksong>();

	/**
	 * One-based page shown in the label; the page listener and the up and down buttons update it.
	 */
	private int pageIndex = 0;

	/**
	 * ksum is the total count of matching songs and kpageNo is the page count that initPage
	 * derives from it.
	 */
	private int kpageNo, ksum;

	private int offset = 0;

	/**
	 * Songs per page, used both as the query row limit and as the divisor for the page count.
	 */
	private int show_limit = 6;

	/**
	 * Shared filter state, changed in place by tabs, the bundle and search results, and read by
	 * every KsongDao call and by the page adapter.
	 */
	private SongQuery mQuery = new SongQuery();

	private View mView;
	
	private int mPosition;
	
	/**
	 * The first SEARCH_* message only sets this flag and posts itself again after 100 ms, so the
	 * first query waits one delay; nothing shown clears it, so later messages query at once.
	 */
	private boolean isInit = false;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Copying search fields into mQuery instead of replacing the object keeps lang, cloud,
			// sortType and category filters in place.
			switch (msg.what) {
			case SEARCH_SONG_DATA: // 普通查询（语言，过滤，点唱率查询）
				if(!isInit){
					isInit = true;
					sendEmptyMessageDelayed(msg.what,100);
				}else{
					mQueryType = DATA_SONG;
					ksongs = querySongData();
					refreshDataView();
				}
				break;
			case SEARCH_SONG_DATA_ORDERTIME:
				// Hidden fragments ignore this message, while SEARCH_SONG_DATA has no such check.
				if(isHidden()){
					KtvLog.d("SEARCH_SONG_DATA_ORDERTIME fragment is hidden");
					break;
				}
				if(!isInit){
					isInit = true;
					sendEmptyMessageDelayed(msg.what,100);
				}else{
					mQueryType = DATA_ORDERTIME;
					ksongs = querySongData();
					refreshDataView();
				}
				break;
			case SEARCH_SONG_DATA_NUMBER:
				if(isHidden()){
					KtvLog.d("SEARCH_SONG_DATA_NUMBER fragment is hidden");
					break;
				}
				if(!isInit){
					isInit = true;
					sendEmptyMessageDelayed(msg.what,100);
				}else{
					mQueryType = DATA_NUMBER;
					ksongs = querySongData();
					refreshDataView();
				}
				break;
			case POPSEARCH_SPELL_RESULT:
				if (msg.obj != null) {
					SongQuery searchQuery = (SongQuery) msg.obj;
					mQuery.spell = searchQuery.spell;
					mQuery.songName = searchQuery.songName;
					mQuery.zs = searchQuery.zs;
					// Search only logs its argument; which reload it triggers depends on
					// mQueryType.
					Search(mQuery.spell);
				}
				break;
			case POPSEARCH_NAME_RESULT:
				if (msg.obj != null) {
					SongQuery searchQuery = (SongQuery) msg.obj;
					mQuery.songName = searchQuery.songName;
					mQuery.spell = searchQuery.spell;
					mQuery.zs = searchQuery.zs;
					Search(mQuery.songName);
				}
				break;
			case POPSEARCH_ZS_RESULT:
				if (msg.obj != null) {
					SongQuery searchQuery = (SongQuery) msg.obj;
					mQuery.zs = searchQuery.zs;
					mQuery.spell = searchQuery.spell;
					mQuery.songName = searchQuery.songName;
					mQuery.songBM = searchQuery.songBM;
					Search(null);
				}
				break;
			case POPSEARCH_NUMBER_RESULT:
				if (msg.obj != null) {
					SongQuery searchQuery = (SongQuery) msg.obj;
					mQuery.songBM = searchQuery.songBM;
					mQuery.songName = searchQuery.songName;
					mQuery.zs = searchQuery.zs;
					mQuery.spell = searchQuery.spell;
					Search(null);
				}
				break;
			default:
				break;
			}
		}
	};

	private KsongDao mKsongDao;
	
	private boolean isOnCreate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run after mView is assigned because it looks up page_back, page_pageNum
		// and the list body through mView.
		mView = inflater.inflate(R.layout.fragment_song, container, false);
		mKsongDao = KsongDao.getInstance();
		mActivity = (MainActivity) getActivity();
		mContext = getActivity();
		initView(mView);
		return mView;
	}

	/**
	 * Runs before a new bundle is applied, so filters from the previous category do not carry
	 * over.
	 */
	private void clearValue(){
		ksongs.clear();
		mQuery.reset();
		mQueryType = DATA_SONG;
	}
	private void initView(View view) {
		// Lets onHiddenChanged act only once the views exist.
		isOnCreate = true;
		immInputLayout = new ImmInputLayout(getContext(), view);
		immInputLayout.setOnSearchResultListener(onSearchResultListener);
		songLan0 = (TextView) view.findViewById(R.id.song_lan0);
		// The first language tab is the default focus target when the fragment is shown again.
		mOldSongLan = songLan0;

		TextView songLan1 = (TextView) view.findViewById(R.id.song_lan1);
		TextView songLan2 = (TextView) view.findViewById(R.id.song_lan2);
		TextView songLan3 = (TextView) view.findViewById(R.id.song_lan3);
		TextView songLan4 = (TextView) view.findViewById(R.id.song_lan4);
		TextView songLan5 = (TextView) view.findViewById(R.id.song_lan5);
		TextView songLan6 = (TextView) view.findViewById(R.id.song_lan6);
		TextView songLan7 = (TextView) view.findViewById(R.id.song_lan7);

		songLan0.setOnFocusChangeListener(this);
		songLan1.setOnFocusChangeListener(this);
		songLan2.setOnFocusChangeListener(this);
		songLan3.setOnFocusChangeListener(this);
		songLan4.setOnFocusChangeListener(this);
		songLan5.setOnFocusChangeListener(this);
		songLan6.setOnFocusChangeListener(this);
		songLan7.setOnFocusChangeListener(this);

		songLan0.setOnClickListener(this);
		songLan1.setOnClickListener(this);
		songLan2.setOnClickListener(this);
		songLan3.setOnClickListener(this);
		songLan4.setOnClickListener(this);
		songLan5.setOnClickListener(this);
		songLan6.setOnClickListener(this);
		songLan7.setOnClickListener(this);

		cloudSong_all = (TextView) view.findViewById(R.id.cloudSong_all);
		cloudSong_local = (TextView) view.findViewById(R.id.cloudSong_local);
		cloudSong_cloud = (TextView) view.findViewById(R.id.cloudSong_cloud);
		cloudSong_all.setOnFocusChangeListener(this);
		cloudSong_local.setOnFocusChangeListener(this);
		cloudSong_cloud.setOnFocusChangeListener(this);

		cloudSong_all.setOnClickListener(this);
		cloudSong_local.setOnClickListener(this);
		cloudSong_cloud.setOnClickListener(this);
		TextView page_song_up = (TextView) view.findViewById(R.id.page_song_up);
		TextView page_song_down = (TextView) view.findViewById(R.id.page_song_down);

		page_song_up.setOnClickListener(this);
		page_song_down.setOnClickListener(this);
		TextView page_back = (TextView) mView.findViewById(R.id.page_back);
		page_back.setOnClickListener(this);
		page_pageNum = (TextView) mView.findViewById(R.id.page_pageNum);
		
		// Attaches the list to the page_body container; its page changes drive the page label.
		mSingerListView = SingerListView.getView(getActivity(),mView,R.id.page_body);
		mSingerListView.setOnPageChangeListener(pageChangeListener);
		
	}

	/**
	 * Rounds up: with ksum 13, 13 % 6 is 1, so kpageNo is 13 / 6 + 1 = 3; with ksum 12 it is 2;
	 * with ksum 0 it is 1, so the label never reads "x/0".
	 */
	public void initPage() {
		num = ksongs.size();
		ksum = mKsongDao.getKsongNum(mQuery);
		if (ksum < show_limit) {
			kpageNo = 1;
		} else {
			kpageNo = (ksum % show_limit == 0) ? (ksum / show_limit) : (ksum / show_limit + 1);
		}

	}

	/**
	 * Keeps pageIndex and the label in step.
	 */
	private void updatePageNumberView(int pageNumber) {
		pageIndex = pageNumber;
		setPageNumber(pageNumber);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so song-change events arrive only while the
		// fragment is resumed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Refreshes the pages through init without recounting, so kpageNo keeps its last value.
	 */
	public void onEventMainThread(NotifySongChangeEvent event){
		if(!isHidden()){
			init();
		}
	}
	
	SongMusicBaseAdapter.SongHolderClickListener holderClickListener = new SongMusicBaseAdapter.SongHolderClickListener(){

		@Override
		public void onHolderClick(Drawable drawable, int[] start_location, int width, int height) {
		}
	};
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
		
		// The list reports zero-based pages, hence the +1: page 0 shows "1/3" when kpageNo is 3.
		@Override
		public void onCurrentPageNumberChange(LtViewPager viewPager, int pageNumber) {
			LogUtil.i(TAG+" "+"currentPage="+pageIndex+"  pageNumber"+pageNumber+"  query="+mQueryType);
			updatePageNumberView(pageNumber+1);
		}
	};
	private SingerListView mSingerListView;
	private Context mContext;
	private int num;
	
	/**
	 * Label format is "current/total", using the latest kpageNo.
	 */
	private void setPageNumber(int num) {
		if (page_pageNum != null) {
			page_pageNum.setText(num + "/" + kpageNo);
		}
	}

	/**
	 * 
	 * 搜索歌曲
	 * 
	 * @param str
	 */
	public void Search(String str) {
		LogUtil.d("peter start Search str=" + str);

		// Number search also switches mQuery to sortType 2 before the reload.
		if (mQueryType == DATA_SONG) {
			mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
		} else if (mQueryType == DATA_ORDERTIME) {
			mHandler.sendEmptyMessage(SEARCH_SONG_DATA_ORDERTIME);
		} else if (mQueryType == DATA_NUMBER) {
			LogUtil.i(TAG+" "+"编号点歌");
			mQuery.sortType = 2;
			mHandler.sendEmptyMessage(SEARCH_SONG_DATA_NUMBER);
		}else if (mQueryType == DATA_COLLECT) {
			mHandler.sendEmptyMessage(SEARCH_COLLECTSONG_DATA);
		}
	}

	/**
	 * initPage must run first so that the label and the adapter get the new kpageNo.
	 */
	private void refreshDataView(){
		initPage();
		updatePageNumberView(1);
		init();
	}
	/**
	 * 更新歌曲的云状态
	 */
	public void updateCloudStatus(String songBm) {
		// Updates the current, previous and next page views that the list keeps, passing each the
		// current page number.
		if(!isHidden()){
			LtViewPager.PageView pageView = mSingerListView.getCurrentPageView();
			int pageNumber = mSingerListView.getCurrentPageNumber();
			updateCloudStatus(songBm,pageView,pageNumber);
			
			pageView = mSingerListView.getPrevPageView();
			pageNumber = mSingerListView.getCurrentPageNumber();
			updateCloudStatus(songBm,pageView,pageNumber);

			pageView = mSingerListView.getNextPageView();
			pageNumber = mSingerListView.getCurrentPageNumber();
			updateCloudStatus(songBm,pageView,pageNumber);
		}
	}
	
	/**
	 * The page adapter is stored as a tag on each page view; a null view, such as a missing
	 * neighbour page, is skipped.
	 */
	private void updateCloudStatus(String songBm,LtViewPager.PageView pageView,int pageNumber){
		if(pageView!=null){
			RankSongBaseAdapterClock rankMusicBase = (RankSongBaseAdapterClock)pageView.getTag(R.id.tag_adapter);
			rankMusicBase.updateCurrent(pageNumber,songBm);
		}
	}

	/**
	 * 查询并加载第一页歌曲数据
	 * 
	 * @return
	 */
	private List<Ksong> querySongData() {
		// Fixes the query window to the first show_limit rows; the adapter is handed mQuery and
		// does its own paging.
		mQuery.number = show_limit;
		mQuery.startIndex = 0;
		// This local count is only logged and hides the ksum field, which initPage sets.
		int ksum = KsongDao.getInstance().getKsongNum(mQuery);
		LogUtil.i(TAG+" "+"querySongData num="+ksum);
		return KsongDao.getInstance().getAllKsong(mQuery);
	}
	
	private SongQuery oldQuery;


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Reloads on focus gain, so moving across tabs with the remote selects them without a
		// click.
		if (hasFocus) {
			ksongs.clear();// 一旦切换语言，就将上个语言的歌曲清空

			mActivity.mainUpView.setUpRectResource(R.color.tm);
			// Tags starting with "song_lan" mark language tabs; any other tag is treated as a
			// cloud tab.
			if (v.getTag().toString().startsWith("song_lan")) {
				mQuery.lang = QuerySongUtil.getLang(v);
				setSongLangBackground(v);
			} else {
				setCloudSongBackground(v);
			}
			mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
		}
	}
	

	private void setSongLangBackground(View v) {
		// Looks up ids song_lan0 to song_lan7 by name, so there must be exactly eight language
		// tabs in the layout.
		for (int i = 0; i < 8; i++) {
			TextView song_lang = (TextView) mView.findViewById(ResManager.id("song_lan" + i));
			if (v.getId() == song_lang.getId()) {
				song_lang.setBackgroundResource(R.drawable.language_on);
			} else {
				song_lang.setBackgroundResource(R.drawable.language);
			}
		}
	}

	private void setCloudSongBackground(View v) {
		switch (v.getId()) {
		case R.id.cloudSong_all:
			cloudSong_all.setBackgroundResource(R.drawable.song_cloudall_checked);
			cloudSong_local.setBackgroundResource(R.drawable.song_cloudall);
			cloudSong_cloud.setBackgroundResource(R.drawable.song_cloudall);
			// cloud -1 means all songs, 0 local only and 1 cloud only.
			mQuery.cloud = -1;
			break;

		case R.id.cloudSong_local:
			cloudSong_all.setBackgroundResource(R.drawable.song_cloudall);
			cloudSong_local.setBackgroundResource(R.drawable.song_cloudall_checked);
			cloudSong_cloud.setBackgroundResource(R.drawable.song_cloudall);
			mQuery.cloud = 0;
			break;
		case R.id.cloudSong_cloud:
			cloudSong_all.setBackgroundResource(R.drawable.song_cloudall);
			cloudSong_local.setBackgroundResource(R.drawable.song_cloudall);
			cloudSong_cloud.setBackgroundResource(R.drawable.song_cloudall_checked);
			mQuery.cloud = 1;
			break;

		default:
			break;
		}
	}

	@Override
	public void notifyShowDataFragment(Bundle bundle){
		super.notifyShowDataFragment(bundle);
		
		clearValue();
		mOldSongLan = songLan0;
		immInputLayout.clearSearch();
		immInputLayout.clearHandwriting();
		ksongs.clear();// 一旦切换类型，就将上个语言的歌曲清空
		// The bundle must not be null; codes 100 to 105 add one category filter, and all of them
		// set sortType 1.
		int callback = bundle.getInt("callback");
		this.callback = callback;
		switch (callback) {
		case 100: //点击点歌（默认）
			mQuery.sortType = 1;
			break;
		case 101: //类型
			mQuery.songType = bundle.getString("songType"); //歌曲类型
			mQuery.sortType = 1;
			String songType = bundle.getString("songType");
			KtvTypeUtils.getTypeImg(songType);
			
			bundle.getString("songText"); //歌曲名称 （国语歌曲、粤语歌曲、。。。。）
			break;
		case 102: // 舞曲
			mQuery.danceType = 0;
			mQuery.sortType = 1;
			break;
		case 103: //流行新歌
			mQuery.isNewSong = 1;
			mQuery.sortType = 1;
			break;
		case 104: //歌手
			String singerName = bundle.getString("singerName");
			mQuery.singer = singerName;
			mQuery.sortType = 1;
			break;
		case 105: //歌曲排行
			int rankType = bundle.getInt("rankType");
			// setRank turns the rank type into filter fields on mQuery.
			mQuery.setRank(rankType);
			mQuery.sortType = 1;
			break;
		default:
			break;
		}
		// Every bundle ends in a normal reload, even when the code matched no case.
		mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
		
	}
	
	public void setSelectPosition(){
		LogUtil.i(TAG+" "+"fragsong position = "+mPosition);
	}
	
	/**
	 * 初始化数据
	 */
	private void init() {
		// The first call builds the adapter with mQuery, kpageNo and show_limit; later calls only
		// update the page count and refresh the current page.
		if(viewPagerAdapter==null){
			viewPagerAdapter = new RankSongPageAdapter(mContext, mSingerListView,mQuery,kpageNo, show_limit,false);
			mSingerListView.setAdapter(viewPagerAdapter);
		}else{
			viewPagerAdapter.setPageCount(kpageNo);
			mSingerListView.refreshPage(true);
		}
	}
	
	private int callback;


	public ImmInputLayout immInputLayout;
	
	private ImmInputLayout.OnSearchResultListener onSearchResultListener = new ImmInputLayout.OnSearchResultListener() {

		@Override
		public void getSearchResult(Message result) {
			// Search results that arrive while the fragment is hidden are dropped; the Message is
			// reposted to mHandler unchanged, so its what value picks the handler case.
			if(!isHidden()){
				mHandler.sendMessage(result);
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Before initView has run, the views are null, so visibility changes are ignored.
		if(isOnCreate){
			LogUtil.i(TAG+" "+"歌曲页面,hidden="+hidden);
			if(!hidden){
				// On show, focus returns to the last language tab, the cloud filter is reset to
				// all (cloud -1), and the list is counted and reloaded.
				mOldSongLan.requestFocus();
				FragmentUtil.setFragment(this);
				mActivity.mainUpView.setUpRectResource(R.color.tm);
				setSongLangBackground(mOldSongLan);
				setCloudSongBackground(cloudSong_all);
				refreshDataView();
				
				immInputLayout.clearSearch();
				immInputLayout.clearHandwriting();
			}
		}
	}
	
	/**
	 * Returns true only when it took focus, which needs a remembered language tab and a list
	 * position of 0.
	 */
	public boolean setOldSongLanFocus(){
		LogUtil.e(TAG+" "+"歌曲页面,setOldSongLanFocus="+mOldSongLan+" mSongListPos="+mSongListPos);
		if(mOldSongLan!=null&&mSongListPos==0){
			mOldSongLan.requestFocus();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.page_back) {
			this.popToBack();
		} else if(v.getId() == R.id.page_song_up){
			// pageIndex is kept within 0..kpageNo before the list scrolls one page.
			int currentPage = pageIndex - 1 < 0 ? 0 : pageIndex - 1;
			if(currentPage>=0){
				pageIndex = currentPage;
				LogUtil.i("上一页:"+pageIndex);
				mSingerListView.scrollToPrevPage(false);
			}
		}else if(v.getId() == R.id.page_song_down){
			int currentPage = pageIndex + 1 > kpageNo ? kpageNo : pageIndex + 1;
			if(currentPage<=kpageNo){
				pageIndex = currentPage;
				LogUtil.i("下一页:"+pageIndex);
				mSingerListView.scrollToNextPage(false);
			}
		} else if (v.getTag() != null) {
			// A click repeats the focus logic, but it does not empty ksongs first.
			if (v.getTag().toString().startsWith("song_lan")) {
				mQuery.lang = QuerySongUtil.getLang(v);
				setSongLangBackground(v);
			} else {
				setCloudSongBackground(v);
			}
			mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
		}
	}
}
