/*
 * Shows the cloud download list in a dialog anchored to the lower right, ten entries per page,
 * with page up and page down buttons and a "current/total" label. Opening the dialog resets it to
 * the first page, loads data and registers for NotifyCloudSongChange events, and closing it
 * unregisters. Each refresh recomputes the page count first and steps back a page if the current
 * one no longer exists. A focus listener tracks the focused view so D-pad up and right can be
 * redirected through the adapter.
 */
package com.zalrolio.vod.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolio.vod.adapter.CloudMusicAdapter;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.eventbus.NotifyCloudSongChange;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class DialogCloud extends BaseDialog implements View.OnClickListener {
    private CloudMusicAdapter cloudMusicAdapter;
    private List<Kselected> mSelects;
    private TextView page_pageNum;
    /**
     * Total page count, recomputed only in initPage; the paging buttons use the last value.
     */
    private int kpageNo;

    /**
     * Last focused view, read by dispatchKeyEvent to decide whether to redirect D-pad keys.
     */
    private View mFocusedView;

    private int show_limit = 10;
    private int pageIndex = 0;


    public DialogCloud(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_cloud);

        RelativeLayout page_body = (RelativeLayout) findViewById(R.id.page_body);

        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.include_cloud_item, null);
        page_body.addView(itemView);
        cloudMusicAdapter = new CloudMusicAdapter(getContext(),itemView);
        cloudMusicAdapter.setOnHoldClickListener(holdClickListener);




        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // With right gravity, x is the offset from the right edge.
        params.x = 20;
        getWindow().setAttributes(params);
        page_pageNum = (TextView) findViewById(R.id.page_pageNum);

        //init PageUp PageDown
        TextView cloud_title = (TextView) findViewById(R.id.cloud_title);
        ResManager.getInstance().setText(cloud_title, R.string.cloudAddSong,R.dimen.w_50);

        findViewById(R.id.page_up).setOnClickListener(this);
        findViewById(R.id.page_down).setOnClickListener(this);

        RelativeLayout rootView = (RelativeLayout)findViewById(R.id.select_root);

        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                //仅在新旧焦点都存在时记录当前焦点
                if (newFocus != null && oldFocus != null) {
                    // The first focus entry into the window, with no old focus, is not recorded.
                    mFocusedView = newFocus;
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Pressing up on the page-down button hands focus to the last list item when the adapter
        // accepts it, and the key is then consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP&&mFocusedView != null&&mFocusedView.getId()==R.id.page_down&&cloudMusicAdapter.setLastItemFocus()) {
            return true;
        }else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT&&mFocusedView != null&&cloudMusicAdapter.setRightFocus(mFocusedView)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void show() {

        if(!isShowing()){
            // super.show() must come first: on the first show it runs onCreate, which creates
            // page_pageNum and the adapter used below.
            super.show();
            pageIndex = 0;
            initPage();
            mSelects = queryCloudData();
            cloudMusicAdapter.updateSelectData(mSelects);

            // Registration happens only when the dialog was hidden, so a repeated show does not
            // register twice.
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Called by EventBus on the main thread while registered; changes are ignored while hidden.
     */
    public void onEventMainThread(NotifyCloudSongChange event) {
        if(isShowing()){
            notifyChangeData();
            if(mSelects != null){
                mSelects.size();
            }
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }


    private List<Kselected> queryCloudData() {
        // Offset is page times page size: page index 2 reads items 20 to 29.
        return DLManager.getInstance().getAllDownload(show_limit, pageIndex * show_limit,DLManager.ALL);
    }


    private void initPage() {
        //修正当前页码
        int knum = DLManager.getInstance().getCount(DLManager.ALL);
        // Page count is a ceiling division with at least one page: 23 items give 3 pages, 20 give
        // 2, 0 give 1.
        kpageNo = knum < show_limit ? 1 : knum % show_limit == 0 ? knum / show_limit : knum / show_limit + 1;
        if (pageIndex + 1 > kpageNo) {
            // For example, on index 2 after items drop to 20, kpageNo becomes 2, so the index
            // moves to 1. notifyChangeData re-enters initPage, repeating until the index fits.
            pageIndex--;
            notifyChangeData();
        } else {
            page_pageNum.setText((pageIndex + 1) + "/" + kpageNo);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.page_up) {
            if (pageIndex > 0) {
                pageIndex--;
                page_pageNum.setText((pageIndex + 1) + "/" + kpageNo);
                mSelects = queryCloudData();
                cloudMusicAdapter.updateSelectData(mSelects);
            }
        } else if (v.getId() == R.id.page_down) {
            // Bounded by the page count from the last initPage, not by a fresh count.
            if (pageIndex < kpageNo - 1) {
                pageIndex++;
                page_pageNum.setText((pageIndex + 1) + "/" + kpageNo);
                mSelects = queryCloudData();
                cloudMusicAdapter.updateSelectData(mSelects);
            }
        }
    }

    public void notifyChangeData() {
        initPage();
        mSelects = queryCloudData();
        cloudMusicAdapter.updateSelectData(mSelects);
    }

    private CloudMusicAdapter.OnHoldClickListener holdClickListener = new CloudMusicAdapter.OnHoldClickListener() {
        @Override
        public void onHoldClick() {
            // After a hold action on an item, the page count and data are reloaded.
            notifyChangeData();
        }
    };

}
