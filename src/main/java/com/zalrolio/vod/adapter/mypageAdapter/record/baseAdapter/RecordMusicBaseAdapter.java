/*
 * Binds one page of recent recordings to six row holders and sends taps on a row's play, save,
 * share and delete views to a RecordSongHolderClickListener. This class only allocates the holder
 * array; a subclass must fill every slot with views before updateData or onClick run. Each
 * clickable view carries its row index as its tag, and onClick uses that index to find the holder
 * and the Krecord bound to it.
 */
package com.zalrolio.vod.adapter.mypageAdapter.record.baseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.QuerySongUtil;

import java.util.List;

/**
 * 填充最近录制的普通实现
 * 
 *
 */
public class RecordMusicBaseAdapter implements View.OnClickListener {
    /**
     * Views of one row plus the record currently shown in it. A null data marks an empty row, and
     * taps on that row are ignored.
     */
    class ViewHold{
        public TextView serial;//序号
        public View page_song_item;//此item
        public TextView singerName;//歌手,语种
        public TextView name;//歌名
        public View recordItem;//这首歌
        public View del;//删除
        public View save;//保存
        public View share;//分享
        public Krecord data;
    }
    
    ViewHold [] mPageItems = null;
    private Context context;
	RecordSongHolderClickListener mHolderClickListener;
	int show_limit = 0;

    public RecordMusicBaseAdapter(Context context,View viewpage_item) {
    	this.context = context;
        // Fixed at 6; it sets the holder array length and the stride used to number rows across
        // pages.
        show_limit =  6;
        mPageItems = new ViewHold[show_limit];
    }
    
    
    private int mPage = 0;
    private List<Krecord> mRecords;
    //绑定数据，显示list时刷新数据
    public void updateData(List<Krecord> records, int page){
        mPage = page;
        // Serial numbers continue across pages: for page 2, start is 12, so the first row shows
        // 13.
        int start = mPage * show_limit;
        this.mRecords = records;
        for(int i = 0; i < show_limit; i++) {
            // Rows past the end of records are cleared and hidden, and entries beyond show_limit
            // are never shown; records must not be null.
            if(i < records.size()) {
                ViewUtil.isGONE(mPageItems[i].page_song_item,0);
                Krecord record = records.get(i);
                mPageItems[i].data = record;
                mPageItems[i].serial.setText(String.valueOf(i + 1 + start));
                String lang = QuerySongUtil.getLanguageText(MyApplication.getRes(), record.getLANG());
                // The second line reads as the language text, a "|" and the singer.
                mPageItems[i].singerName.setText(new StringBuilder(String.valueOf(lang)).append("|").append(record.getSINGER()).toString());
                mPageItems[i].name.setText(record.getSONGNAME());
            } else {
            	mPageItems[i].data = null;
            	mPageItems[i].serial.setText("");
            	mPageItems[i].name.setText("");
            	mPageItems[i].singerName.setText("");
            	ViewUtil.isGONE(mPageItems[i].page_song_item,1);
            }
        }
    }
    
    
    
    /**
     * priTime is shared by play, save and share, so any two of these within a second drop the
     * second one. Delete is throttled separately through delTime.
     */
    private long priTime;
    private long delTime;
	@Override
	public void onClick(View v) {
		// The global double-click filter runs first; the per-action one-second gates below apply
		// on top of it.
		if(!OnclickUtil.isFastDoubleClick()){
			// The tag is the row index set when the views were wired, so only views tagged with an
			// Integer may use this listener.
			int pos = (Integer)v.getTag();
			ViewHold itemHolder = mPageItems[pos];
			if (pos < 0 || pos >= show_limit || itemHolder.data == null) {
				return;
			}
			Krecord record = itemHolder.data;
			if (v == itemHolder.del) {
				long curtime = System.currentTimeMillis();
				if (curtime - delTime >= 1000) {
					delTime = curtime;
					mHolderClickListener.onHolderDelete(record);
				}
			} else if (v == itemHolder.recordItem) {
				long curtime = System.currentTimeMillis();
				if (curtime - priTime >= 1000) {
					priTime = curtime;
					mHolderClickListener.onHolderPlayRecord(record);
				}
			} else if (v == itemHolder.save) {
				long curtime = System.currentTimeMillis();
				if (curtime - priTime >= 1000) {
					priTime = curtime;
					mHolderClickListener.onHolderDownload(record);
				}
			} else if (v == itemHolder.share) {
				long curtime = System.currentTimeMillis();
				if (curtime - priTime >= 1000) {
					priTime = curtime;
					mHolderClickListener.onHolderShare(record);
				}
			}
		}
	}
    
	
	/**
	 * Focuses the play view of the first row only when the last bound list is non-empty. It must
	 * follow updateData, since it reads the list that call stored.
	 */
	public void setFirstItemFocus(){
		List<Krecord> mRecordList = this.mRecords;
		int length = mRecordList.size();
		if (length > 0) {
			ViewHold itemHolder = mPageItems[0];
			itemHolder.recordItem.requestFocus();
		}
	}
	
	public void SetOnSetHolderClickListener(RecordSongHolderClickListener lickListener){
		mHolderClickListener = lickListener;
	}

	/**
	 * Each callback receives the Krecord bound to the tapped row at the time of the tap.
	 */
	public interface RecordSongHolderClickListener {

		/**
		 * 保存最近录制的歌曲
		 * @param record
		 */
		void onHolderDownload(Krecord record);
		
		/**
		 * 分享最近录制的歌曲
		 * @param record
		 */
		void onHolderShare(Krecord record);
		
		/**
		 * 删除最近录制的歌曲
		 * @param record
		 */
		void onHolderDelete(Krecord record);
		
		/**
		 * 最近录制的歌曲回放
		 * @param record
		 */
		void onHolderPlayRecord(Krecord record);
	}
}
