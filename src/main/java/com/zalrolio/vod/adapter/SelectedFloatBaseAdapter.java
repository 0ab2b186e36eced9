/*
 * Feeds a list widget with selected songs from a Kselected list, inflating page_select_item rows
 * and recycling them through a holder stored on each row's tag. Each bind fills the serial, name
 * and singer, then attaches click and focus listeners to the top and delete buttons. These
 * listeners pass the song at that position to the OnHolderClickListener. The isSelect flag turns
 * the first row into a playing marker without buttons and chooses between delete and collect
 * artwork for the delete button.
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

public class SelectedFloatBaseAdapter extends BaseAdapter {

	private List<Kselected> mDatas;
	private Context context;
	public OnHolderClickListener onHolderClickListener;

	private boolean isSelect =false;;

	/**
	 * Swaps the list and mode without notifying the widget, so rows only change once
	 * notifyDataSetChanged is called or the view is rebuilt.
	 */
	public void setData(List<Kselected> mDatas,boolean isSlect) {
		this.mDatas = mDatas;
		this.isSelect = isSlect;
	}
	public SelectedFloatBaseAdapter(List<Kselected> mDatas,Context context, boolean isSlect) {
		this.mDatas = mDatas;
		this.context = context;
		this.isSelect = isSlect;
		
	}

	public void setOnHolderClickListener(OnHolderClickListener onHolderClickListener) {
		this.onHolderClickListener = onHolderClickListener;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		// Rows are inflated once and then recycled; the holder kept on the tag avoids repeating
		// findViewById on every bind.
		if (convertView == null) {
			hoder = new ViewHoder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.page_select_item, parent, false);
			hoder.selectItem = convertView;
			hoder.selectSongName = ((TextView) convertView.findViewById(R.id.select_songName));
			hoder.selectSinger = ((TextView) convertView.findViewById(R.id.select_Singer));
			hoder.selectSerial = ((TextView) convertView.findViewById(R.id.select_serial));
			hoder.selectTop = ( convertView.findViewById(R.id.select_top));
			hoder.selectDel = ( convertView.findViewById(R.id.select_del));
			convertView.setTag(hoder);
		} else {

			hoder = (ViewHoder) convertView.getTag();
		}

		// 设置数据
		hoder.position = position;
		// In select mode row 0 shows the playing drawable in place of its number and hides both
		// buttons. Every other case shows the one-based number, so position 2 shows 3, and clears
		// any background left over from recycling.
		if (position == 0) {
			if (isSelect) {
				hoder.selectSerial.setText("");
				hoder.selectSerial.setBackgroundResource(R.drawable.point_playing);
				hoder.selectDel.setVisibility(View.GONE);
				hoder.selectTop.setVisibility(View.GONE);
			} else {
				hoder.selectSerial.setBackground(null);
				hoder.selectSerial.setText(position + 1 + "");
				hoder.selectDel.setVisibility(View.VISIBLE);
				hoder.selectTop.setVisibility(View.VISIBLE);
			}
		} else {
			hoder.selectSerial.setBackground(null);
			hoder.selectSerial.setText((position + 1) + "");
			hoder.selectDel.setVisibility(View.VISIBLE);
			hoder.selectTop.setVisibility(View.VISIBLE);
		}
		hoder.selectSongName.setText(mDatas.get(position).getSONGNAME());
		hoder.selectSinger.setText(mDatas.get(position).getSINGER());
		
		// The same button shows the delete icon in select mode and the collect icon otherwise, and
		// it calls onDelClick in both cases.
		if (isSelect) {
			hoder.selectDel.setBackgroundResource(R.drawable.selected_pop_select_del);
			
		} else {
			
			hoder.selectDel.setBackgroundResource(R.drawable.selected_pop_select_collect);
		}
		// Listeners are replaced on every bind so a recycled row acts on its new position; the
		// song is read from mDatas at click time, not at bind time.
		hoder.selectDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onHolderClickListener.onDelClick(mDatas.get(position));
				
			}
		});

		// Every focus change, gained or lost, is reported as a bare onFocus call with no row or
		// song.
		hoder.selectDel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onHolderClickListener.onFocus();
			}
		});

		hoder.selectTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHolderClickListener.onTopClick(mDatas.get(position));

			}
		});
		hoder.selectTop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onHolderClickListener.onFocus();
			}
		});
		return convertView;
	}

	class ViewHoder{
		View selectItem;
		TextView selectSongName;
		TextView selectSinger;
		TextView selectSerial;
		View selectTop;
		View selectDel;
		int position;
		 int itemResId;
	}
	
	public interface OnHolderClickListener{
		void onTopClick(Kselected select);
		void onDelClick(Kselected select);
		void onFocus();
	}
}
