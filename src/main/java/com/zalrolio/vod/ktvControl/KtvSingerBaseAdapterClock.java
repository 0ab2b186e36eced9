/*
 * Builds the twelve tile holders for the base adapter by looking up resource ids formed from
 * singer_name, singer_bg and singer_img with the tile index appended. Each view is tagged with its
 * index.
 */
package com.zalrolio.vod.ktvControl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.view.CircleImageView;

public class KtvSingerBaseAdapterClock extends KtvSingerBaseAdapter {

    public KtvSingerBaseAdapterClock(Context context, View viewpage_item) {
        super(context, viewpage_item);
        mPageItems = new ViewHold[show_limit];
        for (int i = 0; i < mPageItems.length; i++) {
            mPageItems[i] = new ViewHold();
            mPageItems[i].name = (TextView) viewpage_item.findViewById(ResManager.id("singer_name" + i));
            mPageItems[i].name.setTag(i);
            mPageItems[i].singerBg = viewpage_item.findViewById(ResManager.id("singer_bg" + i));
            mPageItems[i].singerBg.setTag(i);
            // Only the background view gets the click listener, so onClick tags always come from
            // it.
            mPageItems[i].singerBg.setOnClickListener(this);

            mPageItems[i].img = (CircleImageView) viewpage_item.findViewById(ResManager.id("singer_img" + i));
            mPageItems[i].img.setTag(i);
        }
    }

    @Override
    void setTextSingerName(TextView tv, String text) {
        tv.setText(text);
    }
}
