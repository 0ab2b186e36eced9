/*
 * Copies a recorded song file to a USB drive inside a centered popup that reports progress. show
 * stores the record and USB path, disables the exit button and runs startCopyFile on a pool
 * thread. That worker posts message codes to mHandler, which updates the seek bar and percentage,
 * sets the title and re-enables the exit button when the copy ends. While the button is disabled,
 * the overridden dismiss refuses to close the window.
 */
package com.zalrolio.vod.fragmentframe.record.download;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrolio.vod.entity.Krecord;
import com.zalrolio.vod.pop.BasePopupWindow;
import com.zalrolio.vod.pop.popRecord.RecordUtil;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.StorageUtil;
import com.zalrolio.vod.util.StringUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.sc.tv.vod.R;

import java.io.File;

import sc.common.lib.ScFile;

public class PopRecordDownload extends BasePopupWindow {
	private static final int UNDERSPACE = 20;

	Context mContext;
	TextView text_dialog_text;
	TextView btn_dialog_exit;
	SeekBar mSeekbar;
	TextView videoProgress_tv;
	TextView recordDownload_title_tv;
	
	Krecord mResult;
	String mUsbpath;

	/**
	 * Created without a looper argument, so it runs on the thread that constructs the popup. The
	 * worker thread only posts messages here and never touches views. Codes 804 and 806 share the
	 * success branch, and 807 is the failure branch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 807:
				defaultBtn();
				LogUtil.Toast(mContext, mContext.getString(R.string.downloadDefeat));
				recordDownload_title_tv.setText("下载失败");
				break;
			case 804:
			case 806:
				defaultBtn();
				recordDownload_title_tv.setText("下载成功");
				break;
			case FileUtil.MSG_COPY_PROGRESS:
				// arg1 carries the total and arg2 the amount done. The skip path for identical
				// files sends 1 and 1, which shows a full bar.
				int max = msg.arg1;  
                int pro = msg.arg2;  
				mSeekbar.setMax(max);
				mSeekbar.setProgress(pro);
				String proStr = StringUtil.getPercentage2(pro, max);
				LogUtil.i("进度 max="+max+"  pro="+pro+"   百分比="+proStr);
				videoProgress_tv.setText(proStr);
				break;
				
			// Re-enables the exit button but leaves the title unchanged.
			case FileUtil.MSG_NO_SPACE:
				LogUtil.d("USB设备空间不足！！");
				defaultBtn();
				LogUtil.Toast(mContext, "U盘设备空间不足");
				break;
			}
		}
	};

	public PopRecordDownload(Context context) {
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View controlView = inflater.inflate(R.layout.pop_record_download, null, true);
		setContentView(controlView);

		setWidth(505);
		setHeight(293);
		setBackgroundDrawable(new ColorDrawable(0x000));
		// Outside touches do not close it, and dismiss is blocked while copying.
		setOutsideTouchable(false);
		setFocusable(true);

		initView(controlView);
	}

	private void initView(View contentView) {
		videoProgress_tv = (TextView) contentView.findViewById(R.id.recordDownload_videoProgress_tv);
		btn_dialog_exit = (TextView) contentView.findViewById(R.id.recordDownload_exit_btn);
		recordDownload_title_tv = (TextView) contentView.findViewById(R.id.recordDownload_title_tv);
		
		btn_dialog_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopRecordDownload.this.dismiss();
			}
		});
		
		mSeekbar = (SeekBar) contentView.findViewById(R.id.recordDownload_videoProgress);
	}


	public void setMessage(String message) {
		if (message != null) {
			if (text_dialog_text != null) {
				text_dialog_text.setText(message);
			}
		}
	}

	/**
	 * 显示复制文件相关窗口
	 */
	public void show(View view,final Krecord result,final String usbPath,final int type) {
		if (!isShowing()) {

			this.showAtLocation(view, Gravity.CENTER, 0, 0);

			mResult = result;
			mUsbpath = usbPath;

			// Disabled before the worker starts so the popup cannot be closed mid-copy; defaultBtn
			// re-enables it from the handler.
			disableExitBtn();

			//开始复制文件到USB设备
			ThreadFactory.getNormalPool().execute(new Runnable() {
				@Override
				public void run() {
					startCopyFile();
				}
			});
		}
	}

	/**
	 * 录音作品列表点击播放的录音作品下载(每次下载均检查USB磁盘剩余空间是否少于100M)
	 */
	private void startCopyFile() {

		final float mb = StorageUtil.getAvailableUSBMemorySizeM(mUsbpath);

		LogUtil.d("CopyFileToUsb U盘剩余空间MB="+mb+" usbPath="+mUsbpath);
		// A drive with, say, 99.5 MB free is rejected before any file checks.
		if(mb < 100)
			mHandler.sendEmptyMessage(FileUtil.MSG_NO_SPACE);
		else{

			if(mResult != null){

				final String oldPath = RecordUtil.getLocalPath(mResult);
				LogUtil.d("CopyFileToUsb Name:"+mResult.getSONGNAME()+" oldPath:"+oldPath);
				// A missing local path and an unreadable or absent source file both end in 807.
				if(oldPath == null){
					mHandler.sendEmptyMessage(807);
				}else{
					File sourceFile = new File(oldPath);
					if(sourceFile.exists() && sourceFile.canRead()){

						String path = mUsbpath+"/RecordMusic/";
						if(!ScFile.exist(path)){
							File file=new File(path);   
							file.mkdirs();
						}

						// For usbPath /mnt/usb, XH 12 and song name Hello, the target becomes
						// /mnt/usb/RecordMusic/12_Hello.mp3.
						String fileName = mResult.getXH()+"_"+mResult.getSONGNAME()+".mp3";
						path+=fileName;

						LogUtil.i("CopyFileToUsb path:"+path);

						//检查文件是否有重名且MD5相同
						if(ScFile.exist(path)){
							// A same-named file whose MD5 matches the source counts as already
							// copied, so the copy is skipped. A mismatch falls through, and
							// copyFileByCache then writes to the same path.
							String sataFileMd5 = MD5Util.getFileMD5(new File(oldPath));
							String usbFileMd5 = MD5Util.getFileMD5(new File(path));
							boolean sameMd5  = sataFileMd5.equals(usbFileMd5);
							LogUtil.i("CopyFileToUsb file exist, MD5 state:"+sameMd5);
							if(sameMd5){
								mHandler.sendMessage(mHandler.obtainMessage(FileUtil.MSG_COPY_PROGRESS, 1,1));
								mHandler.sendEmptyMessage(804);
								return;
							}
						}

						// The handler is passed to the copy routine, which can post messages to it
						// while copying. The returned result then decides between 804 and 807.
						boolean isSucceed = FileUtil.copyFileByCache(oldPath, path, mHandler);
						if(isSucceed){
							mHandler.sendEmptyMessage(804);
						}else{
							LogUtil.e("CopyFileToUsb Defeated! path:"+path);
							mHandler.sendEmptyMessage(807);
						}
					}else{
						mHandler.sendEmptyMessage(807);
					}
				}
			}
		}
	}
	@Override
	public void dismiss() {
		// Blocks every close until defaultBtn has enabled the button again, including the exit
		// button's own click and the back key.
		if(btn_dialog_exit.isEnabled()){
			super.dismiss();
		}
	}

	/**
	 * 禁用按钮
	 */
	private void disableExitBtn(){
		btn_dialog_exit.setEnabled(false);
	}
	
	/**
	 * 恢复按钮
	 */
	private void defaultBtn(){
		btn_dialog_exit.setEnabled(true);
		btn_dialog_exit.requestFocus();
	}
	
	@Override
	protected void finalize() throws Throwable {
		KtvLog.d(getClass().getSimpleName()+" finalize");
		super.finalize();
	}
	

}
