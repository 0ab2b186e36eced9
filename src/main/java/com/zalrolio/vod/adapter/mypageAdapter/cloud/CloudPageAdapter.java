/*
 * Supplies the pages of an LtViewPager that lists downloads, show_limit rows per page. getCount
 * reports the count given to the constructor or to setPageCount. createPage builds a page once: it
 * inflates the list layout, fills it through a new CloudDataAdapter and keeps that adapter as a
 * tag on the page. When the pager hands back a page for reuse, getPage refills the stored adapter
 * instead of rebuilding it.
 */
package com.zalrolio.vod.adapter.mypageAdapter.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolio.vod.adapter.mypageAdapter.cloud.baseAdapter.CloudDataAdapter;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.view.slideView.LtAbsLayout;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;

import java.util.List;

public class CloudPageAdapter implements LtViewPager.Adapter {
    /**
     * ADAPTER_TAG_KEY is the tag key under which each page keeps its own CloudDataAdapter.
     */
    static final int ADAPTER_TAG_KEY = R.id.tag_adapter  ;
    static final int QUERY_TAG_KEY = R.id.tag_query ;

    Context mContext ;
    int mPageCount ;
    SingerListView mSingerListView ;
    int show_limit = 0 ;
    /**
     * Holds whichever page adapter was created or refilled last; each createPage or updateData
     * call overwrites it.
     */
    CloudDataAdapter cloudMusicBase = null ;
    public CloudPageAdapter(Context context ,  SingerListView singerListView , int showLimit , int kpageNo)
    {
        mSingerListView = singerListView ;
        mContext = context ;
        mPageCount = kpageNo ;
        show_limit = showLimit ;
    }

    public void setPageCount(int pageCount)
    {
        mPageCount = pageCount ;
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public LtViewPager.PageView getPage(int page , LtViewPager.PageView convertView, ViewGroup parent) {
        if(convertView != null )
        {
            if(convertView.getTag(QUERY_TAG_KEY) == null )
            {
                convertView.setTag(QUERY_TAG_KEY);
            }
        }
        LtViewPager.PageView pageView ;
        if(convertView == null )
        {
            // A new page is filled while it is created, so only the reused branch calls
            // updateData.
            pageView = createPage(page) ;
            pageView.setTag(QUERY_TAG_KEY);
        }
        else {
            pageView = convertView ;
            updateData(pageView , page);
        }
        return pageView;
    }
    LtViewPager.PageView createPage(int page)
    {
        LtViewPager.PageView pageview  = new LtViewPager.PageView(mContext);
        // The page size is read from the list view when the page is created; later size changes do
        // not resize existing pages.
        LtAbsLayout.LtLayoutParams param = new LtAbsLayout.LtLayoutParams(mSingerListView.getWidth() , mSingerListView.getHeight() , 0  , 0);
        pageview.setLayoutParams(param);
        View viewpage_item = ResManager.getView(R.layout.page_songcloud_list);
        cloudMusicBase = new CloudDataAdapter(mContext , viewpage_item , show_limit );
        cloudMusicBase.updateData(queryDownloadData(page) , page);
        pageview.setTag(ADAPTER_TAG_KEY , cloudMusicBase );
        pageview.addView(viewpage_item);
        return pageview ;
    }
    void updateData(LtViewPager.PageView pageView , int page  )
    {
        // Precondition: the page came from createPage, so this tag holds its CloudDataAdapter.
        cloudMusicBase = (CloudDataAdapter) pageView.getTag(ADAPTER_TAG_KEY);
        cloudMusicBase.updateData(queryDownloadData(page) , page);
    }
    private List<Kselected> queryDownloadData(int page) {
        // The offset is show_limit*page: with show_limit 6, page 2 asks for up to 6 downloads from
        // offset 12.
        return DLManager.getInstance().getAllDownload(show_limit ,show_limit*page , DLManager.ALL) ;
    }
}
