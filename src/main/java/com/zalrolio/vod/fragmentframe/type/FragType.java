/*
 * Shows a grid of song types from KtvTypeUtils inside a fading scroll view; clicking a tile opens
 * the song page with that type's text and type. The grid itself is not focusable, so focus moves
 * between the item views. On the first bind of item 0, the adapter saves it and posts a delayed
 * message whose handler selects item 0. isInSongPage and focusView decide what happens on return.
 * Coming back from a song page focuses the clicked tile again; any other show, or a hide not
 * caused by opening a song page, scrolls to the top and selects the first item.
 */
package com.zalrolio.vod.fragmentframe.type;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrolio.vod.entity.TypeItem;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.core.CoreAnim;
import com.zalrolio.vod.tvwidget.view.ExpendGridView;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvTypeUtils;
import com.sc.tv.vod.R;

import java.util.List;

/**
 * 种类的Fragment
 */
public class FragType extends FrBaseFragment {


    private GridViewAdapter mAdapter;
    /**
     * True from a tile click until the next show, which then restores focus instead of resetting.
     */
    private boolean isInSongPage = false;
    /**
     * The last clicked tile, or item 0 when the grid is first bound; null until then.
     */
    private View focusView;
    private ExpendGridView gridView;
    private ScrollView scrollView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_type, container, false);

        scrollView = (ScrollView) view.findViewById(R.id.type_sv);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // The fading edge is 100 pixels long at the top and bottom of the scroll view.
        scrollView.setFadingEdgeLength(100);
        gridView = (ExpendGridView) view.findViewById(R.id.type_gridView);
        // A fully transparent selector, so the grid draws no highlight of its own.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setFocusable(false);
        List<TypeItem> typeItems = KtvTypeUtils.getTypeItems();
        mAdapter = new GridViewAdapter(getActivity(), typeItems);
        gridView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    class GridViewAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private List<TypeItem> mDatas;

        public GridViewAdapter(Context context, List<TypeItem> data) {
            this.mDatas = data;
            this.mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The list comes from KtvTypeUtils and is used as given; the adapter never changes it.
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no ids of their own, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are inflated once and their child views cached in a ViewHolder on the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = mInflater.inflate(
                        R.layout.page_type_item, parent, false);
                viewHolder.itemView = convertView.findViewById(R.id.type_item);
                viewHolder.typeText = (TextView) convertView.findViewById(R.id.type_text);
                viewHolder.typeImage = (ImageView) convertView.findViewById(R.id.type_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bindViewData(position, viewHolder);
            return convertView;
        }

        class ViewHolder {
            TextView typeText;
            ImageView typeImage;
            View itemView;
        }

        private void bindViewData(int position, final ViewHolder viewHolder) {

            final TypeItem typeItem = mDatas.get(position);
            viewHolder.typeText.setText(typeItem.getText());
            viewHolder.typeImage.setImageResource(typeItem.getImgRes());

            // Runs only while focusView is still null, so the delayed default selection is
            // scheduled once. The 200 ms delay gives the grid time to lay out.
            if (position == 0 && focusView == null) {
                focusView = viewHolder.itemView;
                HandlerUtil.sendEmptyMessageDelayed(mHandler, 1, 200L);

            }

            // The listener is attached again on every bind, so it always refers to the item now
            // shown in the row.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the page opens, so the hide that follows keeps the
                    // current scroll and selection.
                    isInSongPage = true;
                    focusView = viewHolder.itemView;
                    Bundle bundle = new Bundle();
                    bundle.putInt("callback", 101);
                    bundle.putString("songText", typeItem.getText());
                    bundle.putString("songType", typeItem.getType());
                    openPage("c", bundle, CoreAnim.none);
                }
            });
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.e("第一次进来需要Handler延时设置第一个View选中");
            // The message contents are ignored; any message selects item 0.
            gridView.setDefualtSelect(0);
        }
    };

    @Override
    public void notifyShowDataFragment(Bundle bundle) {
        super.notifyShowDataFragment(bundle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("类别页面,hidden=" + hidden);
        if (!hidden) {
            FragmentUtil.setFragment(this);
            // Coming back from a song page focuses the clicked tile again; any other show resets
            // the scroll and selects item 0.
            if (isInSongPage) {
                if (focusView != null) {
                    focusView.requestFocus();
                }
            } else {
                scrollView.scrollTo(0, 0);
                gridView.scrollTo(0, 0);
                gridView.setDefualtSelect(0);

            }
            // Cleared on every show, so only one return from a song page keeps the old focus.
            isInSongPage = false;
        } else {
            // A hide not caused by a tile click resets the grid right away; the null check covers
            // a hide before the view exists.
            if (!isInSongPage && gridView != null) {
                scrollView.scrollTo(0, 0);
                gridView.scrollTo(0, 0);
                gridView.setDefualtSelect(0);
                LogUtil.e("类别页面,隐藏时选中第一个");
            }
        }
    }
}
