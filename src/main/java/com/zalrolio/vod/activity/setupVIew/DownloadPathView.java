/*
 * Builds the settings page that lists each mounted external disk as a selectable download target
 * and offers a button that deletes cached songs from the internal song folder. The rows are
 * rebuilt from the application's disk list every time the page is shown. A row's tag is its index
 * in that list and in checkBoxs, so a click maps straight back to the disk and its checkbox.
 * Choosing a disk stores the text of its .usbId file as the storage preference and re-initialises
 * the root path. Clearing runs on a worker thread that deletes song files and their database
 * records, then returns to the main thread to close the loading dialog.
 */
package com.zalrolio.vod.activity.setupVIew;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.PublicSongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.dialog.Dialog_loading;
import com.zalrolio.vod.entity.DiskInfo;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.util.StorageUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.sc.tv.vod.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sc.common.lib.ScFile;

public class DownloadPathView extends ViewStubBase implements OnClickListener{
	protected static final String TAG = DownloadPathView.class.getSimpleName();
	private Context mContext;
	private View mView;
	private ViewStub viewStub;
	private RelativeLayout downloadPath_view;
	/**
	 * One checkbox per disk row, in row order; it is cleared and refilled on every rebuild so
	 * index i always matches the row tagged i.
	 */
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	/**
	 * Created lazily by showLoading and reused for later clears; it is dismissed through the
	 * main-looper handler once deletion ends.
	 */
	private Dialog_loading mLoading;
	private TextView clear_sdcardSong;
	private ResManager mResManager;
	
	public DownloadPathView(Context mContext, ViewStub viewStub) {
		super();
		this.mContext = mContext;
		this.viewStub = viewStub;
		mResManager = ResManager.getInstance();
	}

	@Override
	public void showView() {
		// A ViewStub can be inflated only once, so the inflated view is kept and later calls just
		// make it visible again.
		if(mView == null){
			mView = viewStub.inflate();
			downloadPath_view = (RelativeLayout) mView.findViewById(R.id.downloadPath_view);
			clear_sdcardSong = (TextView) mView.findViewById(R.id.clear_sdcardSong);
			clear_sdcardSong.setOnClickListener(this);
			mResManager.setText(clear_sdcardSong, R.string.ClearCachedSongs, R.dimen.w_40);
			
			TextView clear_sdcardSong_msg = (TextView) mView.findViewById(R.id.clear_sdcardSong_msg);
			mResManager.setText(clear_sdcardSong_msg, R.string.ClearCachedSongsMsg, R.dimen.w_30);
		}
		mView.setVisibility(View.VISIBLE);
		
		// Rows are rebuilt on every show so the current disk list and the saved preference are
		// reflected.
		addDownloadPathView();
	}

	private void addDownloadPathView() {
		// Old rows and their checkboxes are dropped first; otherwise repeated shows would stack
		// duplicate rows and leave stale entries in checkBoxs.
		downloadPath_view.removeAllViews();
		checkBoxs.clear();
		List<DiskInfo> infoList = MyApplication.getInstance().getDiskInfoList();
		if(infoList.size() > 0){
			DiskInfo diskInfo = null;
			View view = null;
			int margin = 0;
			for(int i = 0; i < infoList.size(); i++){
				diskInfo = infoList.get(i);
				view = LayoutInflater.from(mContext).inflate(R.layout.page_downloadpath_item, null);

				View downloadpath_item = view.findViewById(R.id.downloadpath_item);
				// The tag is the disk's index; onClick uses it to look the disk up again and to
				// choose which checkbox to tick.
				downloadpath_item.setTag(i);
				downloadpath_item.setOnClickListener(this);
				
				TextView downloadpath_name = (TextView) view.findViewById(R.id.downloadpath_name);
				// The label number starts at 1, so the first disk in the list shows as number 1.
				ResManager.setTextStrNotAddCache(downloadpath_name, "外部存储" + (i + 1), R.dimen.w_45);
				
				TextView downloadpath_space = (TextView) view.findViewById(R.id.downloadpath_space);
				String availableSpace = StorageUtil.getAvailableUSBMemorySizeStr(diskInfo.getPath());
				String totalSpace = StorageUtil.getTotalUSBMemorySizeStr(diskInfo.getPath());
				ResManager.setTextStrNotAddCache(downloadpath_space, availableSpace + "/" + totalSpace, R.dimen.w_45);
				
				CheckBox downloadpath_cb = (CheckBox) view.findViewById(R.id.downloadpath_cb);
				String useStorage = SharedPreferencesUtil.getUseStorage(mContext);
				// A disk is matched to the saved preference by the text of the .usbId file at its
				// root, not by its mount path.
				String readStr = FileUtil.readFile(diskInfo.getPath() + "/" + ".usbId");
				if(readStr.equals(useStorage)){//下载路径与当前存储的一样,设置为选中状态
					downloadpath_cb.setChecked(true);
				}
				checkBoxs.add(downloadpath_cb);
				
				int w = (int) mContext.getResources().getDimension(R.dimen.w_1180);
				int h = (int) mContext.getResources().getDimension(R.dimen.h_64);
				int marginTop = (int) mContext.getResources().getDimension(R.dimen.h_15);
				LayoutParams params = new LayoutParams(w, h);
				// Rows are stacked by hand inside the RelativeLayout: row i gets a top margin of
				// i*(h+marginTop). With h at 64 px and the gap at 15 px, row 0 sits at 0, row 1 at
				// 79 and row 2 at 158.
				if(i > 0){
					margin += marginTop + h;
					params.topMargin = margin;
				}
				view.setLayoutParams(params);
				
				View setup_line = view.findViewById(R.id.setup_line);
				// The separator flag is 0 for every row but the last and 1 for the last row.
				if(i < infoList.size() - 1){
					ViewUtil.isGONE(setup_line, 0);
				}else{
					ViewUtil.isGONE(setup_line, 1);
				}
				
				downloadPath_view.addView(view);
			}
		}else{
			// With no disks, a centred gray message replaces the list. It has no
			// downloadpath_item, and the focus methods below use that to fall back to the clear
			// button.
			TextView noView = new TextView(mContext);
			String lan = SharedPreferencesUtil.getLangage_key(mContext);
			// Only the zh_tw language key gets the traditional-script text; every other key gets
			// the simplified one.
			if("zh_tw".equals(lan)){
				noView.setText("未找到外部存儲，歌曲不能下載\n請接入硬盤或者U盤等設備");
			}else{
				noView.setText("未找到外部存储，歌曲不能下载\n请接入硬盘或者U盘等设备");
			}
			noView.setTextColor(Color.GRAY);
			noView.setTextSize(22);
			noView.setGravity(Gravity.CENTER);
			downloadPath_view.addView(noView);
			
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = (int) mContext.getResources().getDimension(R.dimen.h_300);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			noView.setLayoutParams(params);
		}
	}

	@Override
	public void hideView() {
		if(mView != null){
			mView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The clear button is told apart by its id; every other click that carries a tag comes
		// from a disk row.
		if(v.getId() == R.id.clear_sdcardSong){
			Dialog_confirmation dialog_confirmation = new Dialog_confirmation(mContext, R.style.CustomDialog);
			dialog_confirmation.setMessage(mContext.getString(R.string.ClearCachedSongsConfirm));
			dialog_confirmation.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//显示正在清除缓存歌曲Loading
					showLoading(mContext.getString(R.string.ClearingCachedSongs));
					// This returns at once after handing the work to a background thread; the
					// loading dialog stays up until that thread posts its dismissal.
					deleteSdcardSong();//删除sdcard路径的歌曲
				}
			});
			dialog_confirmation.setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog_confirmation.show();
		}else if(v.getTag() != null){
			// The disk list is read again here, so pos points at the right disk only if the list
			// has not changed since the rows were built.
			int pos = (int) v.getTag();
			List<DiskInfo> infoList = MyApplication.getInstance().getDiskInfoList();
			DiskInfo info = infoList.get(pos);
			String readStr = FileUtil.readFile(info.getPath() + "/" + ".usbId");
			// The preference holds the .usbId text, which is the same value addDownloadPathView
			// compares against. initRootPath is called after the preference is written.
			SharedPreferencesUtil.setUseStorage(mContext, readStr);
			MyApplication.getInstance().initRootPath();
			// Exactly one box ends up ticked, so the rows behave like radio buttons.
			for(int i = 0; i < checkBoxs.size(); i++){
				if(i == pos){
					checkBoxs.get(i).setChecked(true);
				}else{
					checkBoxs.get(i).setChecked(false);
				}
			}
		}
	}

	/**
	 * 删除sdcard路径的歌曲
	 */
	private void deleteSdcardSong(){
		// Deletion runs off the UI thread on the shared normal pool, and UI updates go back
		// through handlers afterwards.
		ThreadFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					KsongDao ksongDao = KsongDao.getInstance();
					String sdcardSongsDir = "/mnt/sdcard/songs/";
					Log.i(TAG, "deleteSdcardSong sdcardSongsDir = " + sdcardSongsDir);
					if(ScFile.exist(sdcardSongsDir)){
						List<String> videoList = new ArrayList<String>();
						File songDir = new File(sdcardSongsDir);
						// FileUtil.getVideoFile fills videoList from songDir, and each entry is
						// then treated as a file path.
						FileUtil.getVideoFile(videoList, songDir);
						Log.i(TAG, "deleteSdcardSong videoList.size = " + videoList.size());
						for(int j = 0; j < videoList.size(); j++){
							String songPath = videoList.get(j);
							Log.i(TAG, "deleteSdcardSong songPath = " + songPath);
							// The song number is the file name without its extension. For
							// /mnt/sdcard/songs/12345.mp4, index is at the last slash and last is
							// at the dot, which gives 12345.
							int index = songPath.lastIndexOf("/");
							int last = songPath.lastIndexOf(".");
							String songNo = songPath.substring(index + 1, last);
							// Only numeric names are looked up in the song table; other files skip
							// the database cleanup but are still deleted below.
							if(StringUtil.isNumericPt(songNo)){
								Ksong ksong = ksongDao.getSongBySONGNO(songNo);
								if(ksong != null){
									//歌曲设置为不在本地存在
									if(ksongDao.isUserSong(ksong.getSONGBM())){
										KsongDao.getInstance().deleteManagerSong(ksong.getSONGBM());
									}else{
										KsongDao.getInstance().updateSongCLOUD(ksong.getSONGBM(), 1, 0, songPath);
									}
									PublicSongDao.getInstance().deletePublicSongBySongbm(ksong.getSONGBM());
									//从已点歌曲中移除
									SelectedDao.getInstance().deleteSelectedBySongBM(ksong.getSONGBM());
									//从下载任务中移除
									DLManager.getInstance().deleteBySongbm(ksong.getSONGBM());
								}
							}
							Log.i(TAG, "deleteSdcardSong delete songPath = " + songPath);
							// The file is deleted whether or not a matching record was found.
							FileUtil.deleteSongFile(songPath);
						}
					}
				} catch (Exception e) {
					// A failure stops the scan at that point, but the code after the catch still
					// runs, so the loading dialog is closed even then.
					e.printStackTrace();
				}

				// MainActivity is asked to recount the selected songs, because records may have
				// been removed from the selected list above.
				HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.QUERY_SELECT_SONG_COUNT, 0L);
				// Posting through the main-looper handler moves the dismissal and the toast onto
				// the UI thread, one second after the work ends.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mLoading != null){
							mLoading.dismiss();
						}
						LogUtil.Toast(mContext, mContext.getString(R.string.ClearFinish));
					}
				}, 1000);
			}
		});
	}
	
	/**
	 * This handler is bound to the main looper, so Runnables posted from the worker thread in
	 * deleteSdcardSong run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){};
	
	@Override
	public boolean isShow() {
		if(mView != null && mView.getVisibility() == View.VISIBLE){
			return true;
		}else{
			return false;
		}
	}

	public void reflashPath() {
		addDownloadPathView();
	}

	/**
	 * Focus goes to the first disk row. When there are no disks, the only child is the message
	 * view, and focus falls back to the clear button.
	 */
	public void setFirstFocus() {
		View downloadpath_item;
		if(downloadPath_view.getChildCount() > 0){
			View child = downloadPath_view.getChildAt(0);
			downloadpath_item = child.findViewById(R.id.downloadpath_item);
			if(downloadpath_item != null){
				downloadpath_item.requestFocus();
			}else{
				clear_sdcardSong.requestFocus();
			}
		}else{
			clear_sdcardSong.requestFocus();
		}
	}
	
	/**
	 * This is true only for the disk row tagged 0, which the caller can use to tell that focus is
	 * on the first row.
	 */
	public boolean isFirstFocused(View v) {
		if(v.getId() == R.id.downloadpath_item && v.getTag() != null){
			int pos = (int) v.getTag();
			if(pos == 0){
				return true;
			}
		}
		return false;
	}

	/**
	 * This returns false when there are no children or the last child has no disk row, so the
	 * caller can move focus elsewhere.
	 */
	public boolean setLastFocus() {
		View downloadpath_item = null;
		View child = null;
		if(downloadPath_view.getChildCount() > 0){
			child = downloadPath_view.getChildAt(downloadPath_view.getChildCount() - 1);
			downloadpath_item = child.findViewById(R.id.downloadpath_item);
			if(downloadpath_item != null){
				downloadpath_item.requestFocus();
				return true;
			}
		}
		return false;
	}

	/**
	 * This moves focus from the last disk row to the clear button and returns true; for any other
	 * view it does nothing and returns false.
	 */
	public boolean setClearSongFocus(View v) {
		if(v.getId() == R.id.downloadpath_item && v.getTag() != null){
			int pos = (int) v.getTag();
			if(pos == downloadPath_view.getChildCount() - 1){
				clear_sdcardSong.requestFocus();
				return true;
			}
		}
		return false;
	}

	/**
	 * One dialog instance is reused and made non-cancelable, so it cannot be closed by the user
	 * while deletion runs.
	 */
	private void showLoading(String message){
		if(mLoading == null){
			mLoading = new Dialog_loading(mContext);
		}
		mLoading.setMessage(message);
		mLoading.setCancelable(false);
		mLoading.show();
	}
	
}
