/*
 * Shows a top-right system-alert dialog that searches songs by typed spelling letters and lists
 * matches in a window of six rows. onCreate binds the 26 letter buttons and the delete and clear
 * buttons. Each click edits inputStr, copies it into the shared SongQuery's spell and posts
 * SEARCH_SONG_DATA, whose handler recounts matches, returns to the first window and refreshes the
 * adapter. Up and down keys on the first or sixth row scroll the window by one song. Focus
 * changes, touches and paging down re-arm a two-minute AUTO_DISMISS, and a close not caused by
 * that timeout also hides the side panel.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.sc.tv.vod.R;

import java.util.ArrayList;
import java.util.List;

import sc.ktv.external.db.SongQuery;

/**
 * ktv点歌Ktv已点Ktv云字母搜索
 * 
 */
public class DialogKtvSong extends BaseDialog implements View.OnClickListener{
	
	/**
	 * Shared query: onClick sets spell and querySongData sets number and startIndex; every search
	 * and page step reads it.
	 */
	private SongQuery mQuery = new SongQuery();
	private static final int SEARCH_SONG_DATA = 200;
	private static final int REFRESH_DATA_VIEW = 201;
	private static final int AUTO_DISMISS = 203;
	private static final int AUTO_DISMISS_TIME = 1000*60*2;
	private Context context;
	private View mFocusedView;// 记住获得焦点的view
	/*----------------字母标示--------------*/
	private KtvSongBaseAdapter adapter;
	private int pageIndex = 0;
	private int num; // 页数
	private int limit = 6;
	private List<Ksong> songs;
	/*----------------字母标示--------------*/
	private TextView ktv_spell_input;
	/**
	 * One button per letter, filled in alphabetical order by onCreate, so index 0 is 'a' and index
	 * 25 is 'z'.
	 */
	private Button[] spellBtns = new Button[26];
	/**
	 * Letters typed so far, copied into ktv_spell_input and mQuery.spell after every edit.
	 */
	private String inputStr = "";
	
	private boolean isAutoDismiss = false;
	public DialogKtvSong(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ktv_song);
		
		View songbody = findViewById(R.id.song_body); 
		songs = new ArrayList<Ksong>();
		adapter = new KtvSongBaseAdapterClock(context, songbody);
		
		// 取得输入字母
		int index = 0;
		// Finds ktv_spell_a through ktv_spell_z by name at run time, so the layout must provide a
		// button for every letter.
		for (char i = 'a'; i <= 'z'; i++) {
			String buttonName = "ktv_spell_" + i;
			Button spell_btn = (Button) findViewById(ResManager.id(buttonName));
			spell_btn.setOnClickListener(this);
			spellBtns[index++] = spell_btn;
		}
		
		findViewById(R.id.ktv_search_del).setOnClickListener(this);
		findViewById(R.id.ktv_search_clear).setOnClickListener(this);
		ktv_spell_input = (TextView) findViewById(R.id.ktv_search_input);
		
		//各控件及标签匹配
		final RelativeLayout setup_root = (RelativeLayout) findViewById(R.id.rootView);
		// Any focus move counts as activity: it re-arms the timeout and records the view that
		// dispatchKeyEvent tests for the edge rows.
		ViewTreeObserver.OnGlobalFocusChangeListener listener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				if(oldFocus != null && newFocus != null){
					HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
					mFocusedView = newFocus;
				}
			}
		};
		setup_root.getViewTreeObserver().addOnGlobalFocusChangeListener(listener);
		/* 窗体大小和位置设置 */
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		/* 动画 */
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Created during construction, so the searches posted by clicks and by show run on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SONG_DATA:
				pageIndex = 0;
				initPage();
				songs = querySongData();
				refreshDataView();
				break;
			case REFRESH_DATA_VIEW:
				refreshDataView();
				break;
			case AUTO_DISMISS: // 弹框2分钟无操作后自动消失
				isAutoDismiss = true;
				dismiss();
				break;
			}
		}
		
	};
	
	// 查询歌曲总数并计算页数
	private void initPage() {
		int knum = KsongDao.getInstance().getKsongNum(mQuery);
		// Each page step moves one song, so there are knum - 5 start positions; for example, 8
		// matches give num = 3, and five or fewer give 1.
		num = (knum - (limit - 1)) > 0 ? (knum - (limit - 1)) : 1;
		LogUtil.e("knum = " + knum + ",num = " + num);
	}

	/**
	 * 根据页码 获取数据
	 */
	private List<Ksong> querySongData() {
		// Asks for limit + 1 = 7 rows starting at pageIndex, one more than the six rows the key
		// handling treats as the window edges.
		mQuery.number = limit+1;
		mQuery.startIndex = pageIndex;
		return KsongDao.getInstance().getAllKsong(mQuery);
	}
	
	/**
	 * 更改view的内容
	 */
	private void refreshDataView(){
		adapter.updateData(songs);
	}
	
	@Override
	public void show(){ // 如果弹框处于未显示状态的话
		if(!isShowing()){
			super.show();
			
			// The new thread only posts SEARCH_SONG_DATA; the query itself still runs on the
			// handler's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
				}
			}).start();
			
			// Reset on each showing so a later manual close is not reported as a timeout.
			isAutoDismiss = false;//是否是通过延时消失 false :不是
			// 定时自动消失
			HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// A close caused by the timeout leaves the side panel as it is.
		if(!isAutoDismiss){
			MainActivityFactory.getInstance().mAwFloatingWindow.showKtvControl(false); // 隐藏左边栏
		} // 左边栏是否显示 true :显示， false: 隐藏
	}
	
	/**
	 * 向前翻页
	 * 
	 * @return false为最前一页
	 */
	public boolean pageUp() {
		if (pageIndex - 1 >= 0) {
			pageIndex--;
			LogUtil.e("pageUp pageIndex = " + pageIndex);
			songs = querySongData();
			refreshDataView();
			return true;
		}

		return false;
	}

	/**
	 * 向后翻页
	 * 
	 * @return false为最末页
	 */
	public boolean pageDown() {
		// Example: with num = 3, pageIndex can reach 2; after that this returns false and the key
		// goes to normal focus handling.
		if (pageIndex + 1 < num) {
			pageIndex++;
			LogUtil.e("pageDown pageIndex = " + pageIndex);
			songs = querySongData();
			refreshDataView();
			return true;
		}

		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			// No focus change has been seen yet, so keys pass straight through.
			if(mFocusedView == null){
				return super.dispatchKeyEvent(event);
			}
			if (code == KeyEvent.KEYCODE_DPAD_RIGHT || code == KeyEvent.KEYCODE_DPAD_LEFT) {
				return super.dispatchKeyEvent(event);
			} else if (code == KeyEvent.KEYCODE_DPAD_UP) {
				if (mFocusedView.getId() == R.id.song_item0
						|| mFocusedView.getId() == R.id.song_priority0
						|| mFocusedView.getId() == R.id.song_collect0) {
					// 向前翻页
					if (pageUp()) {
						return true;
					}
				}
			} else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (mFocusedView.getId() == R.id.song_item5
						|| mFocusedView.getId() == R.id.song_priority5
						|| mFocusedView.getId() == R.id.song_collect5) {
					// 向后翻页
					if (pageDown()) {
						HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS, AUTO_DISMISS_TIME);
						return true;
					}
				}
			}
		// Unhandled key-downs fall through to here, as do all other key actions.
		default:
			return super.dispatchKeyEvent(event);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Delete drops the last letter, so "abc" becomes "ab", and reruns the search from the
		// first window; with nothing typed it does nothing.
		if (v.getId() == R.id.ktv_search_del) {
			int length = inputStr.length();
			if (length > 0) {
				inputStr = inputStr.substring(0, inputStr.length() - 1);
				ktv_spell_input.setText(inputStr);
				mQuery.spell = inputStr;
				mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
			}
		} else if (v.getId() == R.id.ktv_search_clear) {
			// Clear empties all letters and reruns the search, but only if something was typed.
			int length = inputStr.length();
			if (length > 0) {
				inputStr = "";
				ktv_spell_input.setText(inputStr);
				mQuery.spell = inputStr;
				mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
			}
		} else {
			// Appends the button's own text, so the letters the layout shows are the letters
			// searched.
			for (int i = 0; i < spellBtns.length; i++) {
				if (v.getId() == spellBtns[i].getId()) {
					inputStr += spellBtns[i].getText().toString();
					ktv_spell_input.setText(inputStr);
					mQuery.spell = inputStr;
					mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
				}
			}
		}
	}
}
