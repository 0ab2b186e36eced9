/*
 * Lists the languages returned by KtvLanguageUtil.getMyLang as rows with checkboxes, and ticks the
 * row whose key equals the saved language key. The rows are rebuilt on every show, and each row's
 * tag is its index into that list and into checkBoxs. Clicking a row may switch the app locale
 * through ResManager and close all popup windows, and the boxes are then re-ticked.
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

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvLanguageUtil;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageView extends ViewStubBase implements OnClickListener{
	private Context mContext;
	private View mView;
	private ViewStub viewStub;
	private RelativeLayout language_view;
	private List<CheckBox> checkBoxs;
	private ResManager mResManager;
	
	public LanguageView(Context mContext, ViewStub viewStub) {
		super();
		checkBoxs = new ArrayList<CheckBox>();
		this.mContext = mContext;
		this.viewStub = viewStub;
		mResManager = ResManager.getInstance();
	}

	@Override
	public void showView() {
		// A ViewStub can be inflated only once, so later shows reuse mView and only rebuild the
		// rows.
		if(mView == null){
			mView = viewStub.inflate();
			language_view = (RelativeLayout) mView.findViewById(R.id.language_view);
		}
		mView.setVisibility(View.VISIBLE);
		
		addLanguageView();
	}
	

	private void addLanguageView() {
		language_view.removeAllViews();
		checkBoxs.clear();
		int margin = 0;
		// The list is fetched again in onClick, so the tags stay valid only while both calls
		// return the same entries in the same order.
		List<KtvLanguageUtil.MyLangKey> list = KtvLanguageUtil.getMyLang();
		for(int i = 0; i < list.size(); i++){
			View view = LayoutInflater.from(mContext).inflate(R.layout.page_language_item, null);

			View language_item = view.findViewById(R.id.language_item);
			language_item.setTag(i);
			language_item.setOnClickListener(this);
			
			TextView language_name = (TextView) view.findViewById(R.id.language_name);
			ResManager.setTextStrNotAddCache(language_name, list.get(i).name, R.dimen.w_45);
			
			CheckBox language_cb = (CheckBox) view.findViewById(R.id.language_cb);
			// The saved key is compared against each entry's key; a saved key that matches no
			// entry leaves every row unticked.
			String languageName = SharedPreferencesUtil.getLangage_key(mContext);
			if(languageName.equals(list.get(i).key)){
				language_cb.setChecked(true);
			}else{
				language_cb.setChecked(false);
			}
			checkBoxs.add(language_cb);
			
			int w = (int) mContext.getResources().getDimension(R.dimen.w_1180);
			int h = (int) mContext.getResources().getDimension(R.dimen.h_64);
			int marginTop = (int) mContext.getResources().getDimension(R.dimen.h_15);
			LayoutParams params = new LayoutParams(w, h);
			// Rows are stacked by hand: row i gets a top margin of i*(h+marginTop), the same
			// spacing the other setup lists use.
			if(i > 0){
				margin += marginTop + h;
				params.topMargin = margin;
			}
			view.setLayoutParams(params);
			
			View setup_line = view.findViewById(R.id.setup_line);
			if(i < list.size() - 1){
				ViewUtil.isGONE(setup_line, 0);
			}else{
				ViewUtil.isGONE(setup_line, 1);
			}
			
			language_view.addView(view);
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
			List<KtvLanguageUtil.MyLangKey> langs = KtvLanguageUtil.getMyLang();
			// The locale is updated and the popups closed only when isLanUnlike returns true for
			// the chosen key; otherwise only the checkboxes change.
			if(ResManager.isLanUnlike(langs.get(pos).key)){
				ResManager.getInstance().updateLocale(langs.get(pos).key);
				MyApplication.getInstance().exitAllPopupWindow();
			}
			// The boxes are re-ticked in either case, leaving exactly the clicked row checked.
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
	
	/**
	 * Focus goes to the first language row; every child comes from page_language_item, so it is
	 * expected to contain language_item.
	 */
	public void setFirstFocus() {
		View language_item;
		if(language_view.getChildCount() > 0){
			View child = language_view.getChildAt(0);
			language_item = child.findViewById(R.id.language_item);
			language_item.requestFocus();
		}
	}
	
}
