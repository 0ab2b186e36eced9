/*
 * Shows a ranked song list in a top-right overlay dialog, filtered by five language tabs and paged
 * with the remote's arrow keys. When a tab gains focus or is clicked, it sets mQuery.lang and
 * posts SEARCH_SONG_DATA. The handler then resets the page, counts the matching songs to bound
 * paging, fetches six songs and gives them to the adapter. dispatchKeyEvent moves focus between
 * the tab column and the song rows, and pages at the top and bottom rows, using mFocusedView as
 * kept by a global focus listener. Each focus move, touch or successful page-down restarts a
 * two-minute timer whose AUTO_DISMISS message closes the dialog.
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
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.SongQuery;

/**
 * 歌曲排行榜
 *
 */
public class DialogKtvRank extends BaseDialog implements View.OnClickListener,View.OnFocusChangeListener {
	/**
	 * Shared query object: the tab handlers write lang, querySongsData writes number and
	 * startIndex, and the DAO reads all three.
	 */
	private SongQuery mQuery = new SongQuery();
	private KtvSongBaseAdapter adapter;
	private List<Ksong> songs;
	/**
	 * Passed straight through as startIndex, so each page step shifts the window by one song, not
	 * by a whole page.
	 */
	private int pageIndex = 0;
	/**
	 * Songs per fetch, matching the six song_item rows that the key handling checks.
	 */
	private int limit = 6;
	private TextView rank_type,rank_total,rank_cn,rank_gt,rank_rh,rank_en;
	/**
	 * Order sets the backgrounds in setTabBg: index 0 gets the first-tab style, the last
	 * index the end style, and the rest the middle style.
	 */
	private TextView[] rankTypes = new TextView[5];
	/**
	 * Message codes for mHandler: SEARCH_SONG_DATA reloads from page 0 and AUTO_DISMISS closes the
	 * dialog.
	 */
	private static final int SEARCH_SONG_DATA = 200;
	private static final int REFRESH_DATA_VIEW = 201;
	private static final int AUTO_DISMISS = 203;
	/**
	 * Idle timeout of 2*60*1000 = 120000 ms, which is two minutes.
	 */
	private static final int AUTO_DISMISS_TIME = 2*60*1000;
	/**
	 * mFocusedView is the view that had focus last; selectView is the tab that the left key
	 * returns to from the song rows.
	 */
	private View mFocusedView,selectView;
	private Context context;
	/**
	 * Number of page positions; pageDown stops once pageIndex + 1 reaches it.
	 */
	private int num;
//变量初始化
	public DialogKtvRank(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ktv_rank);

		View rankbody = findViewById(R.id.rank_body);
		songs = new ArrayList<Ksong>();
		// The adapter draws songs into rank_body and owns the song_item views that the key handler
		// targets.
		adapter = new KtvSongBaseAdapterClock(context,rankbody);
		rank_total = (TextView)findViewById(R.id.rank_all);
		rank_cn = (TextView)findViewById(R.id.rank_cn);
		rank_gt = (TextView)findViewById(R.id.rank_gt);
		rank_en = (TextView)findViewById(R.id.rank_en);
		rank_rh = (TextView)findViewById(R.id.rank_rh);
		
		rank_total.setOnClickListener(this);
		rank_cn.setOnClickListener(this);
		rank_gt.setOnClickListener(this);
		rank_en.setOnClickListener(this);
		rank_rh.setOnClickListener(this);
		
		rank_total.setOnFocusChangeListener(this);
		rank_cn.setOnFocusChangeListener(this);
		rank_gt.setOnFocusChangeListener(this);
		rank_en.setOnFocusChangeListener(this);
		rank_rh.setOnFocusChangeListener(this);
		
		// Array order decides the tab styles in setTabBg, so rh is placed before en even though en
		// is looked up first.
		rankTypes[0] = rank_total;
		rankTypes[1] = rank_cn;
		rankTypes[2] = rank_gt;
		rankTypes[3] = rank_rh;
		rankTypes[4] = rank_en;
		// Starts with the all tab selected, so a left key from the rows has a target before any
		// tab has gained focus.
		selectView = rank_total;
		mFocusedView = rank_total;//跳到第一项的时候由于findFocus没有所以先写一个select的
		rank_type = (TextView)findViewById(R.id.rank_type);
			
		final RelativeLayout setup_root = (RelativeLayout) findViewById(R.id.rootView);
		setup_root.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {  
			@Override  
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {  
				// Each focus move restarts the idle timeout. mFocusedView keeps the view focused last,
				// which dispatchKeyEvent reads before the framework moves focus.
				if(null != oldFocus && null != newFocus){
					HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
					mFocusedView = newFocus;
				}
			}
		});

		// Places the window at the top right with zero offset, as a system alert type window with
		// the dialog animation.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
	}
//计算页数
	private void initPage(){
		int knum = KsongDao.getInstance().getKsongNum(mQuery);
		// Example with 20 songs: num = 20 - 5 = 15, so pageIndex runs from 0 to 14 and the last
		// window shows songs 14 to 19; 6 or fewer songs give 1, which turns page-down off.
		num = knum - (limit-1)>0 ? knum - (limit-1):1;;
		LogUtil.e("knum = "+knum+",num = "+num);
	}
//初始化数据读取
	private List<Ksong> querySongsData(){
		// Reuses the lang already stored in mQuery, so the filter must be set before fetching.
		mQuery.number = limit;
		mQuery.startIndex = pageIndex;
		return KsongDao.getInstance().getAllKsong(mQuery);
	}
//加载数据
	private void refreshDataView(){
		adapter.updateData(songs);
	}
//加载dialog
	@Override
	public void show() {
		// The guard stops a second show call from re-querying and restarting the timer while the
		// dialog is visible.
		if(!isShowing()){
		super.show();
		// Each fresh show goes back to the all tab: it sets an empty lang, reloads through the
		// handler and highlights the first tab.
		mQuery.lang = "";
		mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
		setTabBg(rank_total);

		// Clears the flag left by an earlier timeout so that a later manual close hides the
		// floating control again.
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
	/**
	 * A manual close also tells the floating window to hide its KTV control; a timeout close skips
	 * that call.
	 */
	public void dismiss() {
		super.dismiss();
		
		if(!isAutoDismiss){
		MainActivityFactory.getInstance().mAwFloatingWindow.showKtvControl(false);
		}
	}
//	以下为按键响应方法
//向上翻页，同歌手控制
	public boolean pageUp() {
		boolean isEnablePage = false;
		// Returns true only when the page moved, so at page 0 dispatchKeyEvent lets the key fall
		// through to normal focus movement.
		if(pageIndex - 1 >= 0){
			pageIndex--;
			LogUtil.e("pageUp pageIndex = "+pageIndex);
			songs = querySongsData();
			refreshDataView();
			isEnablePage = true;
		}
		return isEnablePage;
	}
//向下翻页，同歌手控制
	public boolean pageDown() {
		boolean isEnablePage = false;
		// Bounded by num from initPage; when num is 1 the list never pages.
		if(pageIndex + 1 < num){
			pageIndex++;
			LogUtil.e("pageDown pageIndex = "+pageIndex);
			songs = querySongsData();
			refreshDataView();
			isEnablePage = true;
		}
		return isEnablePage;
	}
//按键响应
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if(mFocusedView == null){
				return super.dispatchKeyEvent(event);
			}
			// Right from any tab jumps to the first song row instead of relying on the default
			// focus search.
			if(code == KeyEvent.KEYCODE_DPAD_RIGHT){
				if(mFocusedView.getId() == R.id.rank_all||mFocusedView.getId() == R.id.rank_cn||mFocusedView.getId() == R.id.rank_gt
						||mFocusedView.getId() == R.id.rank_rh||mFocusedView.getId() == R.id.rank_en){
					adapter.setFirstItemFocus();
					return true;
				}
			}else if (code == KeyEvent.KEYCODE_DPAD_LEFT){
				// Left from any of the six song rows returns to the selected tab rather than to
				// whichever tab is nearest on screen.
				if(mFocusedView.getId() == R.id.song_item0||mFocusedView.getId() == R.id.song_item1||mFocusedView.getId() == R.id.song_item2||mFocusedView.getId() == R.id.song_item3
	        			||mFocusedView.getId() == R.id.song_item4||mFocusedView.getId() == R.id.song_item5){
					selectView.requestFocus();
					return true;
				}
			}else if(code == KeyEvent.KEYCODE_DPAD_UP){
				// Up from the top row's item, priority or collect view pages up; at page 0 the key
				// falls through.
				if(mFocusedView.getId() == R.id.song_item0||mFocusedView.getId() == R.id.song_priority0||mFocusedView.getId() == R.id.song_collect0){
					if(pageUp()) return true;
				}
			}else if (code == KeyEvent.KEYCODE_DPAD_DOWN){
				// Down from the bottom row pages down; a successful page also restarts the idle
				// timer, since focus may stay on the same view.
				if(mFocusedView.getId() == R.id.song_item5||mFocusedView.getId() == R.id.song_priority5||mFocusedView.getId() == R.id.song_collect5){
					if(pageDown()) {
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
		// Uses the same tab-to-lang mapping as onFocusChange; a click and a focus change each
		// trigger a reload.
		setTabBg(v);
		selectView = v;
		
		if(v.getId() == R.id.rank_all){
			mQuery.lang = "";
		}else if (v.getId() == R.id.rank_cn) {
			mQuery.lang = "1";
		}else if (v.getId() == R.id.rank_gt) {
			mQuery.lang = "2|3";
		}else if (v.getId() == R.id.rank_rh) {
			mQuery.lang = "5|6";
		}else if (v.getId() == R.id.rank_en) {
			mQuery.lang = "4";
		}
		// The reload is posted rather than run inline, so the query runs on a later handler turn,
		// after the highlight update.
		mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SONG_DATA:
				// A new filter always starts again at page 0 and recomputes num before fetching.
				pageIndex = 0;
				initPage();
				songs = querySongsData();
				refreshDataView();
				break;
			case REFRESH_DATA_VIEW:
				refreshDataView();
				break;
			case AUTO_DISMISS:
				// Set before dismiss so that dismiss skips the floating-window call.
				isAutoDismiss = true;
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus reloads; losing focus is ignored, so moving from a tab into the rows
		// keeps the current list.
		if (hasFocus) {
			selectView = v;
			setTabBg(v);
			if(v.getId() == R.id.rank_all){
				mQuery.lang = "";
			}else if (v.getId() == R.id.rank_cn) {
				mQuery.lang = "1";
			}else if (v.getId() == R.id.rank_gt) {
				mQuery.lang = "2|3";
			}else if (v.getId() == R.id.rank_rh) {
				mQuery.lang = "5|6";
			}else if (v.getId() == R.id.rank_en) {
				mQuery.lang = "4";
			}
			mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
		}
	}
	/**
	 * Makes one pass over all five tabs: the matching tab gets the highlighted background for its
	 * position and blue text, and its label is copied into the rank_type header; the rest get the
	 * plain background and white text.
	 */
	private void setTabBg(View view) {
		for (int i = 0; i < rankTypes.length; i++) {
			if (view.getId() == rankTypes[i].getId()) {
				if(i == 0){
					rankTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_one_bg_on);
				}else if(i == rankTypes.length - 1){
					rankTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_three_bg_on);
				}else{
					rankTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_two_bg_on);
				}
				rankTypes[i].setTextColor(context.getResources().getColor(R.color.blue));
				rank_type.setText(rankTypes[i].getText().toString());
			} else {
				if(i == 0){
					rankTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_one_bg);
				}else if(i == rankTypes.length - 1){
					rankTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_three_bg);
				}else{
					rankTypes[i].setBackgroundResource(R.drawable.ktv_control_singer_type_two_bg);
				}
				rankTypes[i].setTextColor(context.getResources().getColor(R.color.white));
			}
		}
	}
}
