/*
 * Wires up one fixed page of song rows inside an already inflated layout view. For each row index
 * from 0 to show_limit - 1 it finds eight child views by resource names built from a base name
 * plus that index, and tags each view with the index. It makes the adapter the click listener for
 * the row body and for the priority, collect and delete buttons of every row, and starts every row
 * colour as white.
 */
package com.zalrolio.vod.ktvControl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;

public class KtvSongBaseAdapterClock extends KtvSongBaseAdapter {

    public KtvSongBaseAdapterClock(Context context, View v) {
        super(context, v);
        // Both arrays hold one slot per visible row. If the layout lacks any indexed id, say
        // song_del3 when show_limit is 4, findViewById returns null and the next setTag throws.
        mPageItems = new ViewHold[show_limit];
        mColorArray = new int[show_limit];
        for (int i = 0; i < show_limit; i++) {
            mColorArray[i] = Color.WHITE;
            mPageItems[i] = new ViewHold();

            mPageItems[i].songName = (TextView)v.findViewById(ResManager.id("song_name" + i));
            mPageItems[i].songName.setTag(i);

            mPageItems[i].songStatus = (TextView)v.findViewById(ResManager.id("song_status" + i));
            mPageItems[i].songStatus.setTag(i);

            mPageItems[i].songLan = (TextView)v.findViewById(ResManager.id("song_lan" + i));
            mPageItems[i].songLan.setTag(i);

            mPageItems[i].songCloud = v.findViewById(ResManager.id("song_cloud" + i));
            mPageItems[i].songCloud.setTag(i);

            mPageItems[i].page_song_item = v.findViewById(ResManager.id("page_song_item" + i));
            mPageItems[i].page_song_item.setTag(i);

            mPageItems[i].song_item = v.findViewById(ResManager.id("song_item" + i));
            mPageItems[i].song_item.setTag(i);
            mPageItems[i].song_item.setOnClickListener(this);
            
            
            mPageItems[i].songPriority = v.findViewById(ResManager.id("song_priority" + i));
            mPageItems[i].songPriority.setTag(i);
            mPageItems[i].songPriority.setOnClickListener(this);

            mPageItems[i].songCollect = v.findViewById(ResManager.id("song_collect" + i));
            mPageItems[i].songCollect.setTag(i);
            mPageItems[i].songCollect.setOnClickListener(this);

            mPageItems[i].songDel = v.findViewById(ResManager.id("song_del" + i));
            mPageItems[i].songDel.setTag(i);
            mPageItems[i].songDel.setOnClickListener(this);

        }
    }

}
