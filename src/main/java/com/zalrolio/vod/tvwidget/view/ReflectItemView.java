/*
 * Adds no behaviour to FrameLayout; each of its three standard constructors simply passes its
 * arguments through to the parent.
 */
package com.zalrolio.vod.tvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可获得焦点的条目容器；焦点框由MainUpView画在它外面
 */
public class ReflectItemView extends FrameLayout {

    public ReflectItemView(Context context) {
        super(context);
    }

    public ReflectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReflectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
