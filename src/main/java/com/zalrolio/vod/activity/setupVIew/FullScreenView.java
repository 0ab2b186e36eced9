/*
 * Shows a settings page of fixed second counts, one row per entry in times, and keeps one row
 * ticked to match the value stored through getLuminosity_volume. The page is inflated from its
 * ViewStub once, and its rows are rebuilt on every show. A row's tag is its index into times and
 * into checkBoxs, so a click stores times[tag] and re-ticks the boxes.
 */
package com.zalrolio.vod.activity.setupVIew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏播放模块
 */
public class FullScreenView extends ViewStubBase implements OnClickListener{
	private Context mContext;
	private View mView;
	private ViewStub viewStub;
	private RelativeLayout fullScreen_view;
	private List<CheckBox> checkBoxs;
	private ResManager mResManager;
	
	/**
	 * These are the choices in seconds; their order fixes the row order, and entry 0 gets its own
	 * label instead of a number.
	 */
	private int[] times = {0, 10, 30, 60, 90, 120, 180, 240};
	
	public FullScreenView(Context mContext, ViewStub viewStub) {
		super();
		checkBoxs = new ArrayList<CheckBox>();
		this.mContext = mContext;
		this.viewStub = viewStub;
		mResManager = ResManager.getInstance();
	}

	@Override
	public void showView() {
		if(mView == null){
			mView = viewStub.inflate();
			fullScreen_view = (RelativeLayout) mView.findViewById(R.id.fullscreen_view);
		}
		mView.setVisibility(View.VISIBLE);
		
		addFullScreenTimeView();
	}

	private void addFullScreenTimeView() {
		fullScreen_view.removeAllViews();
		checkBoxs.clear();
		int time = -1;
		String seconds = mContext.getString(R.string.Seconds);
		int margin = 0;
		for(int i = 0; i < times.length; i++){
			View view = LayoutInflater.from(mContext).inflate(R.layout.page_fullscreen_item, null);

			View fullscreen_item = view.findViewById(R.id.fullscreen_item);
			fullscreen_item.setTag(i);
			fullscreen_item.setOnClickListener(this);
			
			TextView fullscreen_time = (TextView) view.findViewById(R.id.fullscreen_time);
			// Entry 0 shows a fixed label. The others show the number followed by the localised
			// Seconds string; for example, 30 becomes 30 plus that suffix.
			ResManager.setTextStrNotAddCache(fullscreen_time, times[i] == 0 ? "关闭" : times[i] + seconds, R.dimen.w_45);
			
			CheckBox fullscreen_cb = (CheckBox) view.findViewById(R.id.fullscreen_cb);
			// If the stored value matches none of the entries, no row is ticked.
			time = SharedPreferencesUtil.getLuminosity_volume(mContext);
			if(time == times[i]){
				fullscreen_cb.setChecked(true);
			}else{
				fullscreen_cb.setChecked(false);
			}
			checkBoxs.add(fullscreen_cb);
			
			int w = (int) mContext.getResources().getDimension(R.dimen.w_1180);
			int h = (int) mContext.getResources().getDimension(R.dimen.h_64);
			int marginTop = (int) mContext.getResources().getDimension(R.dimen.h_15);
			LayoutParams params = new LayoutParams(w, h);
			// Rows are stacked by hand: row i gets a top margin of i*(h+marginTop), so they sit
			// one gap apart.
			if(i > 0){
				margin += marginTop + h;
				params.topMargin = margin;
			}
			view.setLayoutParams(params);
			
			View setup_line = view.findViewById(R.id.setup_line);
			if(i < times.length - 1){
				ViewUtil.isGONE(setup_line, 0);
			}else{
				ViewUtil.isGONE(setup_line, 1);
			}
			
			fullScreen_view.addView(view);
		}
	}
	
	@Override
	public void hideView() {
		if(mView != null){
			mView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getTag() != null){
			int pos = (int) v.getTag();
			// The tag indexes times directly, so clicking the fourth row (tag 3) stores 60.
			SharedPreferencesUtil.setLuminosity_volume(mContext, times[pos]);
			for(int i = 0; i < checkBoxs.size(); i++){
				if(i == pos){
					checkBoxs.get(i).setChecked(true);
				}else{
					checkBoxs.get(i).setChecked(false);
				}
			}
		}
	}
	
	@Override
	public boolean isShow() {
		if(mView != null && mView.getVisibility() == View.VISIBLE){
			return true;
		}else{
			return false;
		}
	}

	public void setFirstFocus() {
		View fullscreen_item;
		if(fullScreen_view.getChildCount() > 0){
			View child = fullScreen_view.getChildAt(0);
			fullscreen_item = child.findViewById(R.id.fullscreen_item);
			// Every child comes from page_fullscreen_item, so the first child is expected to
			// contain a fullscreen_item.
			fullscreen_item.requestFocus();
		}
	}
	
}
