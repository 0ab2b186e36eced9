/*
 * Shows a static help page. The ViewStub is inflated and its text is set through ResManager on the
 * first showView call only, and later calls just toggle visibility. isShow is true only after
 * inflation and while the view is visible.
 */
package com.zalrolio.vod.activity.setupVIew;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zalrolio.vod.skin.ResManager;
import com.sc.tv.vod.R;

public class HelpView extends ViewStubBase{
	private Context mContext;
	private View mView;
	private ViewStub viewStub;
	private ResManager mResManager;
	
	public HelpView(Context mContext, ViewStub viewStub) {
		super();
		this.mContext = mContext;
		this.viewStub = viewStub;
		mResManager = ResManager.getInstance();
	}

	@Override
	public void showView() {
		if(mView == null){
			mView = viewStub.inflate();
			TextView help_msg_tv = (TextView) mView.findViewById(R.id.help_msg_tv);
			mResManager.setText(help_msg_tv, R.string.helpMsg, R.dimen.w_45);
		}
		mView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideView() {
		if(mView != null){
			mView.setVisibility(View.GONE);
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
	
}
