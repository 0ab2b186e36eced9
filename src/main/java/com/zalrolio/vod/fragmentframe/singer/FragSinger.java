/*
 * Shows a paged list of singers that can be filtered by eight category buttons and by a search
 * input. Focusing or clicking a category writes its value into the shared SingerQuery and reloads.
 * Search results arrive as Messages on mHandler, which copies name, pinyin and zs into the query
 * and posts REFRESH_VIEW. MyLoadDataTask fills the paging fields and fetches the rows and the
 * total on a background thread, then on the UI thread resets the page label and creates or
 * refreshes the SingerPageAdapter. Clicking a singer opens page "j", and isInSongPage together
 * with focusView decides how focus is restored when the fragment is shown again.
 */
package com.zalrolio.vod.fragmentframe.singer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.adapter.mypageAdapter.singer.SingerPageAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.singer.baseAdapter.SingerBaseAdapter;
import com.zalrolio.vod.dao.KsingerDao;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.core.CoreAnim;
import com.zalrolio.vod.fragmentframe.imm.ImmInputLayout;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.QuerySingerUtil;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.SingerQuery;
import sc.ktv.external.db.SongQuery;

/**
 * com.zalrolio.vod.fragmentframe.singer.FragSinger.java
 * 点歌界面  按照歌星名点歌的类
 */
public class FragSinger extends FrBaseFragment implements View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG = FragSinger.class.getSimpleName();
    private View mView;

    /**
     * The first category button; notifyShowDataFragment makes it the category that gets focus
     * back.
     */
    public TextView singerType0;

    /**
     * 父类对象MainActivity
     */
    private MainActivity mActivity;

    /**
     * 歌手集合
     */
    private List<Ksinger> singers = new ArrayList<Ksinger>();

    /**
     * Set when a singer is opened; onHiddenChanged reads it to choose between restoring the singer
     * item's focus and reloading the category list.
     */
    private boolean isInSongPage = false;
    /**
     * The 1-based current page as the list view reports it, or 0 after a category change;
     * MyLoadDataTask derives the first row from it.
     */
    private int pageIndex = 0;
    int offset = 0;
    /**
     * The total page count computed by initPage, never less than 1, and shown as the denominator
     * of the page label.
     */
    int kpageNo;
    /**
     * Rows per page; it is copied into mQuery.num and also passed to the adapter.
     */
    int show_limit = 10;
    private int ksum;

    private TextView page_pageNum;
    private SingerPageAdapter viewPagerAdapter;

    /**
     * The filter shared by the UI thread and the loading task; the handler, the category handlers
     * and the task change it only while holding its lock. The same object is handed to the
     * adapter.
     */
    private SingerQuery mQuery = new SingerQuery();

    /**
     * Makes the very first REFRESH_VIEW wait 100 ms before loading; later refreshes load at once.
     */
    private boolean isInit = false;

    /**
     * setOldSongLanFocus only moves focus back to the category while this is 0.
     */
    private int mListPos;
    private SingerListView mSingerListView;
    /**
     * 搜索输入
     */
    public ImmInputLayout immInputLayout;
    public static final int REFRESH_VIEW = 2;
    /**
     * Codes 701 to 703 carry a SongQuery from the search input in msg.obj.
     */
    public static final int POPSEARCH_SPELL_RESULT = 701;
    public static final int POPSEARCH_NAME_RESULT = 702;
    public static final int POPSEARCH_ZS_RESULT = 703;

    /**
     * The category view that gets focus back when the fragment is shown outside the song page.
     */
    public View mOldSingerType;

    /**
     * The last singer item that had focus, reported by onItemFocus.
     */
    private View focusView;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogUtil.i(TAG + " " + "msg.what=" + msg.what);
            switch (msg.what) {
                //刷新页面数据SongData

                case REFRESH_VIEW:
                    // The first message re-posts itself after 100 ms instead of loading, so two
                    // REFRESH_VIEW messages are needed before the first load.
                    if (!isInit) {
                        isInit = true;
                        mHandler.sendEmptyMessageDelayed(REFRESH_VIEW, 100);
                    } else {
                        searchSongData();
                    }
                    break;

                // The spell and name cases copy the same three fields and differ only in which
                // string startSearch logs.
                case POPSEARCH_SPELL_RESULT:
                    if (msg.obj != null) {
                        SongQuery sq = (SongQuery) msg.obj;
                        synchronized (mQuery) {
                            mQuery.name = sq.singer;
                            mQuery.pinyin = sq.spell;
                            mQuery.zs = sq.zs;
                        }
                        startSearch(mQuery.pinyin);
                    }
                    break;
                case POPSEARCH_NAME_RESULT:
                    if (msg.obj != null) {
                        SongQuery sq = (SongQuery) msg.obj;
                        synchronized (mQuery) {
                            mQuery.name = sq.singer;
                            mQuery.pinyin = sq.spell;
                            mQuery.zs = sq.zs;
                        }
                        startSearch(mQuery.name);
                    }
                    break;
                // The zs result copies the fields in a different order, but the outcome is the
                // same; startSearch gets null because the string is only logged.
                case POPSEARCH_ZS_RESULT:
                    SongQuery sq = (SongQuery) msg.obj;
                    synchronized (mQuery) {
                        mQuery.zs = sq.zs;
                        mQuery.pinyin = sq.spell;
                        mQuery.name = sq.singer;
                    }
                    startSearch(null);
                    break;
            }
        }
    };


    /**
     * Opens page "j" with the singer's name and picture and marks isInSongPage, so returning to
     * this fragment restores focus instead of reloading.
     */
    SingerBaseAdapter.OnClickItemListener onClickItemListener = new SingerBaseAdapter.OnClickItemListener() {
        @Override
        public void onItemClick(Ksinger lKsinger) {
            isInSongPage = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSinger", true);
            bundle.putString("picture", lKsinger.getPicture());
            bundle.putString("singer", lKsinger.getName());
            openPage("j", bundle, CoreAnim.none);
        }

        @Override
        public void onItemFocus(View view) {
            focusView = view;
        }
    };


    public FragSinger() {
    }


    /**
     * Resets every filter field under the query's lock so a running load does not see a
     * half-cleared query.
     */
    private void clearValue() {
        synchronized (mQuery) {
            mQuery.reset();
        }
    }

    // 创建视图(fragment的视图相当与activity的setContentView)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_singer, container, false);
        mActivity = (MainActivity) getActivity();

        singerType0 = (TextView) mView.findViewById(R.id.singer_type0);
        TextView singerType1 = (TextView) mView.findViewById(R.id.singer_type1);
        TextView singerType2 = (TextView) mView.findViewById(R.id.singer_type2);
        TextView singerType3 = (TextView) mView.findViewById(R.id.singer_type3);
        TextView singerType4 = (TextView) mView.findViewById(R.id.singer_type4);
        TextView singerType5 = (TextView) mView.findViewById(R.id.singer_type5);
        TextView singerType6 = (TextView) mView.findViewById(R.id.singer_type6);
        TextView singerType7 = (TextView) mView.findViewById(R.id.singer_type7);

        // All eight categories share this fragment's focus and click handlers, so moving focus
        // onto a category is enough to filter and reload.
        singerType0.setOnFocusChangeListener(this);
        singerType1.setOnFocusChangeListener(this);
        singerType2.setOnFocusChangeListener(this);
        singerType3.setOnFocusChangeListener(this);
        singerType4.setOnFocusChangeListener(this);
        singerType5.setOnFocusChangeListener(this);
        singerType6.setOnFocusChangeListener(this);
        singerType7.setOnFocusChangeListener(this);
        singerType0.setOnClickListener(this);
        singerType1.setOnClickListener(this);
        singerType2.setOnClickListener(this);
        singerType3.setOnClickListener(this);
        singerType4.setOnClickListener(this);
        singerType5.setOnClickListener(this);
        singerType6.setOnClickListener(this);
        singerType7.setOnClickListener(this);

        // Search results from the input are routed through onSearchResultListener into mHandler.
        immInputLayout = new ImmInputLayout(getContext(), mView);
        immInputLayout.setOnSearchResultListener(onSearchResultListener);

        TextView page_singer_up = (TextView) mView.findViewById(R.id.page_singer_up);
        TextView page_singer_down = (TextView) mView.findViewById(R.id.page_singer_down);
        TextView page_back = (TextView) mView.findViewById(R.id.page_back);

        page_singer_up.setOnClickListener(this);
        page_singer_down.setOnClickListener(this);
        page_back.setOnClickListener(this);

        page_pageNum = (TextView) mView.findViewById(R.id.page_pageNum);

        // Page changes in the list view reach pageChangeListener, which keeps pageIndex and the
        // label in sync.
        mSingerListView = SingerListView.getView(getActivity(), mView, R.id.page_body);
        mSingerListView.setOnPageChangeListener(pageChangeListener);

        return mView;
    }

    /**
     * 监听输入
     */
    private ImmInputLayout.OnSearchResultListener onSearchResultListener = new ImmInputLayout.OnSearchResultListener() {
        @Override
        public void getSearchResult(Message msg_search) {
            // Results that arrive while the fragment is hidden are dropped.
            if (!isHidden()) {
                mHandler.sendMessage(msg_search);
            }
        }
    };


    /**
     * The string is only logged; the actual search runs from the fields already copied into
     * mQuery, after REFRESH_VIEW is handled.
     */
    private void startSearch(String data) {
        if (!isHidden()) {
            LogUtil.i(TAG + " " + "startSearch str=" + data);
            mHandler.sendEmptyMessage(REFRESH_VIEW);
        }
    }

    /**
     * Rounds the page count up, with a floor of one page. For example, 25 singers at 10 per page
     * gives 3, 20 gives 2, and 0 gives 1.
     */
    private void initPage() {
        ksum = KsingerDao.getInstance().getKsingerSum(mQuery);
        if (ksum < show_limit) {
            kpageNo = 1;
        } else if (ksum % show_limit == 0) {
            kpageNo = ksum / show_limit;
        } else {
            kpageNo = (ksum / show_limit) + 1;
        }
    }

    /**
     * Every call starts a new MyLoadDataTask using the current mQuery and pageIndex.
     */
    private void searchSongData() {
        new MyLoadDataTask().execute();
    }

    private void init() {
        // The first load creates the adapter with the current page count and the shared query.
        // Later loads only update the page count and refresh the list.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new SingerPageAdapter(getActivity(), mSingerListView, kpageNo, mQuery, show_limit);
            viewPagerAdapter.setOnClickItemListener(onClickItemListener);
            mSingerListView.setAdapter(viewPagerAdapter);
        } else {
            viewPagerAdapter.setPageCount(kpageNo);
            mSingerListView.refreshPage(true);
        }
    }

    private void setPageNumber(int pageNumber) {
        if (page_pageNum != null) {
            // Writes the label as current over total, for example "2/5".
            page_pageNum.setText(pageNumber + "/" + kpageNo);
        }
    }

    /**
     * 监听当前页码
     */
    LtViewPager.OnPageChangeListener pageChangeListener = new LtViewPager.OnPageChangeListener() {
        @Override
        public void onCurrentPageNumberChange(LtViewPager viewPager, int iCurrentPageNumber) {
            // The pager counts pages from 0, so 1 is added for the label and for pageIndex.
            updatePageNumberView(iCurrentPageNumber + 1);
        }

        @Override
        public void onTotalPageNumberChange(
                LtViewPager viewPager, int iCurrentPageNumber, int iTotalPageNumber) {
        }

        @Override
        public void onPageDirectionChange(
                boolean mbDragLeft, boolean mbDragRight, boolean mbDragDown, boolean mbDragUp) {
        }

        @Override
        public void onScrollComplete(LtViewPager viewPager, int iPageNumber) {
        }
    };

    private void updatePageNumberView(int pageIndex) {
        this.pageIndex = pageIndex;
        setPageNumber(pageIndex);
    }


    /**
     * Each time the fragment is shown with new data, the filter and both search inputs are
     * cleared, the first category is chosen, and the list reloads.
     */
    @Override
    public void notifyShowDataFragment(Bundle bundle) {
        super.notifyShowDataFragment(bundle);
        clearValue();
        mOldSingerType = singerType0;
        immInputLayout.clearSearch();
        immInputLayout.clearHandwriting();
        searchSongData();
        isInSongPage = false;
    }


    /**
     * When the fragment becomes visible it is registered as current. It then either refocuses the
     * saved singer item or refocuses the saved category and reloads.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            FragmentUtil.setFragment(this);
            mActivity.mainUpView.setUpRectResource(R.color.tm);
            if (isInSongPage) {
                if (focusView != null) {
                    focusView.requestFocus();
                }
            } else {
                // mOldSingerType must already be set by notifyShowDataFragment.
                mOldSingerType.requestFocus();
                isInSongPage = false;
                searchSongData();
                setSingerTypeBackground(mOldSingerType);
            }
        }
    }

    /**
     * 高亮选中的歌手分类，其余分类恢复默认背景
     *
     * @param v 选中的歌手分类视图
     */
    public void setSingerTypeBackground(View v) {
        // Looks up the views singer_type0 to singer_type7 by resource name and highlights only the
        // one whose id matches v.
        for (int i = 0; i < 8; i++) {
            TextView singer_type = (TextView) mView.findViewById(ResManager.id("singer_type" + i));
            if (v.getId() == singer_type.getId()) {
                singer_type.setBackgroundResource(R.drawable.language_on);
            } else {
                singer_type.setBackgroundResource(R.drawable.language);
            }
        }
    }

    /**
     * Returns true only when focus was moved to the saved category.
     */
    public boolean setOldSongLanFocus() {
        if (mOldSingerType != null && mListPos == 0) {
            mOldSingerType.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.page_back) {
            popToBack();
        } else if (v.getId() == R.id.page_singer_up) {
            // Clamps the page at 0 before scrolling to the previous page.
            pageIndex = pageIndex - 1 >= 0 ? pageIndex - 1 : 0;
            if (pageIndex >= 0) {
                LogUtil.i("上一页:" + pageIndex);
                mSingerListView.scrollToPrevPage(false);
            }
        } else if (v.getId() == R.id.page_singer_down) {
            // Clamps the page at kpageNo before scrolling to the next page.
            pageIndex = pageIndex + 1 > kpageNo ? kpageNo : pageIndex + 1;
            if (pageIndex <= kpageNo) {
                LogUtil.i("下一页:" + pageIndex);
                mSingerListView.scrollToNextPage(false);
            }
        } else {
            // Any other clicked view is a category, and it is handled the same way as gaining
            // focus.
            setSingerTypeBackground(v);
            String result = QuerySingerUtil.getSingerType(v);
            synchronized (mQuery) {
                mQuery.nationality = result;
            }
            pageIndex = 0;
            searchSongData();
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setSingerTypeBackground(v);
            String result = QuerySingerUtil.getSingerType(v);
            synchronized (mQuery) {
                mQuery.nationality = result;
            }
            pageIndex = 0;
            searchSongData();
        }
    }

    /**
     * The raw AsyncTask type takes Object parameters and returns null.
     */
    private class MyLoadDataTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            synchronized (mQuery) {
                // Sets the page size in the query, which also controls how many rows getAllKsinger
                // returns.
                if (mQuery.num != show_limit) {
                    mQuery.num = show_limit;
                }
                // The first row comes from the 1-based pageIndex (0 before the first load). For
                // example, a pageIndex of 3 with 10 per page starts at row 20.
                mQuery.startIndex = show_limit * Math.max(pageIndex - 1, 0);

                // The rows and the total count are read under the same lock, so both match the
                // same filter even if the UI thread changes mQuery.
                singers = KsingerDao.getInstance().getAllKsinger(mQuery);
                initPage();
            }
            return null;
        }

        /**
         * Runs on the UI thread. It resets the label to page 1 and then builds or refreshes the
         * adapter with the new kpageNo.
         */
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            updatePageNumberView(1);
            init();
        }

    }
}
