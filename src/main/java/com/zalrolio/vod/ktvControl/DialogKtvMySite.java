/*
 * Shows a top-right KTV dialog with three tabs (local songs, downloaded cloud songs and collected
 * songs) and lists six entries at a time. The static flag records the active tab. Tab clicks and
 * tab focus set it, reset pageIndex and post SEARCH_SONG_DATA, whose handler recounts the rows
 * into num and then posts REFRESH_DATA_VIEW to fetch the current window for the song or cloud
 * adapter. D-pad keys in dispatchKeyEvent move focus between the tabs and rows and call pageUp or
 * pageDown at the list edges. EventBus change events trigger the same reload while the dialog
 * shows, and a two-minute AUTO_DISMISS message closes it.
 */
package com.zalrolio.vod.ktvControl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.eventbus.NotifyCloudSongChange;
import com.zalrolio.vod.util.eventbus.NotifyCollectSongChangeEvent;
import com.zalrolio.vod.util.eventbus.NotifySongChangeEvent;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.SongQuery;

public class DialogKtvMySite extends BaseDialog implements View.OnClickListener,View.OnFocusChangeListener{
	private static final int AUTO_DISMISS = 203;
	private static final int AUTO_DISMISS_TIME= 2*60*1000;
	/**
	 * Set only by the timer branch of the handler and cleared in show; dismiss reads it so that a
	 * timeout close does not notify the floating window.
	 */
	private boolean isAutoDismiss = false;
	private static final int SEARCH_SONG_DATA = 200;
	private static final int REFRESH_DATA_VIEW = 201;

	public static final int SONG_NATIVE = 0;
	public static final int SONG_CLOUD = 1;
	public static final int SONG_COLLECT = 2;
	private Context context;
	/**
	 * Static, so every instance of this dialog shares the value; dismiss sets it back to -1, and
	 * the handler and page methods treat any value other than SONG_CLOUD or SONG_COLLECT as the
	 * local list.
	 */
	public static int flag = -1;// 0:native;1:cloud;2:collect
	private SongQuery mQuery = new SongQuery();
	private List<Ksong> songs;
	private KtvSongBaseAdapter adapter;
	/**
	 * Used as the query start index and moved by one per page step, so the list scrolls one row at
	 * a time rather than a whole limit of rows.
	 */
	private int pageIndex = 0;
	private int limit = 6;
	/**
	 * Number of valid pageIndex values, set by the init*Page methods; pageDown stops once
	 * pageIndex + 1 reaches it.
	 */
	private int num;
	private View song_body;
	private TextView mysite_native;
	private TextView mysite_cloud;
	private TextView mysite_collect;

	private List<Kselected> clouds;
	private View cloud_body;
	private KtvCloudBaseAdapter cloudAdapter;
	
	/**
	 * Tab views in display order; setTabBg relies on index 0 being the first tab and the last
	 * index being the last tab to pick the edge backgrounds.
	 */
	private TextView mySiteTypes[] = new TextView[3];
	
	private TextView mysite_type;
	private View mFocusedView;
	
	public DialogKtvMySite(Context context) {
		super(context,R.style.CustomDialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ktv_mysite);

		song_body = findViewById(R.id.song_body);
		songs = new ArrayList<Ksong>();
		adapter = new KtvSongBaseAdapterClock(context,song_body);
		adapter.setOnClickSongListener(onClickSongListener);

		cloud_body = findViewById(R.id.cloud_body);
		clouds = new ArrayList<Kselected>();
		cloudAdapter = new KtvCloudBaseAdapterClock(context,cloud_body);
		cloudAdapter.setOnCloudHolderClickListener(cloudListener);

		song_body.setVisibility(View.VISIBLE);
		cloud_body.setVisibility(View.GONE);

		mysite_native = (TextView) findViewById(R.id.mysite_native);
		mysite_cloud = (TextView) findViewById(R.id.mysite_cloud);
		mysite_collect = (TextView) findViewById(R.id.mysite_collect);

		mysite_native.setOnClickListener(this);
		mysite_cloud.setOnClickListener(this);
		mysite_collect.setOnClickListener(this);

		mysite_native.setOnFocusChangeListener(this);
		mysite_cloud.setOnFocusChangeListener(this);
		mysite_collect.setOnFocusChangeListener(this);

		mySiteTypes[0] = mysite_native;
		mySiteTypes[1] = mysite_cloud;
		mySiteTypes[2] = mysite_collect;
		mFocusedView = mysite_native;
		mysite_type = (TextView) findViewById(R.id.mysite_type);
		RelativeLayout setup_root = (RelativeLayout) findViewById(R.id.rootView);
		// mFocusedView holds the view that most recently gained focus; dispatchKeyEvent reads it to
		// know which row or button the key came from.
		setup_root.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				if (oldFocus != null && newFocus != null) {
					HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
					mFocusedView = newFocus;
				}
			}
		});

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs in two steps: it first refreshes the count for the active tab, then queues
			// REFRESH_DATA_VIEW, so the page query runs with the new num already in place.
			case SEARCH_SONG_DATA:if(flag==SONG_CLOUD)initCloudPage();else if(flag==SONG_COLLECT)initCollectPage();else initSongPage();
			sendEmptyMessage(REFRESH_DATA_VIEW);
				break;
			// Fetches the window at pageIndex for the active tab and hands it to the visible
			// adapter.
			case REFRESH_DATA_VIEW:if(flag==SONG_CLOUD)clouds = queryCloudData();
								   else if(flag==SONG_COLLECT)songs = queryCollectData();else songs = querySongsData();
									refreshDataView();
				break;
				case AUTO_DISMISS:
					isAutoDismiss = true;
					dismiss();
					break;
			}
		}
	};
	
	/**
	 * EventBus calls these onEventMainThread methods on the main thread once show has registered
	 * the dialog. A cloud change reloads only while the cloud tab is active, while song and
	 * collect changes reload whichever tab is shown.
	 */
	public void onEventMainThread(NotifyCloudSongChange event){
		if (isShowing()) {
			if(flag==SONG_CLOUD){
				mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
			}
		}
	}
	public void onEventMainThread(NotifySongChangeEvent event){
		if (isShowing()){
			mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
		}
	}
	public void onEventMainThread(NotifyCollectSongChangeEvent event){
		if (isShowing()){
			mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
		}
	}
	
	private void initSongPage() {
		int knum = KsongDao.getInstance().getKsongNum(mQuery);
		// With limit 6, a count of 10 gives num = 10 - 5 = 5, so pageIndex runs from 0 to 4 and
		// the last query uses start index 4; a count of 5 or fewer gives num 1, so pageDown never
		// moves.
		num = (knum - (limit - 1) > 0) ? knum - (limit - 1) : 1;
		LogUtil.e("knum = " + knum + ",num = " + num);
	}
	private void initCollectPage() {
		// The collect count is filtered by the current user number, the same value
		// queryCollectData sets before fetching.
		mQuery.user = MyApplication.userNo;
		int knum = CollectSongDao.getInstance(context).getCollectSongCount(mQuery);
		num = (knum - (limit - 1) > 0) ? knum - (limit - 1) : 1;
		LogUtil.e("knum = " + knum + ",num = " + num);
	}
	private void initCloudPage() {
		int knum = DLManager.getInstance().getCount(DLManager.ALL);
		num = (knum - (limit - 1) > 0) ? knum - (limit - 1) : 1;
		LogUtil.e("knum = " + knum + ",num = " + num);
	}

	private List<Ksong> querySongsData() {
		mQuery.number = limit;
		mQuery.startIndex = pageIndex ;
		return KsongDao.getInstance().getAllKsong(mQuery);
	}

	private List<Ksong> queryCollectData() {
		mQuery.number = limit;
		mQuery.startIndex = pageIndex ;
		mQuery.user = MyApplication.userNo;
		return CollectSongDao.getInstance(context).getCollectSongs(mQuery);
	}

	private List<Kselected> queryCloudData() {
		return DLManager.getInstance().getAllDownload(limit, pageIndex, DLManager.ALL);
	}

	private void refreshDataView() {
		if(flag==SONG_CLOUD){
			// The cloud adapter also receives pageIndex; the song adapter receives only the list.
			cloudAdapter.updateData(clouds, pageIndex);
		}else{
			adapter.updateData(songs);
		}
	}

	@Override
	public void show() {
		// The guard limits the tab reset, EventBus registration and timer start to one run per
		// showing, so calling show on a visible dialog does nothing.
		if(!isShowing()){
			super.show();
			flag = SONG_NATIVE;
			pageIndex = 0;
			ViewUtil.isGONE(song_body, 0);
			ViewUtil.isGONE(cloud_body, 1);
			mQuery.cloud = 0;
			mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
			setTabBg(mysite_native);
			EventBus.getDefault().register(this);
			isAutoDismiss = false;
			HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
		flag = -1;
		EventBus.getDefault().unregister(this);
		// Only a dismiss that the timer did not cause asks the floating window to run
		// showKtvControl(false).
		if (!isAutoDismiss) {
			MainActivityFactory.getInstance().mAwFloatingWindow.showKtvControl(false);
		}
	}
	
	/**
	 * Steps the window back by one row and reloads it for the active tab. It returns false at
	 * pageIndex 0, so dispatchKeyEvent lets the key fall through to normal focus movement.
	 */
	public boolean pageUp() {
		if (pageIndex - 1 >= 0) {
			pageIndex--;
			LogUtil.e("pageUp pageIndex = " + pageIndex);
			if(flag==SONG_CLOUD){
				clouds = queryCloudData();
			}else if(flag==SONG_COLLECT){
				songs = queryCollectData();
			}else{
				songs = querySongsData();
			}
			refreshDataView();
			return true;
		}
		return false;
	}

	/**
	 * Mirrors pageUp: with num 5 it advances from pageIndex 3 to 4, then returns false and leaves
	 * the key to default handling.
	 */
	public boolean pageDown() {
		if (pageIndex + 1 < num) {
			pageIndex++;
			LogUtil.e("pageDown pageIndex = " + pageIndex);
			if(flag==SONG_CLOUD){
				clouds = queryCloudData();
			}else if(flag==SONG_COLLECT){
				songs = queryCollectData();
			}else{
				songs = querySongsData();
			}
			refreshDataView();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (mFocusedView == null)return super.dispatchKeyEvent(event);
			// Right always jumps to the first row of whichever adapter is showing and consumes the
			// key, whatever view had focus.
			if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if(flag==SONG_CLOUD)cloudAdapter.setFirstItemFocus();else adapter.setFirstItemFocus();
				return true;
			} else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {// 切换
				if (flag==SONG_CLOUD) {
					// In the cloud tab, only the row delete buttons lead back to the cloud tab;
					// from any other view the break falls through to default dispatch.
					if(mFocusedView.getId() == R.id.song_del0 ||
							mFocusedView.getId() == R.id.song_del1 ||
							mFocusedView.getId() == R.id.song_del2 ||
							mFocusedView.getId() == R.id.song_del3 ||
							mFocusedView.getId() == R.id.song_del4 ||
							mFocusedView.getId() == R.id.song_del5)mysite_cloud.requestFocus(); else break;
					return true;
				} else {
					if(mFocusedView.getId() == R.id.song_item0 ||
							mFocusedView.getId() == R.id.song_item1 ||
							mFocusedView.getId() == R.id.song_item2 ||
							mFocusedView.getId() == R.id.song_item3 ||
							mFocusedView.getId() == R.id.song_item4 ||
							mFocusedView.getId() == R.id.song_item5){
					}else break;
					// From a song row, focus returns to the active tab, local or collect.
					if(flag==SONG_NATIVE)mysite_native.requestFocus();else mysite_collect.requestFocus();
					return true;
				}
			} else if (code == KeyEvent.KEYCODE_DPAD_UP) {
				boolean up = false;
				// Only views in the first row (index 0) turn Up into a page step; if pageUp cannot
				// move, the key goes to default handling.
				if(mFocusedView.getId() == R.id.song_item0 ||
						mFocusedView.getId() == R.id.song_priority0 ||
						mFocusedView.getId() == R.id.song_collect0||
						mFocusedView.getId() == R.id.song_del0){
						up = true;
				}
				if (up) {
					if (pageUp())
						return true;
				}
			} else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
				boolean down = false;
				if(mFocusedView.getId() == R.id.song_item5 ||
						mFocusedView.getId() == R.id.song_priority5 ||
						mFocusedView.getId() == R.id.song_collect5||
						mFocusedView.getId() == R.id.song_del5){
						down = true;
				}
				if (down) {
					// Only a successful page step here requests the dismiss timer; other moves
					// request it through the global focus listener.
					if (pageDown()) {
						HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
						return true;
					}
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		this.setTabBg(v);// ui
		if (v.getId() == R.id.mysite_native) {// 本地
			flag = SONG_NATIVE;
			ViewUtil.isGONE(song_body, 0);
			ViewUtil.isGONE(cloud_body, 1);
			// Only the local tab resets the shared query and sets cloud to 0. The cloud and
			// collect tabs keep the query's current fields, and the collect loaders set user
			// themselves.
			mQuery.reset();
			mQuery.cloud = 0;
		}else if (v.getId() == R.id.mysite_cloud) {
			flag = SONG_CLOUD;
			ViewUtil.isGONE(song_body, 1);
			ViewUtil.isGONE(cloud_body, 0);
		}else if (v.getId() == R.id.mysite_collect) {
			flag = SONG_COLLECT;
			ViewUtil.isGONE(song_body, 0);
			ViewUtil.isGONE(cloud_body, 1);
		}
		// Every tab switch starts at the first window and recounts before fetching.
		pageIndex = 0;
		mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
	}

	@Override
	public void onFocusChange(View v, boolean focus) {
		// Gaining focus alone switches tabs the same way a click does, so D-pad movement across
		// the tabs reloads each tab it lands on.
		if (focus) {
			this.setTabBg(v);// ui
			if (v.getId() == R.id.mysite_native) {// 本地
				flag = SONG_NATIVE;
				ViewUtil.isGONE(song_body, 0);
				ViewUtil.isGONE(cloud_body, 1);
				mQuery.reset();
				mQuery.cloud = 0;
			}else if (v.getId() == R.id.mysite_cloud) {
				flag = SONG_CLOUD;
				ViewUtil.isGONE(song_body, 1);
				ViewUtil.isGONE(cloud_body, 0);
			}else if (v.getId() == R.id.mysite_collect) {
				flag = SONG_COLLECT;
				ViewUtil.isGONE(song_body, 0);
				ViewUtil.isGONE(cloud_body, 1);
			}
			pageIndex = 0;
			mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
		}
	}
	private void setTabBg(View view) {
		for (int i = 0; i < mySiteTypes.length; i++) {
			// The selected tab gets the _on background for its position and blue text, and its
			// label is copied into mysite_type; the other tabs get the plain background and white
			// text.
			if (view.getId() == mySiteTypes[i].getId()) {
				if (i == 0) {
					mySiteTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_one_bg_on);
				} else if (i == mySiteTypes.length - 1) {
					mySiteTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_three_bg_on);
				} else {
					mySiteTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_two_bg_on);
				}
				mySiteTypes[i].setTextColor(context.getResources().getColor(R.color.blue));
				mysite_type.setText(mySiteTypes[i].getText().toString());
			} else {
				if (i == 0) {
					mySiteTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_one_bg);
				} else if (i == mySiteTypes.length - 1) {
					mySiteTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_three_bg);
				} else {
					mySiteTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_two_bg);
				}
				mySiteTypes[i].setTextColor(context.getResources().getColor(R.color.white));
			}
		}
	}
	private KtvCloudBaseAdapter.OnCloudHolderClickListener cloudListener = new KtvCloudBaseAdapter.OnCloudHolderClickListener(){
		@Override
		public void onHolderClick() {
			// Reloads at the current pageIndex, and only while the cloud tab is active.
			if(flag==SONG_CLOUD)mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
		}

		@Override
		public void onDelete() {
			// When focus moves to the cloud tab, onFocusChange resets pageIndex and reloads the
			// list.
			mysite_cloud.requestFocus();
		}
	};
	private KtvSongBaseAdapter.OnClickSongListener onClickSongListener = new KtvSongBaseAdapter.OnClickSongListener(){
		@Override
		public void onDeleteSong() {
			// Sends focus to the local tab, whose focus handler reloads from the first window;
			// onCancelCollect does the same with the collect tab.
			mysite_native.requestFocus();
		}

		@Override
		public void onCancelCollect() {
			mysite_collect.requestFocus();
		}
	};
}
