/*
 * Shows three tabs (sort1..sort3), each tied to a panel of ten image tiles: variety, type and
 * drama. A tab changes the visible panel when it gains focus or is clicked. Clicking a tile turns
 * its tag into an icon, title and song type through QuerySongUtil and opens the song page with
 * isSort set. oldFocusView remembers the last focused or clicked view so focus can be restored
 * when the fragment is shown again. isSong marks that a song page was opened, so the next focus
 * gain is sent to the tab whose panel holds the clicked tile.
 */
package com.zalrolio.vod.fragmentframe.type;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.core.CoreAnim;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.ktv.QuerySongUtil;
import com.sc.tv.vod.R;

/**
 * 栏目到歌曲到页面
 */
public class FragSort extends FrBaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    private View mView;
    private MainActivity mActivity;
    /**
     * Tab order here matches the order in views, which setColor walks through.
     */
    public TextView sort1, sort2, sort3;
    public View oldFocusView;
    /**
     * The three tabs whose backgrounds setColor toggles between the selected and plain drawables.
     */
    private View[] views;

    private RelativeLayout sort_variety, sort_type, sort_drama;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_sort, container, false);
        mActivity = (MainActivity) getActivity();
        sort1 = (TextView) mView.findViewById(R.id.sort_1);
        sort2 = (TextView) mView.findViewById(R.id.sort_2);
        sort3 = (TextView) mView.findViewById(R.id.sort_3);
        sort1.setOnFocusChangeListener(this);
        sort2.setOnFocusChangeListener(this);
        sort3.setOnFocusChangeListener(this);
        sort1.setOnClickListener(this);
        sort2.setOnClickListener(this);
        sort3.setOnClickListener(this);

        views = new View[]{sort1, sort2, sort3};
        // Starts on the first tab, matching the variety panel shown by default just below.
        oldFocusView = sort1;
        // 初始化
        sort_variety = (RelativeLayout) mView.findViewById(R.id.sort_variety);
        // Panel tags are plain labels; the tile tags set below carry the same prefixes.
        sort_variety.setTag("sort_variety");
        sort_type = (RelativeLayout) mView.findViewById(R.id.sort_type);
        sort_type.setTag("sort_type");
        sort_drama = (RelativeLayout) mView.findViewById(R.id.sort_drama);
        sort_drama.setTag("sort_drama");
        sort_variety.setVisibility(View.VISIBLE);
        sort_type.setVisibility(View.GONE);
        sort_drama.setVisibility(View.GONE);
        // 综艺栏目
        for (int i = 1; i <= 10; i++) {
            ImageView iv = (ImageView) mView.findViewById(ResManager.id("sort_variety" + i));
            iv.setTag("sort_variety" + i);
            iv.setOnClickListener(this);
        }
        // 类型栏目
        for (int i = 1; i <= 10; i++) {
            ImageView iv = (ImageView) mView.findViewById(ResManager.id("sort_type" + i));
            iv.setOnClickListener(this);
            iv.setTag("sort_type" + i);
        }
        // 电视剧栏目
        for (int i = 1; i <= 10; i++) {
            ImageView iv = (ImageView) mView.findViewById(ResManager.id("sort_drama" + i));
            iv.setOnClickListener(this);
            iv.setTag("sort_drama" + i);
        }

        TextView frag_back = (TextView) mView.findViewById(R.id.frag_back);
        frag_back.setOnClickListener(this);


        return mView;
    }

    private boolean isSong;

    @Override
    public void notifyShowDataFragment(Bundle bundle) {
        super.notifyShowDataFragment(bundle);
        // Every fresh show returns to the first tab and the variety panel and clears the pending
        // redirect.
        isSong = false;
        sort1.requestFocus();
        oldFocusView = sort1;
        sort_variety.setVisibility(View.VISIBLE);
        sort_type.setVisibility(View.GONE);
        sort_drama.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            FragmentUtil.setFragment(this);
            // Returning from another page restores focus to whatever was last focused or clicked.
            if (oldFocusView != null) {
                oldFocusView.requestFocus();
            }
            mActivity.mainUpView.setUpRectResource(R.color.tm);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only the first focus gain after opening a song page is redirected. The clicked
            // tile's tag prefix picks the tab; for example, a tile tagged sort_drama4 sends the
            // highlight and panel to sort3.
            if (isSong) {
                isSong = false;
                if (oldFocusView.getTag().toString().startsWith("sort_variety")) {
                    v = sort1;
                } else if (oldFocusView.getTag().toString().startsWith("sort_type")) {
                    v = sort2;
                } else if (oldFocusView.getTag().toString().startsWith("sort_drama")) {
                    v = sort3;
                }
            }
            oldFocusView = v;
            setColor(v);

            // Only the three tabs change panels. A focused tile matches no case, so the visible
            // panel stays as it is.
            switch (v.getId()) {
                case R.id.sort_1:
                    //是综艺节目
                    sort_variety.setVisibility(View.VISIBLE);
                    sort_type.setVisibility(View.GONE);
                    sort_drama.setVisibility(View.GONE);
                    break;
                case R.id.sort_2:
                    //是流派
                    sort_variety.setVisibility(View.GONE);
                    sort_type.setVisibility(View.VISIBLE);
                    sort_drama.setVisibility(View.GONE);
                    break;
                case R.id.sort_3:
                    //电视剧
                    sort_variety.setVisibility(View.GONE);
                    sort_type.setVisibility(View.GONE);
                    sort_drama.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    private void setColor(View v) {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            // Tabs are matched by id, so exactly one tab gets the selected background when v is a
            // tab.
            if (v.getId() == view.getId()) {
                view.setBackgroundResource(R.drawable.sort_select_bg_on);
            } else {
                view.setBackgroundResource(R.drawable.sort_select_bg);
            }
        }

    }


    /**
     * 栏目点击
     */
    @Override
    public void onClick(View v) {
        // The clicked view is recorded before the branches, so a clicked tile is what
        // onFocusChange later maps back to its tab.
        oldFocusView = v;
        v.requestFocus();
        if (v.getId() == R.id.sort_1) {
            setColor(v);
            sort_variety.setVisibility(View.VISIBLE);
            sort_type.setVisibility(View.GONE);
            sort_drama.setVisibility(View.GONE);
        } else if (v.getId() == R.id.sort_2) {
            setColor(v);
            sort_variety.setVisibility(View.GONE);
            sort_type.setVisibility(View.VISIBLE);
            sort_drama.setVisibility(View.GONE);
        } else if (v.getId() == R.id.sort_3) {
            setColor(v);
            sort_variety.setVisibility(View.GONE);
            sort_type.setVisibility(View.GONE);
            sort_drama.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.frag_back) {
            popToBack();
        } else {
            // 栏目子项，打开对应的歌曲页面
            String tag = (String) v.getTag();
            if (!TextUtils.isEmpty(tag)) {
                int imgRes = QuerySongUtil.getSortTypeImgRes(tag);
                String title = QuerySongUtil.getSortTypeText(tag);
                String songType = QuerySongUtil.getSortType(tag);
                Bundle bundle = new Bundle();
                bundle.putInt("imgRes", imgRes);
                bundle.putString("title", title);
                bundle.putString("songType", songType);
                bundle.putBoolean("isSort", true);
                // The bundle marks a category page, so the song page shows the icon and title
                // header.
                openPage("j", bundle, CoreAnim.none);
                // Set after the page opens, so the next focus gain on return is sent back to this
                // tile's tab.
                isSong = true;

            }
        }
    }
}
