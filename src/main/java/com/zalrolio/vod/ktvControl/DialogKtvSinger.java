/*
 * Shows singers in a twelve-cell grid inside a top-right overlay dialog, filtered by eight
 * category tabs and scrolled one row at a time with the arrow keys. When a tab gains focus or is
 * clicked, it sets mQuery.nationality, resets the page and posts SEARCH_SINGER_DATA. The handler
 * counts the singers to bound paging, then posts REFRESH_DATA_VIEW to fetch and draw them. Picking
 * a singer opens DialogKtvSingerSong on top, hides this dialog's root view and suspends the idle
 * timeout until that dialog closes. A global focus listener records the focused view for
 * dispatchKeyEvent and restarts the two-minute timer.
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

import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.dao.KsingerDao;
import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.QuerySingerUtil;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.SingerQuery;

/**
 * 歌手列表
 * 
 */
public class DialogKtvSinger extends BaseDialog implements
		View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Shared query: the tabs write nationality, and querySingerData writes num and startIndex.
	 */
	private SingerQuery mQuery = new SingerQuery();
	private KtvSingerBaseAdapter adapter;
	private List<Ksinger> singers;
	/**
	 * Counts grid rows of four, not whole pages, because startIndex is pageIndex * 4.
	 */
	private int pageIndex = 0;
	/**
	 * Cells on screen: the twelve singer_bg views, laid out as three rows of four.
	 */
	private int limit = 12;
	private TextView singer_type;
	private TextView[] singerTypes = new TextView[8];
	private static final int SEARCH_SINGER_DATA = 200;
	private static final int REFRESH_DATA_VIEW = 201;
	private static final int AUTO_DISMISS = 203;
	private static final int AUTO_DISMISS_TIME = 2 * 60 * 1000;
	/**
	 * mFocusedView is focused again when the singer-song dialog closes normally; selectView is the
	 * tab that the left key returns to from the grid's left column.
	 */
	private View mFocusedView, selectView;
	/**
	 * True while the singer-song dialog is open; AUTO_DISMISS is ignored during that time.
	 */
	private boolean isSingerSong = false;
	private Context context;
	private RelativeLayout rootView;
	private int num;

	// 变量初始化
	public DialogKtvSinger(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ktv_singer);

		View singerbody = findViewById(R.id.singer_body);
		singers = new ArrayList<Ksinger>();
		adapter = new KtvSingerBaseAdapterClock(context, singerbody);
		adapter.setOnClickItemListener(new KtvSingerBaseAdapter.OnClickItemListener() {
			
			@Override
			public void OnItemClick(Ksinger singer) {
				// Opens the chosen singer's songs in a child dialog and hides this dialog's root
				// view while the child is up.
				DialogKtvSingerSong dialog = new DialogKtvSingerSong(context);
				dialog.show(singer);
				ViewUtil.isGONE(rootView, 1);
				isSingerSong = true;
				dialog.setOnDismissListener(new DialogKtvSingerSong.OnDismissListener() {
					
					@Override
					public void onDismiss(boolean isAutoDismiss) {
						// A manual close restores this dialog and restarts its timer; a child that
						// timed out closes this dialog too, flagged as automatic so the
						// floating-window call is skipped.
						if(!isAutoDismiss){
						mFocusedView.requestFocus();
						ViewUtil.isGONE(rootView, 0);
						isSingerSong = false;
						HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
						}else{
							DialogKtvSinger.this.isAutoDismiss = true;
							dismiss();
						}
					}
				});
			}
		});
		// Looks up singer_type0 to singer_type7 by name, so the layout must hold all eight ids.
		for (int i = 0; i < 8; i++) {
			TextView typeTab = (TextView) findViewById(ResManager
					.id("singer_type" + i));
			typeTab.setOnClickListener(this);
			typeTab.setOnFocusChangeListener(this);
			singerTypes[i] = typeTab;
		}
		// Both start on the first tab, so focus restore and the left key have a target before any
		// focus event.
		mFocusedView = singerTypes[0];
		selectView = singerTypes[0];
		singer_type = (TextView) findViewById(R.id.singer_type);
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {  
			@Override  
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {  
				if(null != oldFocus && null != newFocus){
					HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
					mFocusedView = newFocus;
				}
			}
		});

		// Sets up a top-right, zero-offset system alert window with the dialog animation.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
	}
	
//	 计算页数
	private void initPage(){
		int knum = KsingerDao.getInstance().getKsingerSum(mQuery);
		// With limit 12 and 30 singers, num is 6; 12 or fewer singers give 1 and paging is off.
		num = knum > limit ? (knum - limit + 3) / 4 + 1 : 1;
		LogUtil.e("knum = " + knum + ",num = "
				+ num);
	}
	
	// 初始化数据读取
	private List<Ksinger> querySingerData() {
		// Example: pageIndex 2 gives startIndex 8, which shows singers 8 to 19, so each page step
		// scrolls by one row.
		mQuery.num = 12;
		mQuery.startIndex = pageIndex * 4;
		return KsingerDao.getInstance().getAllKsinger(mQuery);
	}

	// 加载数据
	private void refreshDataView() {
		adapter.updateData(singers);
	}

	// 加载dialog
	public void show() {
		if (!isShowing()) {
			super.show();
			// Reset here because the SEARCH_SINGER_DATA handling does not reset pageIndex itself.
			pageIndex = 0;
			
			mHandler.sendEmptyMessage(SEARCH_SINGER_DATA);
			setSingerTypeBg(singerTypes[0]);
			// Clears a flag left by an earlier timeout so that a later manual close reaches the
			// floating window.
			isAutoDismiss = false;
			HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
		return super.onTouchEvent(event);
	}

	private boolean isAutoDismiss = false;
	@Override
	public void dismiss() {
		// Only a manual close hides the floating window's KTV control.
		super.dismiss();

		if(!isAutoDismiss){
			MainActivityFactory.getInstance().mAwFloatingWindow
					.showKtvControl(false);
		}
	}

	// 以下为按键响应方法
	// 向上翻页
	public boolean pageUp() {
		boolean isEnablePage = false;
		// True only when the row offset moved; otherwise the key goes on to the normal focus
		// search.
		if (pageIndex - 1 >= 0) {
			pageIndex--;
			LogUtil.e("pageUp pageIndex = " + pageIndex);
			singers = querySingerData();
			refreshDataView();
			isEnablePage = true;
		}
		return isEnablePage;
	}

	// 向下翻页
	public boolean pageDown() {
		boolean isEnablePage = false;
		// Example with 30 singers: num is 6, so the last offset is 5, which gives startIndex 20.
		if (pageIndex + 1 < num) {
			pageIndex++;
			LogUtil.e("pageDown pageIndex = " + pageIndex);
			singers = querySingerData();
			refreshDataView();
			isEnablePage = true;
		}
		return isEnablePage;
	}

	// 按键响应
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (mFocusedView == null) {
				return super.dispatchKeyEvent(event);
			}
			// Right from any of the eight tabs jumps to the first grid cell.
			if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (mFocusedView.getId() == R.id.singer_type0
						|| mFocusedView.getId() == R.id.singer_type1
						|| mFocusedView.getId() == R.id.singer_type2
						|| mFocusedView.getId() == R.id.singer_type3
						|| mFocusedView.getId() == R.id.singer_type4
						|| mFocusedView.getId() == R.id.singer_type5
						|| mFocusedView.getId() == R.id.singer_type6
						|| mFocusedView.getId() == R.id.singer_type7) {
					adapter.setFirstItemFocus();
					return true;
				}
			} else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Left from the left column (cells 0, 4 and 8) returns to the selected tab.
				if (mFocusedView.getId() == R.id.singer_bg0
						|| mFocusedView.getId() == R.id.singer_bg4
						|| mFocusedView.getId() == R.id.singer_bg8) {
					selectView.requestFocus();
					return true;
				}
			} else if (code == KeyEvent.KEYCODE_DPAD_UP) {
				// Up from the top row scrolls back one row; at offset 0 the key falls through.
				if (mFocusedView.getId() == R.id.singer_bg0
						|| mFocusedView.getId() == R.id.singer_bg1
						|| mFocusedView.getId() == R.id.singer_bg2
						|| mFocusedView.getId() == R.id.singer_bg3) {
					if (pageUp())
						return true;
				}
			} else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Down from the bottom row scrolls forward one row and, when that succeeds,
				// restarts the idle timer.
				if (mFocusedView.getId() == R.id.singer_bg8
						|| mFocusedView.getId() == R.id.singer_bg9
						|| mFocusedView.getId() == R.id.singer_bg10
						|| mFocusedView.getId() == R.id.singer_bg11) {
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

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SINGER_DATA:
				// Counts first so that num is current before the fetch posted next.
				initPage();
				this.sendEmptyMessage(REFRESH_DATA_VIEW);
				break;
			case REFRESH_DATA_VIEW:
				// Fetches using the current pageIndex and nationality.
				singers = querySingerData();
				refreshDataView();
				break;
			case AUTO_DISMISS:
				
				// While the singer-song dialog is open the timeout is dropped, and that dialog's
				// dismiss callback decides what happens.
				if(!isSingerSong){
				isAutoDismiss = true;
				dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// A click and a focus change do the same work: remember the tab, set its filter, highlight
		// it and reload from the first row.
		selectView = v;
		mQuery.nationality = QuerySingerUtil.getSingerType(v);
		setSingerTypeBg(v);
		pageIndex = 0;
		mHandler.sendEmptyMessage(SEARCH_SINGER_DATA);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only gaining focus reloads, so leaving a tab for the grid keeps the current list.
		if (hasFocus) {
			selectView = view;
			mQuery.nationality = QuerySingerUtil.getSingerType(view);
			setSingerTypeBg(view);
			pageIndex = 0;
			mHandler.sendEmptyMessage(SEARCH_SINGER_DATA);
		}
	}

	/**
	 * Highlights the given tab across all eight tabs: the match gets the highlighted background
	 * for its position, blue text and its label in the header; the rest get the plain background
	 * and white text.
	 */
	private void setSingerTypeBg(View view) {
		for (int i = 0; i < singerTypes.length; i++) {
			if (view.getId() == singerTypes[i].getId()) {
				if (i == 0) {
					singerTypes[i]
							.setBackgroundResource(R.drawable.ktv_control_singer_type_one_bg_on);
				} else if (i == singerTypes.length - 1) {
					singerTypes[i]
							.setBackgroundResource(R.drawable.ktv_control_singer_type_three_bg_on);
				} else {
					singerTypes[i]
							.setBackgroundResource(R.drawable.ktv_control_singer_type_two_bg_on);
				}
				singerTypes[i].setTextColor(context.getResources().getColor(
						R.color.blue));
				singer_type.setText(singerTypes[i].getText().toString());
			} else {
				if (i == 0) {
					singerTypes[i]
							.setBackgroundResource(R.drawable.ktv_control_singer_type_one_bg);
				} else if (i == singerTypes.length - 1) {
					singerTypes[i]
							.setBackgroundResource(R.drawable.ktv_control_singer_type_three_bg);
				} else {
					singerTypes[i]
							.setBackgroundResource(R.drawable.ktv_control_singer_type_two_bg);
				}
				singerTypes[i].setTextColor(context.getResources().getColor(
						R.color.white));
			}
		}
	}

}
