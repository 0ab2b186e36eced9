/*
 * Shows the home screen, a grid of menu tiles and a two-image poster gallery, where each tile or
 * poster opens another page through openPage with a one-letter key and a Bundle of arguments.
 * onCreateView inflates the layout and registers with EventBus, onViewCreated wires the tiles and
 * the gallery, and onDestroyView unregisters. When main_songlist1.png exists in Pic.Main's
 * directory, skin files replace the tile backgrounds and gallery images; otherwise the bundled
 * drawables are used. onHiddenChanged returns focus to the last tapped view, records this fragment
 * in FragmentUtil, and starts or stops the gallery timer and the video scaling as the page is
 * shown or hidden.
 */
package com.zalrolio.vod.fragmentframe.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.activity.mainActivityView.MainActivityFactory;
import com.zalrolio.vod.activity.mainActivityView.MainActivityViewBase;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.core.CoreAnim;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.eventbus.NotifyMainFragSelectNum;
import com.zalrolio.vod.util.ui.Pic;
import com.zalrolio.vod.util.ui.PicManager;
import com.zalrolio.vod.view.MyAdGallery;
import com.sc.tv.vod.R;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * Home menu page; click handling and focus queries work on the tile fields below.
 */
public class FragMain extends FrBaseFragment implements View.OnClickListener {
	// ****我的首页控件*************************
	public TextView main_collect_view;
	/** 本地点歌 */
	public TextView main_localSong_view;
	/** ktv录音 */
	public TextView main_ktv_record_view;
	public TextView main_phone_view;
	private TextView main_dance_view, main_type_view, main_rank_view,
			main_spell_view;
	public TextView main_singer_view;
	public View main_video_view;
	public View main_poster_bg;
	public MyAdGallery main_poster_ad;// 海报
	/**
	 * Taken from MainActivityFactory.getInstance(); the top title is hidden before most pages open
	 * and shown again in onHiddenChanged.
	 */
	private MainActivityViewBase mMainViewBase;

	/**
	 * The gallery's image views, indexed by gallery position, so focus can return to a tapped
	 * poster.
	 */
	private List<ImageView> mListImgs;
	
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_main, container, false);
		mMainViewBase = MainActivityFactory.getInstance();
		// Paired with the unregister in onDestroyView; while registered, onEventMainThread
		// receives NotifyMainFragSelectNum.
		EventBus.getDefault().register(this);
		return mView;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// ---------------------------------------------------
		main_dance_view = (TextView) v.findViewById(R.id.main_dance_view);
		main_dance_view.setOnClickListener(this);
		main_type_view = (TextView) v.findViewById(R.id.main_type_view);
		main_type_view.setOnClickListener(this);
		main_rank_view = (TextView) v.findViewById(R.id.main_rank_view);
		main_rank_view.setOnClickListener(this);
		main_singer_view = (TextView) v.findViewById(R.id.main_singer_view);
		main_singer_view.setOnClickListener(this);
		main_spell_view = (TextView) v.findViewById(R.id.main_spell_view);
		main_spell_view.setOnClickListener(this);
		main_phone_view = (TextView) v.findViewById(R.id.main_phone_view);
		main_phone_view.setOnClickListener(this);
		main_localSong_view = (TextView) v.findViewById(R.id.main_localSong_view);
		main_localSong_view.setOnClickListener(this);
		main_collect_view = (TextView) v.findViewById(R.id.main_collect_view);
		main_collect_view.setOnClickListener(this);
		main_ktv_record_view = (TextView) v.findViewById(R.id.main_ktv_record_view);
		main_ktv_record_view.setOnClickListener(this);
		main_video_view = v.findViewById(R.id.main_video_view);
		main_video_view.setOnClickListener(this);

		// ------------------更换图片--------------------------
		LogUtil.i("test 主页Fragment path="
				+ Pic.Main.getDir()
				+ "main_songlist1.png"
				+ " state="
				+ new File(Pic.Main.getDir() + "main_songlist1.png").exists());
		// The first skin image alone decides whether the whole skin set is used; the other file
		// names are not checked.
		if (new File(Pic.Main.getDir() + "main_songlist1.png").exists()) {
			setBackgroundFocused(main_dance_view, "main_dance.png",
					"main_dance2.png");
			setBackgroundFocused(main_type_view, "main_type.png",
					"main_type2.png");
			setBackgroundFocused(main_rank_view, "main_rank.png",
					"main_rank2.png");
			setBackgroundFocused(main_singer_view, "main_singer.png",
					"main_singer2.png");
			setBackgroundFocused(main_spell_view, "main_spell.png",
					"main_spell2.png");
			setBackgroundFocused(main_phone_view, "main_phone.png",
					"main_phone2.png");
			setBackgroundFocused(main_localSong_view, "main_local.png",
					"main_local2.png");
			setBackgroundFocused(main_collect_view, "main_collect.png",
					"main_collect2.png");
			setBackgroundFocused(main_ktv_record_view, "main_record.png",
					"main_record2.png");
		}
		// ---------------------------------------------------

		// ================广告===============================
		main_poster_ad = (MyAdGallery) mView.findViewById(R.id.main_poster_ad);
		// When MainActivity.isFocusGallery is set, a scroll moves focus to the poster background
		// view.
		main_poster_ad.setOnStartScollLinstener(new MyAdGallery.OnStartScollLinstener() {

			@Override
			public void onScoll() {
				if (MainActivity.isFocusGallery) {
					main_poster_bg.requestFocus();
				}
			}
		});

		main_poster_bg = mView.findViewById(R.id.main_poster_bg);

		// The same file check picks skin file names from imgsPath or drawable ids from imgs for
		// the gallery.
		if (new File(Pic.Main.getDir() + "main_songlist1.png").exists()) {
			main_poster_ad.start(getActivity(), imgsPath, null, 5000, null, 0, 0);
		} else {
			main_poster_ad.start(getActivity(), null, imgs, 5000, null, 0, 0);
		}

		// Read after start so it holds the gallery's image views.
		mListImgs = main_poster_ad.listImgs;
		main_poster_ad.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {

			@Override
			public void onItemClick(int curIndex) {

				// Index 0 adds the isNewSong flag and index 1 adds danceType 10; any other index
				// leaves imgRes at 0 and adds no page key.
				int imgRes = 0;
				Bundle bundle = new Bundle();
				switch (curIndex) {
				case 0:
					imgRes = R.drawable.new_song_bg;
					bundle.putInt("isNewSong", 1);
					break;
				case 1:
					imgRes = R.drawable.square_song_bg;
					bundle.putInt("danceType", 10);
					break;
				}
				// Remembers the tapped poster so onHiddenChanged can refocus it when this page is
				// shown again.
				oldFocusView = mListImgs.get(curIndex);
				mMainViewBase.setTopTitleVisibility(View.GONE);
				bundle.putInt("imgRes", imgRes);
				bundle.putBoolean("isSort", false);
				openPage("j", bundle, CoreAnim.none);
			}
		});
		// ========================================================
	}

	public View oldFocusView;

	@Override
	public void onClick(View v) {
		// Every tapped view is remembered here for focus restore, including the phone tile when
		// nothing opens.
		oldFocusView = v;
		switch (v.getId()) {// 各类歌曲按钮
		case R.id.main_dance_view: {
			mMainViewBase.setTopTitleVisibility(View.GONE);
			Bundle bundle = new Bundle();
			bundle.putInt("imgRes", R.drawable.dj_song_bg);
			bundle.putBoolean("isSort", false);
			// The song type string is passed through as it stands.
			bundle.putString("songType", "71|76");
			openPage("j", bundle, CoreAnim.none);
		}
			break;
		case R.id.main_collect_view: {// 收藏
			mMainViewBase.setTopTitleVisibility(View.GONE);
			Bundle bundle = new Bundle();
			bundle.putInt("imgRes", R.drawable.collect_song_bg);
			bundle.putBoolean("isSort", false);
			bundle.putBoolean("isCollect", true);
			openPage("j", bundle, CoreAnim.none);
		}
			break;
		case R.id.main_localSong_view: {//本地点歌
			mMainViewBase.setTopTitleVisibility(View.GONE);
			Bundle bundle = new Bundle();
			bundle.putInt("imgRes", R.drawable.local_song_bg_song);
			bundle.putBoolean("isSort", false);
			bundle.putInt("cloud", 0);
			bundle.putBoolean("isLocal", true);
			openPage("j", bundle, CoreAnim.none);
		}
			break;
		case R.id.main_ktv_record_view:// ktv录音
			mMainViewBase.setTopTitleVisibility(View.GONE);
			Bundle bundlektvrecord = new Bundle();
			bundlektvrecord.putString("parm", "string");
			openPage("m", bundlektvrecord,
					CoreAnim.none);
			break;
		case R.id.main_spell_view: {// 拼音点歌
			mMainViewBase.setTopTitleVisibility(View.GONE);
			Bundle bundle = new Bundle();
			bundle.putInt("callback", 100);
			openPage("c", bundle, CoreAnim.none);
		}
			break;
		case R.id.main_singer_view: {// 歌星点歌
			mMainViewBase.setTopTitleVisibility(View.GONE);
			Bundle bundlesinger = new Bundle();
			bundlesinger.putString("parm", "string");
			openPage("d", bundlesinger, CoreAnim.none);
		}
			break;
		case R.id.main_rank_view: {// 排行排行榜
			mMainViewBase.setTopTitleVisibility(View.GONE);
			Bundle bundlerank = new Bundle();
			bundlerank.putString("parm", "string");
			openPage("e", bundlerank, CoreAnim.none);
		}
			break;
		case R.id.main_type_view: {// 分类点歌
			mMainViewBase.setTopTitleVisibility(View.GONE);
			Bundle bundletype = new Bundle();
			bundletype.putString("parm", "string");
			openPage("b", bundletype, CoreAnim.none);
		}
			break;
		case R.id.main_phone_view:// 手机点歌
			// The phone page opens only when MyApplication.isWeb is set; unlike the other tiles,
			// this branch leaves the top title visible.
			if (MyApplication.isWeb) {
				Bundle bundlephone = new Bundle();
				bundlephone.putString("parm", "string");
				openPage("k", bundlephone,
						CoreAnim.none);
			}
			break;
		// The video tile opens no page; it only switches the floating video to full scale.
		case R.id.main_video_view:
			MainActivityFactory.getInstance().mAwFloatingWindow
					.setVideoScaleFull();
			break;
		}
	}

	@Override
	public void notifyShowDataFragment(Bundle bundle) {
		super.notifyShowDataFragment(bundle);
	}

	/**
	 * Only logs the count from the event.
	 */
	public void onEventMainThread(NotifyMainFragSelectNum event) {
		LogUtil.e("vpageFragmentMain: NotifyMainFragSelectNum count="
				+ event.count);
	}

	/**
	 * Both arrays follow gallery order, so index 0 and index 1 match the two cases in onItemClick.
	 */
	private String[] imgsPath = { "main_songlist1.png", "main_songlist2.png" };
	private int[] imgs = { R.drawable.main_songlist1, R.drawable.main_songlist2 };

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.e("主页,hidden=" + hidden);
		// Showing: the video returns to its default scale, the last focus comes back, and the
		// poster timer restarts.
		if (!hidden) {
			MainActivityFactory.getInstance().mAwFloatingWindow
					.setVideoScaleDefault();// 还原到默认比例
			/************ 保留当前fragment *******************/
			FragmentUtil.setFragment(this);
			if (oldFocusView != null) {
				oldFocusView.requestFocus();
			} else {
				// On the first show, focus defaults to the video tile, which is then remembered.
				main_video_view.requestFocus();
				oldFocusView = main_video_view;
			}
			mMainViewBase.setTopTitleVisibility(View.VISIBLE);
			main_poster_ad.startTimer();
		} else {
			if (main_poster_ad != null) {
				main_poster_ad.stopTimer();
			}
			if (MainActivityFactory.getInstance().mAwFloatingWindow != null) {
				MainActivityFactory.getInstance().mAwFloatingWindow
						.setVideoScaleHide();// 马上隐藏视频
			}

		}
	}

	/*********************** 以下是焦点菜单 ******************************/
	public boolean isContain(View view) {
		// Identity checks against the tile fields; poster views are tested separately by
		// isContainByPosterAd.
		if (view == main_type_view || view == main_dance_view
				|| view == main_rank_view || view == main_singer_view
				|| view == main_spell_view || view == main_localSong_view
				|| view == main_collect_view|| view == main_localSong_view
				|| view == main_video_view
				|| view == main_ktv_record_view
				|| view == main_phone_view) {
			return true;
		} else {
			return false;
		}
	}


	public boolean isContainByPosterAd(View view) {
		// Delegates to the gallery, which knows its own image views.
		return main_poster_ad.isContain(view);
	}

	public void setPosterBgVisible(int state) {
		// Any state other than View.INVISIBLE uses mode 0.
		if (state == View.INVISIBLE) {
			ViewUtil.isGONE(main_poster_bg, 2);
		} else {
			ViewUtil.isGONE(main_poster_bg, 0);
		}
	}

	/**
	 * 设置焦点背景
	 * 
	 * @param view
	 * @param pathDefault
	 * @param pathFocused
	 */
	private void setBackgroundFocused(View view, String pathDefault,
			String pathFocused) {
		// Passes Pic.Main.class so PicManager resolves both file names in the main skin group.
		PicManager
				.setBackgroundFocused(view, Pic.Main.class, pathDefault, pathFocused);
	}

}
