/*
 * Creates the parent's six row holders by looking up views in viewpage_item through ResManager ids
 * built from a name plus the row index, e.g. "song_name3". Each view is tagged with its row index,
 * and this adapter is made the click listener of the priority, collect and delete buttons, so
 * onClick can map a click back to its row.
 */
package com.zalrolio.vod.adapter.mypageAdapter.select.baseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;

public class SelectedMusicBaseAdapter_SK extends SelectedMusicBaseAdapter {

    public SelectedMusicBaseAdapter_SK(Context contexts, View viewpage_item) {
        super(contexts,viewpage_item);

        // show_limit is already 6 here, because the super constructor sets it before this loop
        // runs.
        for(int i=0;i<show_limit;i++) {
            mPageItems[i]=new SelectedMusicBaseAdapter.ViewHold();

            mPageItems[i].page_song_item = viewpage_item.findViewById(ResManager.id("page_song_item"+i));
            mPageItems[i].page_song_item.setTag(i);

            mPageItems[i].songSerial = (TextView) viewpage_item.findViewById(ResManager.id("song_serial"+i));
            mPageItems[i].songSerial.setTag(i);
            mPageItems[i].name = (TextView) viewpage_item.findViewById(ResManager.id("song_name"+i));
            mPageItems[i].name.setTag(i);
            mPageItems[i].songStatus=(TextView)viewpage_item.findViewById(ResManager.id("song_status"+i));
            mPageItems[i].songStatus.setTag(i);
            mPageItems[i].priority = viewpage_item.findViewById(ResManager.id("song_priority"+i));
            mPageItems[i].priority.setTag(i);
            // Only priority, collect and delete get click handling; the other views are tagged but
            // not clickable through this adapter.
            mPageItems[i].priority.setOnClickListener(this);
            mPageItems[i].collect = viewpage_item.findViewById(ResManager.id("song_collect"+i));
            mPageItems[i].collect.setTag(i);
            mPageItems[i].collect.setOnClickListener(this);
            mPageItems[i].del = viewpage_item.findViewById(ResManager.id("song_del"+i));
            mPageItems[i].del.setTag(i);
            mPageItems[i].del.setOnClickListener(this);
            mPageItems[i].singerName = (TextView) viewpage_item.findViewById(ResManager.id("song_singer"+i));
            mPageItems[i].singerName.setTag(i);
        }
    }

}
