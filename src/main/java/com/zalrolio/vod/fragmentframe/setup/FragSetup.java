/*
 * Presents a settings menu whose entries each open a dialog, a popup or the system settings screen
 * when clicked. The scan entry asks for confirmation first. It then shows a progress dialog that
 * the user cannot cancel, starts a timer-driven progress loop on mHandler, and runs WxScanThread
 * in the background. That thread drives the database service, rebuilds the song database, and
 * posts SCAN_SUCCEED or SCAN_FAIL back to mHandler. The handler then ends the progress loop,
 * dismisses the progress dialog and shows the result. The worker thread and the handler share
 * updateProgressTime and mDialogScan.
 */
package com.zalrolio.vod.fragmentframe.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dialog.DialogFeedback;
import com.zalrolio.vod.dialog.DialogHelp;
import com.zalrolio.vod.dialog.DialogScreen;
import com.zalrolio.vod.dialog.DialogSysUpdate;
import com.zalrolio.vod.dialog.DialogVersion;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.dialog.Dialog_progressBarScan;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.pop.popContactUs.PopupWindowContactUs;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.ktv.KtvLog;
import com.sc.tv.vod.R;

import java.io.File;

import sc.common.lib.ScFile;
import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.IDatabaseService;

/**
 * 设置
 *
 */

public class FragSetup extends FrBaseFragment implements android.view.View.OnClickListener{

	/**
	 * Created by showScanDialog and later updated and dismissed by mHandler, so it must exist
	 * before the first SCAN_PROGRESS message is handled.
	 */
	private Dialog_progressBarScan mDialogScan ;

	/**
	 * Message codes for mHandler; SCAN_PROGRESS carries the percentage to display in arg1.
	 */
	private static final int SCAN_PROGRESS = 5;	//更新扫描进度
	private static final int SCAN_SUCCEED = 6;		//扫描成功
	private static final int SCAN_FAIL = 7;		//扫描失败
	/**
	 * Delay in milliseconds between progress ticks; it starts at 5000, but WxScanThread sets it to
	 * 1000 once the database service is available.
	 */
	private int updateProgressTime = 5 * 1000 ; 	//更新进度条间隔时间


	private TextView setup_help ;
	private TextView setup_system ;
	private TextView setup_version ;
	private TextView setup_feedback ;
	private TextView setup_contact_us ;
	private TextView setup_scan_db ;
	private TextView setup_screen;
	private TextView setup_update;
	/**
	 * Kept so the contact popup has a view to anchor to.
	 */
	private View mView ;  //父布局 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_setup, container, false) ;
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setup_help = (TextView)view.findViewById(R.id.setup_help);
		setup_help.setOnClickListener(this);
		setup_system = (TextView)view.findViewById(R.id.setup_system);
		setup_system.setOnClickListener(this);
		setup_scan_db = (TextView)view.findViewById(R.id.setup_scan_db);
		setup_scan_db.setOnClickListener(this);
		setup_version = (TextView)view.findViewById(R.id.setup_version);
		setup_version.setOnClickListener(this);
		setup_feedback = (TextView)view.findViewById(R.id.setup_feedback);
		setup_feedback.setOnClickListener(this);
		setup_contact_us = (TextView)view.findViewById(R.id.setup_contact_us);
		setup_contact_us.setOnClickListener(this);
		setup_screen =(TextView) view.findViewById(R.id.setup_screen); 
		setup_screen.setOnClickListener(this);
		setup_update=(TextView) view.findViewById(R.id.setup_update); 
		setup_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 帮助
		if(v.getId() == setup_help.getId()){
			DialogHelp dialogHelp = new DialogHelp(getActivity() , R.style.CustomDialog);
			dialogHelp.show();
		}
		// 系统
		else if(v.getId() == setup_system.getId()){
			Intent intent=new Intent(android.provider.Settings.ACTION_SETTINGS);  
			getActivity().startActivity(intent);
		}
		// 版本
		else if(v.getId() == setup_version.getId()){
			DialogVersion dialogVersion = new DialogVersion(getActivity() , R.style.CustomDialog) ;
			dialogVersion.show();
		}
		// 反馈
		else if(v.getId() == setup_feedback.getId()){
			DialogFeedback dialogFeedback = new DialogFeedback(getActivity() , R.style.CustomDialog) ;
			dialogFeedback.show() ;
		}
		// 联系我们
		else if(v.getId() == setup_contact_us.getId()){
			PopupWindowContactUs popupWindowContactUs = new PopupWindowContactUs(getActivity()) ;
			popupWindowContactUs.show(mView) ;
		}
		// 扫描数据库 
		else if(v.getId() == setup_scan_db.getId()){
			Dialog_confirmation dialog = new Dialog_confirmation(getActivity() , R.style.Dialog) ;
			dialog.setMessage(getString(R.string.scanSongDatabase)) ;
			dialog.setPositiveButton(null , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showScanDialog(getString(R.string.scansong_to) , "0%") ;
					HandlerUtil.sendEmptyMessageDelayed(mHandler , SCAN_PROGRESS , 1000) ;
					new WxScanThread().start() ;
				}
			}) ;  
			dialog.setNegativeButton(null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}) ;
			dialog.show() ;
		}
		//屏幕显示设置
		else if(v.getId() == setup_screen.getId()){
			DialogScreen dialogScreen= new DialogScreen(getActivity() , R.style.CustomDialog);
			dialogScreen.show();
		}
		//系统升级 
		else if(v.getId() == setup_update.getId()){
			DialogSysUpdate dialogSysUpdate= new DialogSysUpdate(getActivity(),R.style.CustomDialog);
			dialogSysUpdate.show();
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			FragmentUtil.setFragment(this);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setup_help.requestFocus() ;
				}
			}, 50) ;
		}
	}

	/**
	 * 显示扫描歌曲进度
	 * 
	 */
	private void showScanDialog(String titleStr , String pro){
		// Each call replaces the field with a new dialog; because it is not cancelable, it stays
		// open until the handler dismisses it on a result.
		mDialogScan = new Dialog_progressBarScan(getActivity() , titleStr , pro) ; 
		mDialogScan.setCancelable(false) ; 
		mDialogScan.show() ;
	}
	/**
	 * 显示扫描歌曲的结果
	 * 
	 */
	private void showHintDialog(int strId){
		// One-button notice: dismissCancelBtn removes the negative button, and the positive button
		// only closes the dialog.
		Dialog_confirmation dialog = new Dialog_confirmation(getActivity() ,R.style.Dialog) ; 
		dialog.setMessage(getActivity().getString(strId)) ;
		dialog.setPositiveButton(null , new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface p1, int p2){
				p1.dismiss() ;
			}
		}) ;
		dialog.dismissCancelBtn() ;
		dialog.show() ;
	}

	/**
	 * Created with the fragment and bound to the looper of the constructing thread, so results
	 * posted from WxScanThread are handled on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case SCAN_FAIL:
				// Pending ticks are removed before dismissing, so the progress loop ends and no
				// later tick writes to the closed dialog.
				if(mHandler.hasMessages(SCAN_PROGRESS)){
					mHandler.removeMessages(SCAN_PROGRESS);
				}
				if(mDialogScan != null){
					mDialogScan.Succeed();
					mDialogScan.dismiss();
				}
				showHintDialog(R.string.scanFail);
				break ;
			case SCAN_SUCCEED:
				if(mHandler.hasMessages(SCAN_PROGRESS)){
					mHandler.removeMessages(SCAN_PROGRESS);
				}
				if(mDialogScan != null){
					mDialogScan.Succeed();
					mDialogScan.dismiss();
				}
				showHintDialog(R.string.scansuccess);
				break ;
			// The percentage comes from a timer, not from the scan. Each tick shows arg1 and
			// queues another tick with arg1 + 1. For example, arg1 0 shows "1%", then 1 shows
			// "1%", then "2%", and so on. At 98 or more it shows "98%" and returns without
			// queueing, so the display holds there until a result arrives.
			case SCAN_PROGRESS:
				int i = msg.arg1;
				if(i >= 98){
					mDialogScan.setContent("98%");
					return ;
				}else if(i == 0){
					mDialogScan.setContent("1%");
				}else{
					mDialogScan.setContent(i+"%");
				}

				Message msgPro = new Message();
				msgPro.what = SCAN_PROGRESS;
				msgPro.arg1 = i + 1 ;
				HandlerUtil.sendMessageDelayed(mHandler , msgPro , updateProgressTime);
				break;
			}

		}
	} ;

	/**
	 * Runs the scan off the UI thread and reports only through mHandler messages.
	 */
	class WxScanThread extends Thread {
		@Override
		public void run(){
			boolean ret = false ;
			IDatabaseService service = DbSrv.getInstance().getDbService() ;
			// Without a service, neither the scan nor the rebuild runs, and failure is reported at
			// once.
			if(service != null){
				updateProgressTime = 1000 ;
				// The do/while(false) lets any failing step break out to the shared
				// rebuild-and-report code below.
				do{
					// When the origin database file exists, runs a full scan in three steps:
					// scanFile, then genFileList into that database, then wxGenTxt writing the
					// song and singer text files. Any false result stops the chain, and a
					// RemoteException counts as failure.
					if(ScFile.exist(MyApplication.DATABASE_ORIGIN_PATH)){
						try{
							KtvLog.d("start scanFile") ;
							ret = service.scanFile(MyApplication.VIDEO_ROOT_PATH , 5 , 0) ;
							if( !ret){
								KtvLog.d("error scanFile") ;
								break;
							} 
							KtvLog.d("end scanFile") ;
							KtvLog.d("start genFileList") ;
							ret = service.genFileList(MyApplication.DATABASE_ORIGIN_PATH , MyApplication.VIDEO_ROOT_PATH) ;
							if( !ret){
								KtvLog.d("error genFileList") ;
								break;
							} 
							KtvLog.d("end genFileList") ;

							KtvLog.d("start wxGenTxt") ;
							ret = service.wxGenTxt(MyApplication.DATABASE_ORIGIN_PATH , "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt/Songs.txt" , "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt/Singers.txt") ;
							if( !ret){
								KtvLog.d("error wxGenTxt") ;
								break;
							} 
							KtvLog.d("end wxGenTxt") ;
						}catch (RemoteException e){
							e.printStackTrace() ;
							ret = false ;
						}
						// Cleanup happens only if every step succeeded; after a failure the origin
						// file remains, so the next scan takes this branch again.
						if(ret){
							KtvLog.d("delete " + MyApplication.DATABASE_ORIGIN_PATH) ;
							ScFile.remove(MyApplication.DATABASE_ORIGIN_PATH);

							KtvLog.d("delete /mnt/sdcard/KTV_VOD/weixin/SongSingerTxt.zip") ;
							ScFile.remove("/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt.zip");
						}
					}else{
						// Otherwise updates the current database: on success of genFileList it
						// backs the database up to the temp path, replacing any stale copy, and
						// then runs scanUserSong.
						KtvLog.d("start genFileList") ;
						ret = service.genFileList(MyApplication.DATABASE_PATH , MyApplication.VIDEO_ROOT_PATH) ;
						if(ret){
							KtvLog.d("end genFileList") ;

							KtvLog.d("start backup db") ;
							if(ScFile.exist(MyApplication.DATABASE_TEMP_PATH)){
								ScFile.remove(MyApplication.DATABASE_TEMP_PATH) ;
							}
							FileUtil.copyFile(MyApplication.DATABASE_PATH , MyApplication.DATABASE_TEMP_PATH , null) ;
							KtvLog.d("end backup db") ;

							KtvLog.d("start scanUserSong") ;
							ret = service.scanUserSong(MyApplication.DATABASE_PATH) ;
							KtvLog.d("end scanUserSong") ;
							// If scanUserSong succeeds, the backup is dropped; if it fails, the
							// database is deleted and the backup renamed in its place, restoring
							// the state that genFileList produced.
							if(ret){
								ScFile.remove(MyApplication.DATABASE_TEMP_PATH) ;
							}else{
								ScFile.remove(MyApplication.DATABASE_PATH) ;
								new File(MyApplication.DATABASE_TEMP_PATH).renameTo(new File(MyApplication.DATABASE_PATH)) ;
							}
						}else{
							KtvLog.d("error genFileList") ;
							break;
						}
					}
				}while(false) ;

				// 重构数据库
				LogUtil.d("开始重构数据库 ret=" + ret) ;
				// The rebuild runs whether or not the steps above succeeded; ret only decides
				// which message is posted.
				KsongDao.getInstance().rebuildDataBase() ;
				LogUtil.d("结束重构数据库") ;

				if(ret){
					mHandler.sendEmptyMessage(SCAN_SUCCEED) ;
				}else{
					mHandler.sendEmptyMessage(SCAN_FAIL) ;
				}
			}else{
				mHandler.sendEmptyMessage(SCAN_FAIL) ;
			}
		}
	}
	/**
	 * Returns true only for the six entries listed; the screen and update entries, like any other
	 * view, give false.
	 */
	public boolean isContain(View view){
		if( view == setup_help ||
				view == setup_system ||
				view == setup_scan_db ||
				view == setup_version ||
				view == setup_feedback ||
				view == setup_contact_us){
			return true ;
		}else{
			return false ;
		}
	}
}
