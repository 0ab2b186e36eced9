/*
 * Shows the online-upgrade page of the setup screen. On first show it inflates the stub, fills the
 * version labels and the current app version name, and wires up an ApkUpgradeManage. That
 * manager's update callback and a click on the upgrade row drive the rest of the page. Every show
 * refreshes the "new" badge from the static ApkUpgradeManage.shouldUpgrade flag, and the callback
 * repeats that check when an update result arrives.
 */
package com.zalrolio.vod.activity.setupVIew;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zalrolio.vod.pop.popUpgrade.ApkUpgradeConfig;
import com.zalrolio.vod.pop.popUpgrade.ApkUpgradeManage;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.PhoneInfo;
import com.sc.tv.vod.R;

public class OnlineUpgradeView extends ViewStubBase implements View.OnClickListener{
    private Context mContext;
    /**ViewStub实例*/
    private ViewStub viewStub;
	private View mView;
	private ResManager mResManager;
	private TextView upgrade_new;
	private ApkUpgradeManage mApkUpgradeManage;
	
	public OnlineUpgradeView(Context mContext,ViewStub viewStub) {
		this.mContext = mContext;
		this.viewStub = viewStub;
		mResManager = ResManager.getInstance();
	}
	@Override
	public void showView() {
		// A ViewStub can be inflated only once, so inflation and one-time setup run only while
		// mView is still null; later calls just change visibility.
		if(mView == null){
			mView = viewStub.inflate();
			TextView upgrade_version_title = (TextView)mView.findViewById(R.id.upgrade_version_title);
			mResManager.setText(upgrade_version_title, R.string.versions_, R.dimen.w_45);
			TextView upgrade_title = (TextView)mView.findViewById(R.id.upgrade_title);
			mResManager.setText(upgrade_title, R.string.VersionUpgrade, R.dimen.w_45);
			TextView upgrade_version = (TextView)mView.findViewById(R.id.upgrade_version);
			ResManager.setTextStrNotAddCache(upgrade_version, PhoneInfo.getVersionName(mContext), R.dimen.w_45);
			upgrade_new = (TextView) mView.findViewById(R.id.upgrade_new) ;
			mApkUpgradeManage = new ApkUpgradeManage(mContext);
			// The listener field is set by its initializer when the object is built, so it is
			// already non-null here; it is registered only after upgrade_new is found, so its
			// callback always has that field set.
			mApkUpgradeManage.setOnApkUpgradeListener(onApkUpgradeListener);
			mView.findViewById(R.id.upgrade_view).setOnClickListener(this);
		}
		mView.setVisibility(View.VISIBLE);
		if(ApkUpgradeManage.shouldUpgrade) upgrade_new.setVisibility(View.VISIBLE);
		else upgrade_new.setVisibility(View.GONE);
	}
    private ApkUpgradeManage.OnApkUpgradeListener onApkUpgradeListener = new ApkUpgradeManage.OnApkUpgradeListener(){
		@Override
		public void onUpdate(ApkUpgradeConfig.AppInfo result) {
			if(ApkUpgradeManage.shouldUpgrade) upgrade_new.setVisibility(View.VISIBLE);
			else upgrade_new.setVisibility(View.GONE);
		}
	};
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
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.upgrade_view){
			mApkUpgradeManage.startUpgrade(false);
		}
	}
}
