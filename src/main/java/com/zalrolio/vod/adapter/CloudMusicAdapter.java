/*
 * Drives a fixed page of ten cloud-download rows whose views are looked up by indexed id names and
 * tagged with their row index. updateSelectData fills the rows from a Kselected list and chooses
 * each status text from the song's PLYFLG state. For songs being downloaded, it attaches a
 * MyDownloadListener whose user tag points at the row, so progress updates repaint that row.
 * Clicks on a row's delete or download control go to DLManager and then to the
 * OnHoldClickListener, and the focus helpers move key focus among the delete buttons after such
 * changes.
 */
package com.zalrolio.vod.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.pop.popCloud.download.DownloadInfo;
import com.zalrolio.vod.pop.popCloud.download.DownloadListener;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.OnclickUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.webservice.entity.SK_Result;
import com.sc.tv.vod.R;

import java.math.BigDecimal;
import java.util.List;

public class CloudMusicAdapter implements View.OnClickListener{

	/**
	 * Holds one row's views and the song it currently shows; data is null for an unused row.
	 */
	class ViewHold {
		
		public View page_list_item = null;
		public TextView songSerial = null;
		public TextView songName = null;
		public TextView singerName = null;
		public TextView songDownload = null;
		public ImageView songDelete = null;
		public Kselected data;

		public void refresh(Kselected song,DownloadInfo downloadInfo) {
			this.data = song;
			refresh(downloadInfo);
		}

		/**
		 * Repaints the status text only when the row still holds a song with a begindownload
		 * result and the download's target path equals that song's PATH, so a listener left
		 * pointing at a row that now shows another song does not overwrite it. State 2 gets the
		 * larger w_15 text size and all other states w_10; state 4 keeps the current text.
		 */
		private void refresh(DownloadInfo downloadInfo) {
			if(data != null && data.getBegindownload() != null){
				String savePath = downloadInfo.getTargetPath();
				if(savePath != null && savePath.equals(data.getPATH())){
					int state = downloadInfo.getState();
					LogUtil.i("refresh name="+data.getSONGNAME()+"  state="+state);
					if(state == 2){
						songDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.w_15));
					}else{
						songDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.w_10));
					}
					if(state == 0) {
						songDownload.setText(MyApplication.getInstance().getString(R.string.stop));
					} else if(state == 3){
						songDownload.setText(MyApplication.getInstance().getString(R.string.pauseIng));
					}else if(state == 5) {
						songDownload.setText(MyApplication.getInstance().getString(R.string.DownloadError));
					}else if(state == 1) {
						songDownload.setText(MyApplication.getInstance().getString(R.string.waiting_download));
					} else if(state == 10){
						songDownload.setText(MyApplication.getInstance().getString(R.string.LowDiskSpace));
					}else if(state == 8){
						songDownload.setText(MyApplication.getInstance().getString(R.string.ServerException)+"1");
					}else if(state == 9){
						songDownload.setText(MyApplication.getInstance().getString(R.string.ServerException)+"2");
					}else if(state == 11){
						songDownload.setText(MyApplication.getInstance().getString(R.string.DiskWriteFailed));
					}else if(state == 4){
						// 状态4时保持原有文字
					}else if(state == 2){
						// Percent is progress*100/total rounded half-up to two places: 512 of 2048
						// gives 25.0%, and 1 of 3 gives 33.33%; a non-positive total shows 0%.
						if(downloadInfo.getTotalLength() > 0){
							BigDecimal rawPercent = new BigDecimal(downloadInfo.getProgress()*100.0F/downloadInfo.getTotalLength());
							double percent = rawPercent.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							songDownload.setText(percent+"%");
						}else{
							songDownload.setText("0%");
						}
					}
				}
			}
		}
	}
	
	
	private Context mContext;
	private ViewHold[] mPageListItems;
	private List<Kselected> mSelects;
	/**
	 * Number of rows on the page; it sizes mPageListItems and bounds every row loop and click
	 * index.
	 */
	private int show_limit = 10;
	/**
	 * Row of the last delete click, used by setDeleteFocus; -1 until a delete happens.
	 */
	private int clickPos = -1;
	

	public CloudMusicAdapter(Context context,View contentView) {
		this.mContext = context;
		mPageListItems = new ViewHold[show_limit];
		for (int i=0;i<show_limit;i++) {
			mPageListItems[i] = new ViewHold();
			// Ids are resolved by name through ResManager.id for indexes 0 to 9, covering
			// page_song_item, song_serial, song_name, song_singer, song_download and song_delete;
			// the index tag set on each view is how onClick finds the row.
			mPageListItems[i].page_list_item = contentView.findViewById(ResManager.id("page_song_item" + i));
			mPageListItems[i].page_list_item.setTag(i);
			mPageListItems[i].songSerial = (TextView) contentView.findViewById(ResManager.id("song_serial" + i));
			mPageListItems[i].songSerial.setClickable(false);
			mPageListItems[i].songSerial.setTag(i);
			mPageListItems[i].songName = (TextView) contentView.findViewById(ResManager.id("song_name" + i));
			mPageListItems[i].songName.setClickable(false);
			mPageListItems[i].songName.setTag(i);
			mPageListItems[i].singerName = (TextView) contentView.findViewById(ResManager.id("song_singer" + i));
			mPageListItems[i].singerName.setClickable(false);
			mPageListItems[i].singerName.setTag(i);
			mPageListItems[i].songDownload = (TextView) contentView.findViewById(ResManager.id("song_download" + i));
			mPageListItems[i].songDownload.setTag(i);
			mPageListItems[i].songDownload.setOnClickListener(this);
			mPageListItems[i].songDelete = (ImageView) contentView.findViewById(ResManager.id("song_delete" + i));
			mPageListItems[i].songDelete.setTag(i);
			mPageListItems[i].songDelete.setOnClickListener(this);
		}
	}
	
	
	/**
	 * Rows at an index below the list size show the song and their controls, and the rest have
	 * data cleared and are hidden, so a list of 4 leaves rows 4 to 9 hidden. Only the first ten
	 * entries are shown, and the list is kept for the focus helpers.
	 */
	public void updateSelectData(List<Kselected> selects){
		this.mSelects = selects;
		for (int i = 0; i < show_limit; i++) {
			if(i < selects.size()){
				Kselected kselected = selects.get(i);
				mPageListItems[i].data = kselected;
				int state = kselected.getPLYFLG();
				if (state == DLManager.DOWNLOADING) {
					mPageListItems[i].songDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.w_15));
				} else {
					mPageListItems[i].songDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.w_10));
				}
				if (state == DLManager.ERROR) {
					mPageListItems[i].songDownload.setText(MyApplication.getInstance().getString(
							R.string.downloadDefeat));
				} else if (state == DLManager.NOT_AVAILABLE) {
					mPageListItems[i].songDownload.setText(MyApplication.getInstance().getString(
							R.string.noAvailableNetwork));
				} else if (state == DLManager.NOT_EXIST) {
					mPageListItems[i].songDownload.setText(MyApplication.getInstance().getString(
							R.string.DidntCloudMvResources));

				} else if (state == DLManager.NOT_STARAT) {
					mPageListItems[i].songDownload.setText(MyApplication.getInstance().getString(
							R.string.waiting_download));
				} else if (state == 10) {
					mPageListItems[i].songDownload.setText(MyApplication.getInstance().getString(
							R.string.LowDiskSpace));
				} else if (state == 8) {
					mPageListItems[i].songDownload.setText(MyApplication.getInstance().getString(
							R.string.ServerException) + "1");
				} else if (state == 9) {
					mPageListItems[i].songDownload.setText(MyApplication.getInstance().getString(
							R.string.ServerException) + "2");
				} else if (state == 11) {
					mPageListItems[i].songDownload.setText(MyApplication.getInstance().getString(
							R.string.DiskWriteFailed));
				} else if (state == DLManager.DOWNLOADING) {
					SK_Result mResult = kselected.getBegindownload();
					if (mResult != null) {
						String path = kselected.getPATH();
						DownloadInfo downloadInfo = DLManager.getInstance().getHttpDownloadInfo(path);
						if (null != downloadInfo) {
							if (state == 2) {
								String url = mResult.getUrl();
								KtvLog.d("name=" + kselected.getSONGNAME() + " refresh UI url=" + url + " path=" + path);
								mPageListItems[i].refresh(kselected,downloadInfo);
								DownloadListener downloadListener = DLManager.getInstance().getDownloadListener(path);
								if (downloadListener == null) {
									downloadListener = new MyDownloadListener();
									downloadListener.setUserTag(mPageListItems[i]);
									DLManager.getInstance().addDownloadListener(path, downloadListener);
								}else{
									downloadListener.setUserTag(mPageListItems[i]);
								}
							} 
						}
					} else {
						mPageListItems[i].songDownload.setText(MyApplication.getInstance().getString(
								R.string.connecting));
					}
				}
				mPageListItems[i].songName.setText(kselected.getSONGNAME());
				mPageListItems[i].singerName.setText(kselected.getSINGER());
				
				
				ViewUtil.isGONE(mPageListItems[i].page_list_item, 0);
				ViewUtil.isGONE(mPageListItems[i].songDownload, 0);
				ViewUtil.isGONE(mPageListItems[i].songDelete, 0);
			}else{
				mPageListItems[i].data = null;
				ViewUtil.isGONE(mPageListItems[i].page_list_item, 1);
				ViewUtil.isGONE(mPageListItems[i].songDownload, 1);
				ViewUtil.isGONE(mPageListItems[i].songDelete, 1);
			}
		}
	}
	
	/**
	 * 功能：焦点控制 
	 * */
	public void setDeleteFocus(){
		// If the clicked row's delete button is no longer visible, as when removing the last song
		// leaves that row hidden, focus moves to the row above and clickPos follows it. With three
		// songs, deleting row 2 hides row 2, so row 1's delete button gets focus.
		if(clickPos != -1){
			if(mPageListItems[clickPos].songDelete.getVisibility() == View.VISIBLE){
				mPageListItems[clickPos].songDelete.requestFocus();
			}else{
				if(clickPos > 0){
					if(mPageListItems[clickPos-1].songDelete.getVisibility() == View.VISIBLE){
						mPageListItems[clickPos-1].songDelete.requestFocus();
						clickPos --;
					}
				}
			}
		}
	}
	/**
	 * 功能：焦点控制 
	 * */
	public boolean setLastItemFocus(){
		// mSelects is read directly, so updateSelectData must have run first; an empty list
		// returns false without moving focus.
		boolean focused = false;
		if(mSelects.size() > 0){
			mPageListItems[mSelects.size() - 1].songDelete.requestFocus();
			focused = true;
		}
		return focused;
	}
	
	public boolean setRightFocus(View v){
		// Handles moves from the delete or download control of rows 0 to 4. With fewer than six
		// songs it returns true without moving focus. Otherwise, row k, for k from 1 to 4, sends
		// focus to the last song's delete button and returns true when the size is below 6 plus k;
		// with 7 songs, row 2 focuses row 6. Row 0 with six or more songs, larger lists and all
		// other views return false.
		if(mSelects.size() > 0){
			int size = mSelects.size();
			if(v.getId() == R.id.song_delete0 || v.getId() == R.id.song_download0){
				if(size < 6){
					return true;
				}else{
					return false;
				}
			}else if(v.getId() == R.id.song_delete1 || v.getId() == R.id.song_download1){
				if(size < 6){
					return true;
				}else{
					if(size < 7){
						mPageListItems[size - 1].songDelete.requestFocus();
						return true;
					}else{
						return false;
					}
				}
			}else if(v.getId() == R.id.song_delete2 || v.getId() == R.id.song_download2){
				if(size < 6){
					return true;
				}else{
					if(size < 8){
						mPageListItems[size - 1].songDelete.requestFocus();
						return true;
					}else{
						return false;
					}
				}
			}else if(v.getId() == R.id.song_delete3 || v.getId() == R.id.song_download3){
				if(size < 6){
					return true;
				}else{
					if(size < 9){
						mPageListItems[size - 1].songDelete.requestFocus();
						return true;
					}else{
						return false;
					}
				}
			}else if(v.getId() == R.id.song_delete4 || v.getId() == R.id.song_download4){
				if(size < 6){
					return true;
				}else{
					if(size < 10){
						mPageListItems[size - 1].songDelete.requestFocus();
						return true;
					}else{
						return false;
					}
				}
			}
		}
		return false;
	}
	
	
	@Override
	public void onClick(View v) {
		if(!OnclickUtil.isFastDoubleClick()){
			int pos = (Integer) v.getTag();
			ViewHold viewHold = mPageListItems[pos];
			// The tag gives the row index; an index outside the page, or a row without a song, is
			// ignored.
			if(pos < 0 || pos >= show_limit || viewHold.data == null){
				return;
			}
			Kselected select = viewHold.data;
			// clickPos is saved so setDeleteFocus can restore focus after the removal. Both
			// branches call holdClickListener without a null check, so setOnHoldClickListener must
			// be called before any row can be clicked.
			if (v == viewHold.songDelete) {
				clickPos = pos;
				DLManager.getInstance().removeDownloadTask(select,true);
				holdClickListener.onHoldClick();
			}else if (v == viewHold.songDownload) {
				DLManager.getInstance().restartTask(select);
				holdClickListener.onHoldClick();
			}
		}
	}
	private OnHoldClickListener holdClickListener;
	public void setOnHoldClickListener(OnHoldClickListener holdClickListener){
		this.holdClickListener = holdClickListener;
	}
	
	public interface OnHoldClickListener{
		public void onHoldClick();
	}
	
	private class MyDownloadListener extends DownloadListener{
		@Override
		public void onProgress(DownloadInfo downloadInfo) {
			if(downloadInfo != null){
				String networkSpeed;
				// Speeds below 0.01 are logged as "0:00". Progress is only logged here; the row
				// repaint goes through the ViewHold set as user tag.
				if(downloadInfo.getNetworkSpeed() < 0.01f){
					networkSpeed = "0:00";
				}else{
					networkSpeed = Formatter.formatFileSize(mContext, downloadInfo.getNetworkSpeed());
				}
				if(downloadInfo.getTotalLength() > 0){
					BigDecimal rawPercent = new BigDecimal(downloadInfo.getProgress()*100.0F/downloadInfo.getTotalLength());
					double percent = rawPercent.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					LogUtil.d("CloudMusicAdapter "+mContext.getString(R.string.download_speed_text, " "+networkSpeed+"/s ", " "+percent+"%"));
				}else{
					LogUtil.d("CloudMusicAdapter "+mContext.getString(R.string.download_speed_text, " 0:00/s ", " 0%"));
				}
			}
			if(getUserTag() != null){
				ViewHold	 holder = (ViewHold) getUserTag();
				holder.refresh(downloadInfo);
			}

			
		}

		@Override
		public void onFinish(DownloadInfo downloadInfo) {
			// Unbinding the listener for the finished path means a later updateSelectData creates
			// a fresh one if that path downloads again.
			DLManager.getInstance().removeDownloadListener(downloadInfo.getTargetPath());
		}

		@Override
		public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
			LogUtil.i("CloudMusicAdapter MyDownloadListener-下载错误:"+errorMsg);
		}
	}
}
