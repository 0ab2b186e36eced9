/*
 * Pages a singer grid for LtViewPager: each page is a PageView that wraps a page_singer_grid
 * layout and keeps its SingerBaseAdapterClock under ADAPTER_TAG_KEY. getPage builds a new page
 * when none is recycled, and otherwise reuses convertView and refills its adapter for the new
 * position. Each page's singers come from querySingerData, which sets the paging window on the
 * shared SingerQuery and asks KsingerDao.
 */
package com.zalrolio.vod.adapter.mypageAdapter.singer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolio.vod.adapter.mypageAdapter.singer.baseAdapter.SingerBaseAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.singer.baseAdapter.SingerBaseAdapterClock;
import com.zalrolio.vod.dao.KsingerDao;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.view.slideView.LtAbsLayout;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;

import java.util.List;

import sc.ktv.external.db.SingerQuery;

public class SingerPageAdapter  implements LtViewPager
        .Adapter {

    /**
     * Key under which each page stores its grid adapter, read back when the page is reused.
     */
    public static final int ADAPTER_TAG_KEY = R.id.tag_adapter;
    static final int QUERY_TAG_KEY = R.id.tag_query;
    Context mContext;
    int mPageCount;
    SingerListView mSingerListView;
    /**
     * Shared query object whose num and startIndex are overwritten on every page load.
     */
    SingerQuery mQuery;

    int show_limit =0;

    public SingerBaseAdapter.OnClickItemListener onClickItemListener;
    public SingerPageAdapter(Context context, SingerListView singerListView, int pageCount, SingerQuery query ,int limit) {
        this.mSingerListView = singerListView;
        this.mContext = context;
        this.mPageCount = pageCount;
        this.show_limit=limit;
        this.mQuery = query;
    }

    /**
     * Changes what getCount reports; pages that already exist are not rebuilt here.
     */
    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public LtViewPager.PageView getPage(int position, LtViewPager
            .PageView convertView, ViewGroup parent) {
        if (convertView != null) {
            Object tag = convertView.getTag(QUERY_TAG_KEY);
            if (tag == null) {
                convertView.setTag(QUERY_TAG_KEY);
            }
        }
        LtViewPager.PageView pageView;
        // A recycled page keeps its views and adapter, so only the data is queried again.
        if (convertView == null) {
            pageView = createPage(position);
            pageView.setTag(QUERY_TAG_KEY);
        } else {
            pageView = convertView;
            updateData(pageView, position);
        }

        return pageView;
    }

    /**
     * The page takes the list view's current width and height, so a page built before layout gets
     * that size. The click listener is copied in only at creation, so later setOnClickItemListener
     * calls do not reach pages already built.
     */
    private LtViewPager.PageView createPage(int page) {
        LtViewPager.PageView pageView = new LtViewPager.PageView(mContext);
        LtAbsLayout.LtLayoutParams params = new LtAbsLayout
                .LtLayoutParams(mSingerListView.getWidth(), mSingerListView.getHeight(), 0, 0);
        pageView.setLayoutParams(params);

        View viewpage_item= ResManager.getView(R.layout.page_singer_grid);
        SingerBaseAdapterClock adapter = new SingerBaseAdapterClock(mContext,viewpage_item);
        adapter.updateData(querySingerData(page));
        adapter.setOnClickItemListener(onClickItemListener);

        pageView.setTag(ADAPTER_TAG_KEY, adapter);
        pageView.addView(viewpage_item);

        return pageView;
    }

    /**
     * Assumes the page was built by createPage; any other page would have no adapter under the
     * key.
     */
    private void updateData(LtViewPager.PageView pageView, int position) {
        SingerBaseAdapterClock adapter = (SingerBaseAdapterClock) pageView.getTag(ADAPTER_TAG_KEY);
        adapter.updateData(querySingerData(position));
    }

    private List<Ksinger> querySingerData(int position) {
        // Locking on the query keeps another page load from changing the window between these
        // writes and the DAO read. With a limit of 8, position 3 asks for 8 singers starting at
        // index 24.
        synchronized (mQuery) {
            mQuery.num = show_limit;
            mQuery.startIndex = show_limit * position;
            return KsingerDao.getInstance().getAllKsinger(mQuery);
        }
    }

    /**
     * Set this before pages are created, because createPage passes it on only once.
     */
    public void setOnClickItemListener(SingerBaseAdapter.OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
