/*
 * Shows a bottom-right paged dialog of public songs, read through PublicSongDao with one reused
 * SongQuery. show resets to page one, sets the query flag, recomputes the page count and loads the
 * first page. It then registers with EventBus so that song-change events trigger the same reset,
 * and dismiss unregisters. The page up/down buttons move pageIndex within 0..kpageNo-1 and
 * refetch, and dispatchKeyEvent lets the adapter steer D-pad focus from the last focused view.
 */
package com.zalrolio.vod.dialog.dbManage;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolio.vod.adapter.PublicMusicAdapter;
import com.zalrolio.vod.dao.PublicSongDao;
import com.zalrolio.vod.dialog.BaseDialog;
import com.zalrolio.vod.entity.KpublicSong;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.eventbus.NotifySongChangeEvent;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.util.List;

import sc.ktv.external.db.SongQuery;

public class DialogPublic extends BaseDialog implements View.OnClickListener {
	/** 每页显示数据量 **/
	private int show_limit;
	// 当前页
	private int pageIndex = 0;
	// 页数
	private int kpageNo;

	private PublicMusicAdapter publicMusicAdapter;
	private List<KpublicSong> mPublic;

	// 页码
	private TextView page_pageNum;
	/**
	 * Last view that gained focus during a move between two views; dispatchKeyEvent reads it, and
	 * it stays null until focus first moves.
	 */
	private View mFocusedView;
	/**
	 * Shared by every fetch: queryPublicData overwrites its paging fields on each call, while
	 * publicSongFlag is set once per showing.
	 */
	private SongQuery mQuery = new SongQuery();

	public DialogPublic(Context context) {
		super(context, R.style.CustomDialog);
		show_limit = 10;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_public);
		RelativeLayout page_body = (RelativeLayout) findViewById(R.id.page_body);
		View itemView = LayoutInflater.from(getContext()).inflate(
				R.layout.include_public_item, null);
		page_body.addView(itemView);
		publicMusicAdapter = new PublicMusicAdapter(getContext(), itemView);
		publicMusicAdapter.setOnHoldClickListener(holdClickListener);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		getWindow().setAttributes(params);

		page_pageNum = (TextView) findViewById(R.id.page_pageNum);
		TextView public_title = (TextView) findViewById(R.id.public_title);
		ResManager.getInstance().setText(public_title,
				R.string.bms_song_publicsong,
				R.dimen.w_50);

		findViewById(R.id.page_up).setOnClickListener(this);
		findViewById(R.id.page_down).setOnClickListener(this);

		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.select_root);
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		vto.addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {

			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				if (newFocus != null) {
					if (oldFocus != null)
						mFocusedView = newFocus;
				}
			}

		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up from the page-down button is consumed only when the adapter reports it moved
				// focus to the last row.
				if (mFocusedView != null
						&& mFocusedView.getId() == R.id.page_down
						&& publicMusicAdapter.setLastItemFocus())
					return true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// A false result from the adapter falls through to default and then to the normal
				// dispatch below.
				if (mFocusedView != null
						&& publicMusicAdapter.setRightFocus(mFocusedView))
					return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void show() {
		// The guard also means register runs once per showing, matching the single unregister in
		// dismiss.
		if (!isShowing()) {
			super.show();
			pageIndex = 0;
			// Set before the first fetch so that every page loaded during this showing queries
			// with the same flag.
			mQuery.publicSongFlag = 4;
			initPage();
			mPublic = queryPublicData();
			publicMusicAdapter.updatePublicData(mPublic);
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * EventBus calls this on the main thread, chosen by the method's name; the isShowing check
	 * skips the refresh for a dialog that is not visible.
	 */
	public void onEventMainThread(NotifySongChangeEvent event) {
		if (isShowing())
			notifyChangeData();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Unregistering pairs with the register in show, so a dismissed dialog stops receiving
		// song-change events.
		EventBus.getDefault().unregister(this);
	}

	private List<KpublicSong> queryPublicData() {
		// Page index 3 with a limit of 10 sets startIndex to 30 and number to 10.
		mQuery.startIndex = pageIndex * show_limit;
		mQuery.number = show_limit;
		return PublicSongDao.getInstance().getPublicSong(mQuery);
	}

	private void initPage() {
		int knum = PublicSongDao.getInstance().getPublicSongCount();
		// Ceiling division with a floor of one page: 0 or 9 songs give 1 page, 20 give 2, and 21
		// give 2 + 1 = 3.
		kpageNo = knum < show_limit ? 1 : knum % show_limit == 0 ? knum
				/ show_limit : knum / show_limit + 1;
		page_pageNum.setText(new StringBuilder().append(pageIndex + 1)
				.append("/").append(kpageNo));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.page_up) {
			// Both bounds keep pageIndex in 0..kpageNo-1, so presses past either end change
			// nothing.
			if (pageIndex > 0) {
				pageIndex--;
				page_pageNum.setText(new StringBuilder().append(pageIndex + 1)
						.append("/").append(kpageNo));
				mPublic = queryPublicData();
				publicMusicAdapter.updatePublicData(mPublic);
			}
		} else if (v.getId() == R.id.page_down) {
			if (pageIndex < kpageNo - 1) {
				pageIndex++;
				page_pageNum.setText(new StringBuilder().append(pageIndex + 1)
						.append("/").append(kpageNo));
				mPublic = queryPublicData();
				publicMusicAdapter.updatePublicData(mPublic);
			}
		}
	}

	// ============================音乐适配器接口 start=================================
	private PublicMusicAdapter.OnHoldClickListener holdClickListener = new PublicMusicAdapter.OnHoldClickListener() {

		@Override
		public void onHoldClick() {
			notifyChangeData();
		}
	};

	/**
	 * Shared by hold clicks and song-change events: it goes back to page one, recounts and
	 * reloads.
	 */
	public void notifyChangeData() {
		pageIndex = 0;
		initPage();
		mPublic = queryPublicData();
		publicMusicAdapter.updatePublicData(mPublic);
	}
	// ============================音乐适配器接口 end=================================
}
