/*
 * Shows a paged list of songs, taken either from the song table or from the current user's
 * collection, under a header picked by the caller. notifyShowDataFragment resets the shared
 * SongQuery, fills its filters and the header from the bundle, and then calls searchSongData.
 * searchSongData starts MyLoadDataTask, which loads the first page and the total count on a
 * background thread. Its onPostExecute then creates or refreshes the pager adapter and moves
 * focus. The page-change listener keeps pageIndex and the "n/total" label in step with the pager.
 * Between onResume and onPause, EventBus events either trigger a full reload or refresh the
 * adapter.
 */
package com.zalrolio.vod.fragmentframe.song;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.adapter.mypageAdapter.rank.RankSongPageAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.rank.baseAdapter.RankSongBaseAdapterClock;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.eventbus.NotifyCollectSongChangeEvent;
import com.zalrolio.vod.util.eventbus.NotifySongChangeEvent;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;
import com.squareup.picasso.Picasso;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sc.common.lib.ScFile;
import sc.ktv.external.db.SongQuery;

/**
 * 歌曲显示页面
 */
public class FragSongOther extends FrBaseFragment implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance; it is set from each show bundle and
     * cleared to false when the fragment is hidden.
     */
    public static boolean isLocal = false;
    private View mView;
    private TextView page_pageNum, page_back;//页码显示;返回按钮
    private KsongDao mKsongDao;// 数据库
    private ImageView song_left;
    private ImageView song_left_img;
    private TextView song_left_tv;
    private RelativeLayout song_left_view;

    /**
     * Replaced wholesale by each background load; it holds only the rows of the page that was just
     * queried.
     */
    private List<Ksong> ksongs = new ArrayList<Ksong>();// 存储歌曲

    // 分页显示
    private int ksum;// 当前分类中歌曲总量
    private int pageIndex = 0;// 当前显示的页号，
    int offset = 0;
    /**
     * Total pages, computed by initPage; it is never below 1, even for an empty result.
     */
    int kpageNo;//总页数
    /**
     * Chooses the data source: the collection DAO filtered by user number, or the general song
     * DAO.
     */
    private boolean isCollect;
    private SingerListView mSingerListView;
    private RankSongPageAdapter viewPagerAdapter;
    /**
     * Page size; it also sizes mQuery at construction and is passed to the adapter.
     */
    int show_limit = 6;
    private int num;
    /**
     * One query object is reused for every load and handed to the adapter, so filters and paging
     * set here are the ones both sides see.
     */
    private SongQuery mQuery = new SongQuery(show_limit);


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The DAO is fetched before any load because both the background task and initPage call
        // it.
        mKsongDao = KsongDao.getInstance();
        mView = inflater.inflate(R.layout.fragment_song_other, container, false);
        TextView page_song_up, page_song_down;
        // 定位
        page_song_up = (TextView) mView.findViewById(R.id.page_song_up);
        page_song_down = (TextView) mView.findViewById(R.id.page_song_down);
        page_back = (TextView) mView.findViewById(R.id.page_back);
        page_song_up.setOnClickListener(this);
        page_song_down.setOnClickListener(this);
        page_back.setOnClickListener(this);
        song_left = (ImageView) mView.findViewById(R.id.song_left_iv);
        song_left_view = (RelativeLayout) mView.findViewById(R.id.song_left_view);
        song_left_img = (ImageView) mView.findViewById(R.id.song_left_img);
        song_left_tv = (TextView) mView.findViewById(R.id.song_left_tv);

        page_pageNum = (TextView) mView.findViewById(R.id.page_pageNum);


        // The pager is built inside the page_body container, and the listener is attached before
        // any adapter is set.
        mSingerListView = SingerListView.getView(getActivity(), mView, R.id.page_body);
        mSingerListView.setOnPageChangeListener(pageChangeListener);
        return mView;
    }

    /**
     * 计算显示数量;总共页码
     */
    private void initPage() {
        num = ksongs.size();
        // Counts with the same filters as the page query, so the total matches the listed rows; in
        // collection mode the user number is set first.
        if (isCollect) {
            mQuery.user = MyApplication.userNo;
            ksum = CollectSongDao.getInstance(getActivity()).getCollectSongCount(mQuery);
        } else {
            ksum = mKsongDao.getKsongNum(mQuery);
        }
        // Rounds up. For example, ksum 13 gives 13/6+1 = 3 pages, ksum 12 gives exactly 2, and
        // ksum 0 still gives 1 page.
        if (ksum < show_limit) {
            kpageNo = 1;
        } else if (ksum % show_limit == 0) {
            kpageNo = ksum / show_limit;
        } else {
            kpageNo = ksum / show_limit + 1;
        }
    }

    /**
     * 查询歌曲数据
     */
    private void searchSongData() {
        // Every reload starts from page 1.
        pageIndex = 1;
        // The task writes ksongs, mQuery and kpageNo off the main thread and touches the views
        // only in onPostExecute.
        new MyLoadDataTask().execute();
    }

    private class MyLoadDataTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            // Forces the page size back to show_limit before computing the offset from the
            // 1-based pageIndex (set to 1 by searchSongData). For example, pageIndex 3 gives
            // startIndex 12.
            if (mQuery.number != show_limit) {
                mQuery.number = show_limit;
            }
            mQuery.startIndex = show_limit * Math.max(pageIndex - 1, 0);
            // Collection mode must set the user before the query runs, just as initPage does for
            // the count.
            if (isCollect) {
                mQuery.user = MyApplication.userNo;
                ksongs = CollectSongDao.getInstance(getActivity()).getCollectSongs(mQuery);
            } else {
                ksongs = mKsongDao.getAllKsong(mQuery);
            }
            // Runs after the page query, so kpageNo is ready before onPostExecute hands it to the
            // adapter.
            initPage();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The task always loads the first page, so both the label and pageIndex go back to 1
            // here.
            updatePageNumberView(1);
            // Must run after the task, because the adapter needs the fresh kpageNo and isCollect.
            init();
            // An empty result has no first row to focus, so focus goes to the back button instead.
            if (ksongs.size() != 0) {
                viewPagerAdapter.setFirstItemFocus();
            } else {
                page_back.requestFocus();
            }
        }
    }

    private void init() {
        // The first load creates and attaches the adapter; later loads reuse it, update the page
        // count and collect flag, and force the pager to redraw its pages.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new RankSongPageAdapter(getActivity(),
                    mSingerListView, mQuery, kpageNo, show_limit, isCollect);
            mSingerListView.setAdapter(viewPagerAdapter);
        } else {
            viewPagerAdapter.setPageCount(kpageNo);
            viewPagerAdapter.setIsCollect(isCollect);
            mSingerListView.refreshPage(true);
        }
    }

    private void setPageNumber(int num) {
        if (page_pageNum != null) {
            // Renders "current/total", for example "2/3" on the second of three pages.
            page_pageNum.setText(num + "/" + kpageNo);
        }
    }

    LtViewPager.OnPageChangeListener pageChangeListener = new LtViewPager.OnPageChangeListener() {

        @Override
        public void onTotalPageNumberChange(LtViewPager targetView,
                                            int iCurrentPageNumber, int iTotalPageNumber) {
        }

        @Override
        public void onScrollComplete(LtViewPager SnailView, int iPageNumber) {
        }

        @Override
        public void onPageDirectionChange(boolean mbDragLeft, boolean mbDragRight, boolean mbDragDown, boolean mbDragUp) {

        }


        @Override
        public void onCurrentPageNumberChange(LtViewPager targetView, int iCurrentPageNumber) {
            // The pager numbers pages from 0, while pageIndex and the label start at 1, so page 0
            // shows as 1.
            updatePageNumberView(iCurrentPageNumber + 1);
        }
    };

    private void updatePageNumberView(int iCurrentPageNumber) {
        pageIndex = iCurrentPageNumber;  // 也是从1开始
        setPageNumber(iCurrentPageNumber);
    }


    //---------------------------------------------------------------------------------
    // 显示该Fragment
    @Override
    public void notifyShowDataFragment(Bundle bundle) {
        super.notifyShowDataFragment(bundle);

        // The query is cleared next, so filters from an earlier show never leak into this one.
        isLocal = bundle.getBoolean("isLocal", false);
        //查询条件重置
        mQuery.reset();
        // --------------------ui
        boolean isSort = bundle.getBoolean("isSort");
        int imgRes = bundle.getInt("imgRes");
        boolean isSinger = bundle.getBoolean("isSinger", false);
        String singer = bundle.getString("singer", "");
        // Set after the reset; an absent singer becomes the empty string.
        mQuery.singer = singer;
        // Picks one of three headers: a category with icon and title, a singer with name and
        // photo, or a plain background image that hides the title area.
        if (isSort) {
            song_left.setVisibility(View.GONE);
            song_left_view.setVisibility(View.VISIBLE);
            String title = bundle.getString("title");
            song_left_img.setImageResource(imgRes);
            song_left_tv.setText(title);
        } else if (isSinger) {
            song_left.setVisibility(View.GONE);
            song_left_view.setVisibility(View.VISIBLE);
            song_left_tv.setText(singer);
            String picture = bundle.getString("picture");
            // With no picture key the image is left as it was. A name whose file is missing under
            // SINGER_PICTURE_PATH shows the no-data drawable, and an existing file is loaded
            // through Picasso.
            if (picture != null) {
                picture = MyApplication.SINGER_PICTURE_PATH + picture;
                if (!ScFile.exist(picture)) {
                    song_left_img.setImageResource(R.drawable.singer_no_data_bg);
                } else {
                    Picasso.with(getActivity()).load(new File(picture)).into(song_left_img);
                }
            }
        } else {
            song_left.setVisibility(View.VISIBLE);
            song_left_view.setVisibility(View.GONE);
            song_left.setBackgroundResource(imgRes);
        }
        // -------------------query
        isCollect = bundle.getBoolean("isCollect", false);
        // -1 and the empty string are the defaults when the caller leaves a filter out.
        mQuery.cloud = bundle.getInt("cloud", -1);
        mQuery.songType = bundle.getString("songType", "");
        mQuery.isNewSong = bundle.getInt("isNewSong", -1);
        mQuery.danceType = bundle.getInt("danceType", -1);

        // Every query field has to be filled in before this call, because the background task
        // reads mQuery as it stands.
        searchSongData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When shown again, the fragment registers itself as current and reloads with the
            // filters it already holds, starting back at page 1.
            FragmentUtil.setFragment(this);
            ((MainActivity) getActivity()).mainUpView.setUpRectResource(R.color.tm);
            searchSongData();
        }else {
            isLocal = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so events that arrive while paused are not delivered to
        // this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    //-----------------eventbus
    public void onEventMainThread(NotifyCollectSongChangeEvent event) {
        // 重新查询
        searchSongData();
    }

    public void onEventMainThread(NotifySongChangeEvent event) {
        // A general song change only refreshes the existing pages, and only while visible; it does
        // not run a new query.
        if (!isHidden()) {
            init();
        }
    }

    // 更新云端视图
    public void updateCloudStatus(String songBm) {
        // Applies the cloud-state change to all three page views the pager keeps: current,
        // previous and next.
        if (!isHidden()) {
            LtViewPager.PageView currentPageView = mSingerListView.getCurrentPageView();
            int cPageNumber = mSingerListView.getCurrentPageNumber();
            updateCloudStatus(songBm, currentPageView, cPageNumber);

            LtViewPager.PageView prevPageView = mSingerListView.getPrevPageView();
            cPageNumber = mSingerListView.getCurrentPageNumber();
            updateCloudStatus(songBm, prevPageView, cPageNumber);

            LtViewPager.PageView nextPageView = mSingerListView.getNextPageView();
            cPageNumber = mSingerListView.getCurrentPageNumber();
            updateCloudStatus(songBm, nextPageView, cPageNumber);
        }
    }

    private void updateCloudStatus(String songBm, LtViewPager.PageView currentPageView, int cPageNumber) {
        // A page view that has not been built yet is skipped. Otherwise the row adapter is taken
        // from the view's tag_adapter tag and gets the current collect flag before it updates the
        // matching song.
        if (currentPageView != null) {
            RankSongBaseAdapterClock adapter = (RankSongBaseAdapterClock) currentPageView.getTag(R.id.tag_adapter);
            adapter.setIsCollect(isCollect);
            adapter.updateCurrent(cPageNumber, songBm);
        }
    }

    //----------------------click
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.page_back) {
            popToBack();
        } else if (v.getId() == R.id.page_song_up) {
            // Scrolling itself is left to the pager; the label and pageIndex change later, through
            // onCurrentPageNumberChange.
            if (pageIndex >= 0) {
                LogUtil.i("上一页:" + pageIndex);
                mSingerListView.scrollToPrevPage(false);
            }
        } else if (v.getId() == R.id.page_song_down) {
            // Clamps at the last page. For example, pageIndex 3 of 3 stays 3, while 2 of 3 becomes
            // 3.
            pageIndex = (pageIndex + 1 > kpageNo) ? kpageNo : pageIndex + 1;
            if (pageIndex <= kpageNo) {
                LogUtil.i("下一页:" + pageIndex);
                mSingerListView.scrollToNextPage(false);
            }
        }
    }

}
