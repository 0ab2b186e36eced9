/*
 * Shows a list of Kselected entries as rows, each with a serial number, song name, singer and two
 * action views, and reports clicks and focus changes on those views to an OnHolderClickListener.
 * getView reuses rows through a holder kept in the view's tag. The isSelect flag, set in the
 * constructor or setData, decides whether row 0 gets a playing marker with its actions hidden, and
 * which background the first action view gets. setData only replaces the list and flag, so the
 * caller must refresh the list afterwards.
 */
package com.zalrolio.vod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrolio.vod.entity.Kselected;
import com.sc.tv.vod.R;

import java.util.List;

public class SelectedBaseAdapter extends BaseAdapter{
	
	/**
	 * Caches the child views of one inflated row so a recycled row skips the findViewById lookups;
	 * position is rewritten on every bind.
	 */
	class ViewHoder{
		View selectItem;
		TextView selectSongName;
		TextView selectSinger;
		TextView selectSerial;
		View selectDel;
		View selectTop;
		int itemResId;
		int position;
	}
	
	private Context context;
	private boolean isSelect;
	private List<Kselected> mDatas;
	/**
	 * Must be set before the user can click or focus a row's action views, because those handlers
	 * call it directly.
	 */
	public OnHolderClickListener onHolderClickListener;
	
	public SelectedBaseAdapter(List<Kselected> data,Context context, boolean isSelect) {
		super();
		this.mDatas = data;
		this.context = context;
		this.isSelect = isSelect;
	}
	
	//设置数据
	public void setData(List<Kselected> data,boolean isSelect){
		this.mDatas=data;
		this.isSelect = isSelect;
	}
	
	public void setOnHolderClickListener(OnHolderClickListener onHolderClickListener){
		this.onHolderClickListener = onHolderClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (mDatas == null)?0:mDatas.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter, so callers read entries from the list they
		// passed in.
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position,  View contentView,  ViewGroup viewGroup) {
		 final ViewHoder viewHoder;
		 // Inflate only when the list gives no recycled row; the tag keeps the holder for later
		 // binds.
		 if(contentView == null){
			 viewHoder = new ViewHoder();
			 contentView = LayoutInflater.from(context).inflate(R.layout.page_select_item,viewGroup,false);
			 viewHoder.selectItem = contentView;
			 viewHoder.selectSongName=(TextView) contentView.findViewById(R.id.select_songName);
			 viewHoder.selectSinger=(TextView) contentView.findViewById(R.id.select_Singer);
			 viewHoder.selectSerial=(TextView) contentView.findViewById(R.id.select_serial);
			 viewHoder.selectTop = contentView.findViewById(R.id.select_top);
			 viewHoder.selectDel = contentView.findViewById(R.id.select_del);
			 contentView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHoder)contentView.getTag();
		}
		 
		viewHoder.position = position;
		// Only row 0 in select mode gets the playing marker. The other branches reset background,
		// text and visibility because a recycled row may still show the marker, and they number
		// rows from 1, so position 4 shows "5".
		if(position==0){
			if(isSelect){
				viewHoder.selectSerial.setText("");
				viewHoder.selectSerial.setBackgroundResource(R.drawable.point_playing);
				viewHoder.selectDel.setVisibility(View.GONE);
				viewHoder.selectTop.setVisibility(View.GONE);
			}else{
				viewHoder.selectSerial.setBackground(null);
				viewHoder.selectSerial.setText((position+1)+"");
				viewHoder.selectDel.setVisibility(View.VISIBLE);
				viewHoder.selectTop.setVisibility(View.VISIBLE);
			}
		}else{
			viewHoder.selectSerial.setBackground(null);
			viewHoder.selectSerial.setText((position+1)+"");
			viewHoder.selectDel.setVisibility(View.VISIBLE);
			viewHoder.selectTop.setVisibility(View.VISIBLE);
		}
		
		// The position must be below the list size, or get throws.
		viewHoder.selectSongName.setText(mDatas.get(position).getSONGNAME());
		viewHoder.selectSinger.setText(mDatas.get(position).getSINGER());
		if(isSelect){
			viewHoder.selectDel.setBackgroundResource(R.drawable.selected_pop_select_del);
		}else{
			viewHoder.selectDel.setBackgroundResource(R.drawable.selected_pop_select_collect);
		}
		
		// Fresh listeners are attached on every bind, each capturing this bind's position, and the
		// entry is looked up in mDatas only when clicked.
		viewHoder.selectDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onHolderClickListener.onDelClick(mDatas.get(position));
			}
		});
		
		// Focus gained or lost both call onFocus, and no entry is passed.
		viewHoder.selectDel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				onHolderClickListener.onFocus();
			}
		});
		
		viewHoder.selectTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onHolderClickListener.onTopClick(mDatas.get(position));
			}
		});
		
		viewHoder.selectTop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				onHolderClickListener.onFocus();
			}
		});
		
		return contentView;
	}
	
	public interface OnHolderClickListener{
		void onFocus();
		void onDelClick(Kselected kselected);
		void onTopClick(Kselected kselected);
	}
	
}
