/*
 * Fills the six row holders of the recent-recordings adapter from an inflated page layout. Each
 * view is looked up by a resource name built from a prefix plus the row index, such as song_item0
 * to song_item5. Every view gets its row index as its tag. The play, save, share and delete views
 * get this adapter as their click listener, which is how onClick maps a tap back to its row.
 */
package com.zalrolio.vod.adapter.mypageAdapter.record.baseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;

public class RecordMusicBaseAdapter_SK extends RecordMusicBaseAdapter{

    public RecordMusicBaseAdapter_SK(Context context, View viewpage_item) {
        super(context, viewpage_item);
        for (int i = 0; i < show_limit; i++) {
            mPageItems[i] = new ViewHold();
            // The layout must hold a view for each of these names at every index below show_limit,
            // since each lookup result is used without a null check.
            mPageItems[i].page_song_item = viewpage_item.findViewById(ResManager.id("page_song_item"+i));
            mPageItems[i].page_song_item.setTag(i);
            
            mPageItems[i].recordItem = viewpage_item.findViewById(ResManager.id("song_item"+i));
            mPageItems[i].recordItem.setTag(i);
            mPageItems[i].recordItem.setOnClickListener(this);

            mPageItems[i].serial = (TextView) viewpage_item.findViewById(ResManager.id("song_serial"+i));
            mPageItems[i].serial.setTag(i);

            mPageItems[i].name = (TextView) viewpage_item
            		.findViewById(ResManager.id("song_name"+i));
            mPageItems[i].name.setTag(i);
            
            mPageItems[i].save = viewpage_item.findViewById(ResManager.id("record_save"+i));
            mPageItems[i].save.setTag(i);
            mPageItems[i].save.setOnClickListener(this);

            mPageItems[i].share = viewpage_item.findViewById(ResManager.id("record_share"+i));
            mPageItems[i].share.setTag(i);
            mPageItems[i].share.setOnClickListener(this);

            mPageItems[i].del = viewpage_item.findViewById(ResManager.id("record_del"+i));
            mPageItems[i].del.setTag(i);
            mPageItems[i].del.setOnClickListener(this);

            mPageItems[i].singerName = (TextView) viewpage_item.findViewById(ResManager.id("song_singer"+i));
            mPageItems[i].singerName.setTag(i);
        }
    }
	
}
