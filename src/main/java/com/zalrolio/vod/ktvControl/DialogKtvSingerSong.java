/*
 * Shows a top-right system-alert dialog listing one singer's songs in a window of six rows, with
 * the singer's picture and name. show(Ksinger) puts the singer into the shared query and posts
 * SEARCH_SONG_DATA. The handler then counts the matches, returns to the first window, queries and
 * passes the list to the song adapter. Up and down keys on the first or sixth row slide the window
 * by one song through pageUp and pageDown. Focus changes, touches and paging down re-arm a
 * two-minute AUTO_DISMISS message, and dismiss cancels it and tells the listener whether the
 * timeout closed the dialog.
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
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.entity.Ksinger;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.view.CircleImageView;
import com.sc.tv.vod.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sc.common.lib.ScFile;
import sc.ktv.external.db.SongQuery;

/**
 * 在歌手弹框里点击歌曲
 */
public class DialogKtvSingerSong extends BaseDialog{
	
	/**
	 * Implemented by the caller to learn how the dialog closed; autodismiss is true when the
	 * AUTO_DISMISS message led to the close.
	 */
	public interface OnDismissListener{
		public void onDismiss(boolean autodismiss);
	}
	
	/**
	 * One query reused by every fetch: show sets its singer and querySongData sets number and
	 * startIndex, so it holds the singer before SEARCH_SONG_DATA runs.
	 */
	private SongQuery mQuery = new SongQuery();
	private static final int SEARCH_SONG_DATA = 200;
	private static final int REFRESH_DATA_VIEW = 201;
	private static final int AUTO_DISMISS = 203;
	/**
	 * 1000 × 60 × 2 = 120000 ms, two minutes without activity before the dialog closes itself.
	 */
	private static final int AUTO_DISMISS_TIME = 1000*60*2;
	
	private Context context;
	private CircleImageView singer_img;
	private TextView singer_name; 
	private View mFocusedView;// 记住获得焦点的view
	
	private KtvSongBaseAdapter adapter;
	private int pageIndex = 0;
	/**
	 * Number of valid window start positions rather than pages of six; see initPage.
	 */
	private int num; // 页数
	private int limit = 6;
	private List<Ksong> songs;
	
	public DialogKtvSingerSong.OnDismissListener onDismissListener;
	private boolean isAutoDismiss = false;
	
	public DialogKtvSingerSong(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ktv_singer_song);
		
		View songbody = findViewById(R.id.song_body); 
		songs = new ArrayList<Ksong>();
		adapter = new KtvSongBaseAdapterClock(context, songbody);
		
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
		
		//各控件及标签匹配
		final RelativeLayout setup_root = (RelativeLayout) findViewById(R.id.rootView);
		// Any focus move inside the dialog counts as activity: it re-arms the timeout and records
		// the new view, which dispatchKeyEvent tests to find the edge rows.
		ViewTreeObserver.OnGlobalFocusChangeListener listener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				if(oldFocus != null && newFocus != null){
					HandlerUtil.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS,
							AUTO_DISMISS_TIME);
					mFocusedView = newFocus;
				}
			}
		};
		setup_root.getViewTreeObserver().addOnGlobalFocusChangeListener(
				listener);
		singer_img = (CircleImageView) findViewById(R.id.singer_img);
		singer_name = (TextView) findViewById(R.id.singer_name);
	}
	
	/**
	 * Created while the dialog is constructed, so it runs on that thread's looper; queries and
	 * view updates posted here run there.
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
			// The window moves one song per step, so there are knum - 5 start positions. For
			// example, 14 songs give num = 9 with starts 0..8, and the last window shows songs
			// 8..13. Five or fewer songs give num = 1.
			num = (knum - (limit - 1)) > 0 ? (knum - (limit - 1)) : 1;
			LogUtil.e("knum = " + knum + ",num = " + num);
		}
		
		/**
		 * 根据页码 获取数据
		 */
		private List<Ksong> querySongData() {
			mQuery.number = limit;
			// pageIndex is the row offset itself, so each page step scrolls by one song, not six.
			mQuery.startIndex = pageIndex;
			return KsongDao.getInstance().getAllKsong(mQuery);
		}
		
		/**
		 * 更改view的内容
		 */
		private void refreshDataView(){
			adapter.updateData(songs);
		}
		
		/**
		 * Acts only while hidden, so a second call while shown neither reloads nor restarts the
		 * timer; singer is dereferenced at once and must be non-null.
		 */
		public void show(Ksinger singer){ // 如果弹框处于未显示状态的话
			if(!isShowing()){
				super.show();
				
				mQuery.singer = singer.getName();
				singer_name.setText(mQuery.singer);
				
				String picture = singer.getPicture();
				// With no picture name the image view keeps whatever it showed before.
				if(picture != null){
					String picturePath = MyApplication.SINGER_PICTURE_PATH + picture;
					// 检查本地图片是否存在
					if (!ScFile.exist(picturePath)) {
						singer_img.setImageResource(R.drawable.singer_no_data_bg);
					}else{
						Picasso.with(context).load(new File(picturePath))
						.into(singer_img);
					}
				}
				
				// Posted rather than run inline, so the query runs on a later handler turn after
				// the dialog is shown.
				mHandler.sendEmptyMessage(SEARCH_SONG_DATA);
				
				isAutoDismiss = false;// 是否是通过延时消失 false :不是
				// 定时自动消失
				HandlerUtil
						.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS,
								AUTO_DISMISS_TIME);
			}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			HandlerUtil
					.sendEmptyMessageDelayed(mHandler, AUTO_DISMISS,
							AUTO_DISMISS_TIME);
			return super.onTouchEvent(event);
		}
		
		@Override
		public void dismiss() {
			// Drops a pending timeout so it does not fire again after this close.
			mHandler.removeMessages(AUTO_DISMISS);
			super.dismiss();
			// setOnDismissListener must have been called before any dismiss, because the listener
			// is invoked directly here.
			onDismissListener.onDismiss(isAutoDismiss);
		}
		
		public void setOnDismissListener(OnDismissListener onDismissListener){
			this.onDismissListener = onDismissListener;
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
			// Example: with num = 9, pageIndex can reach 8; at 8 this returns false and the key
			// goes on to normal focus handling.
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
				// No focus change has been seen yet, so there is no row to test and keys pass
				// straight through.
				if(mFocusedView == null){
					return super.dispatchKeyEvent(event);
				}
				if (code == KeyEvent.KEYCODE_DPAD_RIGHT || code == KeyEvent.KEYCODE_DPAD_LEFT) {
					return super.dispatchKeyEvent(event);
				} else if (code == KeyEvent.KEYCODE_DPAD_UP) {
					// Up on the top row pages back; at the first window pageUp returns false and
					// control falls to the default branch, so focus moves normally.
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
}
