/*
 * Lets the user record a karaoke take of the currently playing selected song and browse saved
 * recordings page by page. Start, re-record and stop clicks pass storage and count checks and a
 * confirmation popup, then go to a RecordListener that the host must set through
 * SetOnRecordListener, since it is called without a null check. After recording,
 * setRecordEnd(true) runs save(), which waits for RecordSrv to finish, checks the temporary file
 * and then copies it into the record directory and adds a row on a pool thread. Each list change
 * sends SHOW_DATA to mHandler, which recounts records, resets the counter to page 1 and rebuilds
 * or refreshes the pager.
 */
package com.zalrolio.vod.fragmentframe.record;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.adapter.mypageAdapter.record.RecordPageAdapter;
import com.zalrolio.vod.adapter.mypageAdapter.record.baseAdapter.RecordMusicBaseAdapter;
import com.zalrolio.vod.dao.RecordSongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dao.USBSongDao;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.record.comfirm.PopRecordConfirm;
import com.zalrolio.vod.fragmentframe.record.download.PopRecordDownload;
import com.zalrolio.vod.pop.popRecord.RecordSrv;
import com.zalrolio.vod.pop.popRecord.RecordUtil;
import com.zalrolio.vod.util.DateUtil;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvDeleteSongAndFile;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.view.slideView.LtViewPager;
import com.zalrolio.vod.view.slideView.SingerListView;
import com.sc.tv.vod.R;

import java.io.File;

import sc.common.lib.ScFile;

public class FragRecord extends FrBaseFragment implements View.OnClickListener{
	public static final int EXAMINE_LOADING = 20;
	private View mView;
	private TextView recordStart;
	private TextView recordTime;//显示录音时间
	private TextView page_song_up;
	private TextView page_pageNum;
	private RecordPageAdapter viewPagerAdapter;
	private SingerListView mSingerListView;
	
	
	/**
	 * Total saved recordings and page count, both recomputed by initPage on each SHOW_DATA.
	 */
	private int ksum;
	int kpageNo;
	private int num;
	/**
	 * Page shown in the counter, set 1-based by updatePageNumberView; the up and down buttons
	 * clamp it to the range 0..kpageNo.
	 */
	private int pageIndex = 0;
	int offset = 0;
	/**
	 * Used by initPage for the page count and passed to RecordPageAdapter as the page size.
	 */
	int show_limit = 6;//每页显示数量
	
	
	private static final int SHOW_DATA = 1;
	private static final int SAVE_RECORD_FILE =2;    //保存录音文件

	private static final int SHOW_TOAST = 3;           //录音时间小于30秒
	/**
	 * Set when the confirm popup starts a take; a second start click then re-records and clears
	 * it, and save() and setRecordEnd(false) also clear it.
	 */
	private boolean isStartClick = false;                //录音开始按钮是否已经点击过

	RecordSongDao mRecordSongDao;//单例
	Kselected mSelected;//已点表 录音专用 选歌时候的选歌对象
	/**
	 * Built without a Looper, so it runs on the thread that creates the fragment; pool threads
	 * post here for list reloads and toasts. SHOW_DATA calls initPage first because
	 * updatePageNumberView and init both read kpageNo.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATA:
				initPage();
				updatePageNumberView(1);
				init();
				break;
			case SAVE_RECORD_FILE:
				save();
				break;
			case SHOW_TOAST:
				LogUtil.Toast(getActivity(),"录音时长不足30秒，请重新录音！");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Built in onCreateView from the list view and used only by onHolderShare.
	 */
	OSS_ShareManager mShareManager;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRecordSongDao=RecordSongDao.getInstance();
		mView = inflater.inflate(R.layout.fragment_record, container, false);
		recordStart = (TextView) mView.findViewById(R.id.record_start);
		TextView recordStop = (TextView) mView.findViewById(R.id.record_stop);
		recordStart.setOnClickListener(this);
		recordStop.setOnClickListener(this);
		recordTime = (TextView) mView.findViewById(R.id.record_time);
		page_song_up = (TextView) mView.findViewById(R.id.page_song_up);
		TextView page_song_down = (TextView) mView.findViewById(R.id.page_song_down);
		page_song_up.setOnClickListener(this);
		page_song_down.setOnClickListener(this);
		
		TextView record_back = (TextView) mView.findViewById(R.id.page_back);
		record_back.setOnClickListener(this);
		page_pageNum = (TextView) mView.findViewById(R.id.page_pageNum);
		mSingerListView = SingerListView.getView(getActivity(), mView,R.id.page_body);
		mSingerListView.setOnPageChangeListener(pageChangeListener);
		mShareManager=new OSS_ShareManager(getActivity(),mSingerListView);
		return mView;
	}
	

	/**
	 * ksum is nonzero only after a SHOW_DATA message, whose init call also creates the adapter, so
	 * the adapter exists on the first branch.
	 */
	public void setFocusView() {
		if (ksum != 0) {
			viewPagerAdapter.setFirstItemFocus();
		}else {
			page_song_up.requestFocus();
		}
	}
	
	@Override
	public void onClick(View vw) {
		if (vw.getId()==R.id.page_back) {
			popToBack();
		}else if (vw.getId()==R.id.page_song_up) {
			// Clamps at 0, for example 1 becomes 0 and 0 stays 0; after the clamp the check below
			// always passes.
			pageIndex=pageIndex-1<0?0:pageIndex-1;
			if (pageIndex>=0) {
				LogUtil.i("上一页:"+pageIndex);
				mSingerListView.scrollToPrevPage(false);
			}
		}else if (vw.getId()==R.id.page_song_down) {
			// Clamps at kpageNo, for example with 3 pages index 3 stays 3; the pager callback then
			// overwrites pageIndex with the page it reaches.
			pageIndex=pageIndex+1>kpageNo?kpageNo:pageIndex+1;
			if (pageIndex<=kpageNo) {
				LogUtil.i("下一页:"+pageIndex);
				mSingerListView.scrollToNextPage(false);
			}
		}else if (vw.getId()==R.id.record_start) {
			// The external card, the record count and the hard memory limit each stop the click;
			// the memory warning below only shows a toast and lets recording go on.
			if (!MyApplication.isExternalExist) {
				LogUtil.Toast(getActivity(),"请插入外置SD卡！");
				return;
			}
			if (mRecordSongDao.exceedThousand()) {
				LogUtil.Toast(getActivity(),"录音超过100首歌曲，请先删掉部分录音歌曲");
				return;
			}
			if (!KtvDeleteSongAndFile.isEnoughMemory()) {
				LogUtil.Toast(getActivity(),"内存不足，不能录音");
				return;
			}
			if (!KtvDeleteSongAndFile.isEnoughMemoryWarn()) {
				LogUtil.Toast(getActivity(),getActivity().getString(R.string.record_not_memory_warn));
			}
			// Read again on each click and kept in the field for the confirm callbacks, rerecord
			// and save, which takes its song code for the file name.
			mSelected =SelectedDao.getInstance().getSelectedPlayingSong();
			if(mSelected != null)
			{
				if (!isStartClick) {
					PopRecordConfirm mPopRecordConfirm=new PopRecordConfirm(getActivity());
					mPopRecordConfirm.SetOnConfirmListener(mConfirmListener);
					mPopRecordConfirm.show(mView,true);
					// This anonymous listener sets isStartClick before it starts recording;
					// mConfirmListener, set before show, starts recording without touching the
					// flag.
					mPopRecordConfirm.SetOnConfirmListener(new PopRecordConfirm.ConfirmListener() {

						@Override
						public void onConfirm(PopupWindow pop) {
							//点击开始录音按钮
							isStartClick = true;
							mRecordListener.startRecord(mSelected);

							pop.dismiss();
						}

						@Override
						public void onCancel(PopupWindow pop) {
							pop.dismiss();
						}
					});
				}else {
					// Clearing the flag here means the next start click shows the confirmation
					// popup again.
					isStartClick = false;
					mRecordListener.reRecord(mSelected);
				}
				
			}else{
				// With no playing song, the popup is shown with false, and on confirm
				// mConfirmListener passes the null mSelected to startRecord.
				PopRecordConfirm mPopRecordConfirm=new PopRecordConfirm(getActivity());
				mPopRecordConfirm.SetOnConfirmListener(mConfirmListener);
				mPopRecordConfirm.show(mView,false);
			}
		}else if (vw.getId()==R.id.record_stop) {
			mRecordListener.endRecord();
		}
	}

	@Override
	public void notifyShowDataFragment(Bundle bundle) {
		super.notifyShowDataFragment(bundle);
		// The reload is queued on the handler, so the focus request below runs before the list is
		// rebuilt.
		mHandler.sendEmptyMessage(SHOW_DATA);
		recordStart.requestFocus();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown again, registers itself with FragmentUtil, sets the main highlight resource
		// and reloads the list.
		if (!hidden) {
			FragmentUtil.setFragment(this);
			((MainActivity)getActivity()).mainUpView.setUpRectResource(R.color.tm);
			mHandler.sendEmptyMessage(SHOW_DATA);
		}
	}
	
	public interface RecordListener {
		public void playRecord(Krecord ksong);
		public void startRecord(Kselected ksong);
		public void reRecord(Kselected ksong);
		public void endRecord();
	}
	private RecordListener mRecordListener;
	public void SetOnRecordListener(RecordListener listener) {
		mRecordListener = listener;
	}
	
	/**
	 * Given to RecordPageAdapter; play, download and share first check that the local file exists
	 * through checkNoExist, while delete does not.
	 */
	RecordMusicBaseAdapter.RecordSongHolderClickListener mHolderClickListener=new RecordMusicBaseAdapter.RecordSongHolderClickListener() {
		
		@Override
		public void onHolderPlayRecord( final Krecord result) {
			if (!checkNoExist(RecordUtil.getLocalPath(result))) {
				mRecordListener.playRecord(result);
			}
		}
		
		@Override
		public void onHolderDelete(final Krecord result) {
			final Dialog_confirmation mPopupWindowConfirm = new Dialog_confirmation(getActivity(),R.style.CustomDialog);
			mPopupWindowConfirm.setMessage("确定删除录音歌曲？");
			mPopupWindowConfirm.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// File removal and the row delete run on a pool thread; the reload is posted
					// to mHandler because the views can't be touched from that thread.
					ThreadFactory.getNormalPool().execute(new Runnable() {
						
						@Override
						public void run() {
							String path =RecordUtil.getLocalPath(result);
							LogUtil.e("删除录音:"+path+"  result.getXH()="+result.getXH());
							ScFile.remove(path);
							mRecordSongDao.deleteRecordById(result.getXH());
							mHandler.sendEmptyMessage(SHOW_DATA);
						}
					});
				}
			});
			mPopupWindowConfirm.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			mPopupWindowConfirm.show();
		}
		
		@Override
		public void onHolderDownload(Krecord result) {
			if (!checkNoExist(RecordUtil.getLocalPath(result))) {
				// Download needs a USB path; when it is null only a toast is shown.
				String mUsbPath = USBSongDao.getInstance().getUsbPath();
				if(mUsbPath != null)
				{
					PopRecordDownload mPopRecordDownload = new PopRecordDownload(getActivity());
					mPopRecordDownload.show(mSingerListView,result,mUsbPath, 0);
				}else{
					LogUtil.Toast(getActivity(), "请插入U盘！");
				}
			}
		}
		
		@Override
		public void onHolderShare(Krecord result) {
			if (!checkNoExist(RecordUtil.getLocalPath(result))) {
				mShareManager.share(result);
			}
		}
	};
	
	//更新录音总数ksum及总页数kpageNo
	private void initPage() {
		ksum = RecordSongDao.getInstance().getRecordCount();
		// Ceiling division with a minimum of one page: 0 records give 1 page, 6 give 1, 7 give 2,
		// 13 give 3.
		kpageNo=ksum<show_limit?1:ksum%show_limit==0?ksum/show_limit:ksum/show_limit+1;
		LogUtil.e("ksum = "+ ksum);
		LogUtil.e("kpageNo = "+ kpageNo);
	}

	private void init() {
		// The adapter is created once; later reloads only update its page count and refresh the
		// list view.
		if(viewPagerAdapter == null)
		{
			viewPagerAdapter = new RecordPageAdapter(getActivity(), mSingerListView, mHolderClickListener, kpageNo,show_limit);
			mSingerListView.setAdapter(viewPagerAdapter);
		}else{
			viewPagerAdapter.setPageCount(kpageNo);
			mSingerListView.refreshPage(true);
		}
	}

	private void setPageNumber(int num) {
		if(page_pageNum!=null)
			page_pageNum.setText(new StringBuilder(String.valueOf(num)).append("/").append(kpageNo)+"");
	}
	
	private void updatePageNumberView(int pageNumber){
		pageIndex = pageNumber;
		setPageNumber(pageIndex);
	}

	LtViewPager.OnPageChangeListener pageChangeListener=new LtViewPager.OnPageChangeListener() {
		

		@Override
		public void onTotalPageNumberChange(LtViewPager viewPager, int iCurrentPageNumber, int iTotalPageNumber) {}
		
		@Override
		public void onScrollComplete(LtViewPager viewPager, int iPageNumber) {}
		
		@Override
		public void onCurrentPageNumberChange(LtViewPager viewPager, int pageNumber) {
			// The pager reports a 0-based page, while the counter shows it 1-based.
			updatePageNumberView(pageNumber+1);
		}
		
		@Override
		public void onPageDirectionChange(boolean mbDragLeft, boolean mbDragRight, boolean mbDragDown, boolean mbDragUp) {}
	};
	
	/**
	 * 录音结束：isSave为true时保存录音文件，否则重置录音时间
	 * @param isSave 是否保存录音文件
	 */
	public void setRecordEnd(boolean isSave){
		// false resets the time display and the start flag and leaves the recorded file alone.
		if(isSave){
			save();
		}else {
			recordTime.setText("00:00");
			isStartClick = false;
		}
	}
	
	/**
	 * 重新录音
	 */
	public void rerecord() {
		// Acts only while MainActivity.isRecording is true, and re-records the song last fetched
		// into mSelected.
		if (MainActivity.isRecording) {
			mRecordListener.reRecord(mSelected);
		}
	}
	
	/**
	 * 保存录音文件；录音未结束时1秒后重试，录音时长不足30秒时删除文件并提示
	 */
	private void save() {
		// While RecordSrv is not finished, SAVE_RECORD_FILE is posted again after 1000 ms and
		// calls save() again, so this repeats once a second until it finishes.
		if (!RecordSrv.getInstance().isRecordFinish()) {
			KtvLog.e("save record, but record not finish!");
			HandlerUtil.sendEmptyMessageDelayed(mHandler, SAVE_RECORD_FILE, 1000L);
			return;
		}
		// The display and flag are reset before the file checks, so each of the outcomes below
		// starts from a cleared state.
		recordTime.setText("00:00");
		isStartClick = false;
		final String savePath = RecordSrv.getInstance().getSavePath();
		if(TextUtils.isEmpty(savePath)){
			KtvLog.e("filePath is null");
			// Every exit from save() after recording has finished sends message SAVE_RECORD_FINISH to
			// MainActivity.handler: no path, an empty file, a missing file, a short take or a
			// saved take.
			HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.SAVE_RECORD_FINISH, 0L);
		}else{
			LogUtil.e("recordSavePath = "+savePath);
			final File file=new File(savePath);
			if (file.exists()) {
				// A file of length 0 is deleted and counts as nothing saved.
				if(file.length()<=0){//存在但是文件大小为0
					KtvLog.d("file.length="+file.length());
					file.delete();
					HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.SAVE_RECORD_FINISH, 0L);
				}else{
					// Copy, duration check and database insert run on a pool thread and read
					// mSelected as it is when the task runs.
					ThreadFactory.getNormalPool().execute(new Runnable() {
						
						@Override
						public void run() {
							long mRecordDuration=RecordSrv.getInstance().getRecordDuration();
							LogUtil.e("录音时长 = "+mRecordDuration);
							// 30000 ms is the 30-second minimum; a 29999 ms take is deleted, and
							// its toast goes through mHandler because a pool thread can't show it.
							if (mRecordDuration>=30000) {
								
								// The target name joins RECORD_DIR, the song code, an underscore
								// and a formatted timestamp, ending in .mp3.
								String recordPath = MyApplication.RECORD_DIR + mSelected.getSONGBM()+"_"+ DateUtil.getTimeByFomat("yyyyMMddHHmmssSS")+".mp3";
								KtvLog.d("save record, savePath=" + savePath + " recordPath=" + recordPath);
								File srcFile = new File(savePath);
								// When this copy fails, the temporary file is kept and no record
								// row is added.
								if (!FileUtil.copyFileByCache(savePath, recordPath, null)) {
									KtvLog.d("copy file error");
									HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.SAVE_RECORD_FINISH, 0L);
									return;
								}
								srcFile.delete();//删除临时文件
								
								// The list reloads only when addRecordSong returns a record, while
								// SAVE_RECORD_FINISH is sent in both cases.
								Krecord krecord=RecordUtil.addRecordSong(mSelected,recordPath,mRecordDuration);
								if (krecord!=null) {
									mHandler.sendEmptyMessage(SHOW_DATA);
								}
								HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.SAVE_RECORD_FINISH, 0L);
							}else {
								file.delete();
								HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.SAVE_RECORD_FINISH, 0L);
								mHandler.sendEmptyMessage(SHOW_TOAST);
							}
						}
					});
				}
			}else {
				KtvLog.d("file no exist path="+savePath);
				HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.SAVE_RECORD_FINISH, 0L);
			}
		}
		
	}
	

	/**
	 * 录音中显示录音时间，否则显示00:00
	 */
	public void setVideoSeekBarPos(int pro) {
		// pro is shown formatted by DateUtil.stringForTime only while recording; the null checks
		// cover calls made before onCreateView has set recordTime.
		if (MainActivity.isRecording) {
			if (this.recordTime != null) {
				this.recordTime.setText(DateUtil.stringForTime(pro));
			}
		} else {
			if (this.recordTime != null) {
				this.recordTime.setText("00:00");
			}
		}
	}
	
	/**
	 * Used when no song is playing and set first on the other popup; it starts recording without
	 * setting isStartClick.
	 */
	PopRecordConfirm.ConfirmListener mConfirmListener=new PopRecordConfirm.ConfirmListener() {

		@Override
		public void onConfirm(PopupWindow pop) {
			//点击开始录音按钮
			mRecordListener.startRecord(mSelected);
			pop.dismiss();
		}

		@Override
		public void onCancel(PopupWindow pop) {
			pop.dismiss();
		}
	};

	/**
	 * Returns true and shows a toast when the file is missing; the callers act only when it
	 * returns false.
	 */
	private boolean checkNoExist(String path) {
		boolean missing=false;
		if (!ScFile.exist(path)) {
			LogUtil.i("record path="+path);
			LogUtil.Toast(getActivity(),"未找到录音文件");
			missing=true;
		}
		return missing;
	}
}
