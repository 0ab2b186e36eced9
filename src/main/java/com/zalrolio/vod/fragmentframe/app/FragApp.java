/*
 * Shows the installed apps in a grid and starts the one the user clicks. On view creation it loads
 * the app list on the calling thread, binds it to an ApkGridAdapter and registers with EventBus. A
 * NotifyApkDataChangeEvent reloads the list on a background pool, and the result comes back
 * through mHandler as a SHOW_DATA message that replaces the adapter's data. Item selection and
 * un-hiding update MainActivity.isAppPagingView, and un-hiding also records this fragment in
 * FragmentUtil.
 */
package com.zalrolio.vod.fragmentframe.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.activity.mainActivityView.MainActivityViewBase;
import com.zalrolio.vod.adapter.ApkGridAdapter;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.pop.PopupWindowLoading;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.util.ApkPackageUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.eventbus.NotifyApkDataChangeEvent;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * 应用界面
 * 
 */
public class FragApp extends FrBaseFragment {

	private View mView;
	public GridView mGridView;
	private MainActivityViewBase mMainViewBase;
	private List<ResolveInfo> mListInfo;
	private ApkGridAdapter mApkGridAdapter;
	private Context mContext;
 	private static final String TAG = FragApp.class.getSimpleName() ;
	private static final int SHOW_DATA = 1;
	private PopupWindowLoading mDialogScan;


	/**
	 * Receives the list built by the worker in refreshAPP, so the adapter and mListInfo are
	 * changed only on the handler's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_DATA) {
				// Replaced together with the adapter data, so startApp indexes the same list the
				// grid shows.
				mListInfo = (List<ResolveInfo>) msg.obj;
				LogUtil.i(TAG+" "+"FragmentApk:更新数据：" + mListInfo.size());
				mApkGridAdapter.updateData(mListInfo, false);
				mApkGridAdapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				mDialogScan.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_apk, container, false);
		mActivity = (MainActivity) getActivity();
		mContext = getActivity();
		// Paired with the unregister in onDestroyView, so change events arrive only while the view
		// exists.
		EventBus.getDefault().register(this);
		initView(mView);
		mMainViewBase = MainActivityFactory.getInstance();

		return mView;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	private void initView(View view) {

		// Runs on the calling thread, so the first list is ready before the adapter is built.
		mListInfo = ApkPackageUtil.getInstallAPK(mContext);
		LogUtil.i(TAG+" "+"FragApp:初始数据：" + mListInfo.size());
		mGridView = (GridView) mView.findViewById(R.id.akp_gv);

		mApkGridAdapter = new ApkGridAdapter(mContext, mListInfo, mContext.getPackageManager(), false) ;
		mGridView.setAdapter(mApkGridAdapter);
		mApkGridAdapter.SetOnSetHolderClickListener(mHolderClickListener) ;

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startApp(position);
			}
		});

		mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				LogUtil.i(TAG+" "+"选中arg2=" + arg2 + " arg3=" + arg3
						+ " arg1=" + arg1);
				// Positions that are multiples of six are logged as the first column, so the grid
				// is read as six items per row: position 12 gives 12 % 6 = 0 and sets the flag,
				// while position 13 clears it.
				if (arg2 % 6 == 0) {
					LogUtil.i(TAG+" "+"选中第一列！");
					MainActivity.isAppPagingView = true;
				} else {
					MainActivity.isAppPagingView = false;
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 应用列表变化回调
	 * @param event
	 */
	public void onEventMainThread(final NotifyApkDataChangeEvent event) {
		LogUtil.i(TAG+" "+"vpageFragmentApk: NotifyApkDataChangeEvent");
		refreshAPP();
	}

	private void refreshAPP() {
		// The adapter is null until onCreateView has run initView, so events that arrive before
		// then are ignored.
		if (mApkGridAdapter != null) {
			ThreadFactory.getNormalPool().execute(new Runnable() {
				@Override
				public void run() {
					// The package query runs on the pool thread, and only its result is passed to
					// mHandler.
					List<ResolveInfo> list = ApkPackageUtil.getInstallAPK(mContext);
					mHandler.obtainMessage(SHOW_DATA, list).sendToTarget();
				}
			});
		}
	}


	public void onClick(View view) {
		if(OnclickUtil.isFastDoubleClick()){
			
		}
	}

	@Override
	public void notifyShowDataFragment(Bundle bundle) {
		super.notifyShowDataFragment(bundle);
	}

	

	/**
	 * 隐藏显示
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		LogUtil.i(TAG+" "+"应用页面,hidden=" + hidden);
		if (!hidden) {
			// Marks this fragment as current, then puts focus on item 0; setting the flag to true
			// matches what the selection listener does for position 0.
			FragmentUtil.setFragment(this) ;
			mGridView.requestFocus();
			mGridView.setSelection(0);
			MainActivity.isAppPagingView = true;
			mMainViewBase.setTopTitleVisibility(View.VISIBLE) ;
		}
	}

	

	/**
	 * 启动对应位置的app
	 * 
	 * @param position
	 */
	private void startApp(int position) {
		// The player is told to pause and downloads are paused before the other app takes the
		// screen.
		MainActivity.handler.sendEmptyMessage(MainActivity.PLAY_PAUSE) ;

		DLManager.getInstance().onPause();
		// The position comes from the grid, so it is valid only while mListInfo holds the same
		// items as the adapter.
		ResolveInfo info = mListInfo.get(position);
		String pName = info.activityInfo.packageName;
		String cName = info.activityInfo.name;
		ComponentName cn = new ComponentName(pName, cName);
		Intent intent = new Intent();
		intent.setComponent(cn);
		// Starts the target app's activity in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	ApkGridAdapter.HolderClickListener mHolderClickListener = new ApkGridAdapter.HolderClickListener() {
		
		@Override
		public void onHolderClick(ResolveInfo resolveInfo) {
			String pName = resolveInfo.activityInfo.packageName;
			LogUtil.i(TAG + " " + "要删除的app:" + resolveInfo.activityInfo.name
					+ "  packageName:" + pName);
		}
	};

}
