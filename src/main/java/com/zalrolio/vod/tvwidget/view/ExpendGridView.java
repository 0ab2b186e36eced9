/*
 * A GridView that measures itself tall enough for every row, so that an outer scroll container
 * does the scrolling.
 */
package com.zalrolio.vod.tvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的GridView（放在ScrollView中，由外层滚动）
 */
public class ExpendGridView extends GridView {

    public ExpendGridView(Context context) {
        super(context);
    }

    public ExpendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpendGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets GridView report its full content height. The shift
        // by 2 keeps the size within the bits MeasureSpec leaves beside its mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 选中并聚焦第position项
     * @param position
     */
    public void setDefualtSelect(int position) {
        // Focus is requested first so the grid already has focus when the selection is applied.
        requestFocus();
        setSelection(position);
    }
}
