/*
 * Runs a song-library scan through an external database service and shows its progress and result
 * in dialogs. startScan sets a class-wide busy flag, posts a message that opens the progress
 * dialog, then runs startServerScan on a new thread when called from the main thread or inline
 * otherwise. Each scan that reaches its end posts SCAN_SUCCEED or SCAN_FAIL to a main-looper
 * handler. The handler stops the progress ticks, closes the dialog, optionally shows a hint and
 * calls the status listener. Database rewrites copy the live database to a temp path first and put
 * the copy back when the user-song step fails.
 */
package com.zalrolio.vod.util.ktv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dialog.Dialog_confirmation;
import com.zalrolio.vod.dialog.Dialog_progressBarScan;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.Platform;
import com.zalrolio.vod.util.eventbus.EventBusManager;
import com.zalrolio.vod.webservice.weixin.SongTxtUpgradeManager;
import com.sc.tv.vod.R;

import java.io.File;

import sc.common.lib.ScFile;
import sc.ktv.external.db.DbSrv;
import sc.ktv.external.db.IDatabaseService;

public class KtvVodDbScan {
	/**
	 * Milliseconds between progress ticks; startWxScan and startDbScan overwrite it before their
	 * scans.
	 */
	private int mScanProgressTime = 5000;
	private Activity mActivity;
	private Context mContext;
	private boolean isShowHintDialog;
	private Dialog_progressBarScan mDialogScan;
	private static final int SCAN_SHOW = 0;
	private static final int SCAN_PROGRESS = 1;
	private static final int SCAN_SUCCEED = 2;
	private static final int SCAN_FAIL = 3;
	/**
	 * Static, so it blocks a second scan from any instance until the first one's startServerScan
	 * call returns.
	 */
	private static boolean isScaning = false;
	private onMyStatusListener myStatusListener;

	/**
	 * Receives true after SCAN_SUCCEED and false after SCAN_FAIL, always on the main thread
	 * because the handler runs there.
	 */
	public interface onMyStatusListener {
		public void loadStatus(boolean status);
	}

	/**
	 * Bound to the main looper, so dialog work runs on the UI thread even when scan code posts
	 * from a worker thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCAN_SHOW: {
				showScanDialog(mContext.getString(msg.arg1), "0%");
				// The first tick is an empty message with arg1 0, sent one second after the dialog
				// opens; each later tick carries the next percent.
				HandlerUtil.sendEmptyMessageDelayed(mHandler, SCAN_PROGRESS, 1000);
			}
				break;
			case SCAN_PROGRESS:
				int percent = msg.arg1;
				// Ticks stop rescheduling at 98, so the bar holds at "98%" until a result message
				// closes it; at the default 5000 ms that takes about 490 seconds.
				if (percent >= 98) {
					mDialogScan.setContent("98%");
					return;
				}
				// Both the first tick (0) and the next one (1) show "1%", so the display never
				// goes back to 0 after the dialog opens.
				if (percent == 0)
					mDialogScan.setContent("1%");
				else
					mDialogScan.setContent(new StringBuilder(String.valueOf(percent)).append("%").toString());
				Message newMessage = new Message();
				newMessage.what = SCAN_PROGRESS;
				newMessage.arg1 = percent + 1;
				HandlerUtil.sendMessageDelayed(mHandler, newMessage, mScanProgressTime);
				break;
			case SCAN_SUCCEED:
				// A result can arrive while a tick is still queued; removing it keeps ticks from
				// updating a dismissed dialog.
				if (mHandler.hasMessages(SCAN_PROGRESS)) {
					mHandler.removeMessages(SCAN_PROGRESS);
				}
				// The dialog is null when this instance never handled SCAN_SHOW.
				if (null != mDialogScan) {
					mDialogScan.Succeed();
					mDialogScan.dismiss();
				}
				if (isShowHintDialog) {
					showHintDialog(R.string.scansuccess);
				}
				if (null != myStatusListener) {
					myStatusListener.loadStatus(true);
				}
				// Selected and collected songs are cleared only after a successful scan.
				SelectedDao.getInstance().deleteSelected();
				CollectSongDao.getInstance(mContext).deleteCollectSong();
				break;
			case SCAN_FAIL:
				if (mHandler.hasMessages(SCAN_PROGRESS)) {
					mHandler.removeMessages(SCAN_PROGRESS);
				}
				if (null != mDialogScan) {
					mDialogScan.Succeed();
					mDialogScan.dismiss();
				}
				if (isShowHintDialog) {
					showHintDialog(R.string.scanFail);
				}
				if (null != myStatusListener)
					myStatusListener.loadStatus(false);
				break;
			}
		}
	};

	public KtvVodDbScan(Activity activity, boolean isshow) {
		init(activity, isshow, null);
	}

	public KtvVodDbScan(Activity activity, boolean isshow, onMyStatusListener myStatusListener) {
		init(activity, isshow, myStatusListener);
	}

	/**
	 * Strings and DAOs use the application context, while dialogs need the Activity held in
	 * mActivity.
	 */
	private void init(Activity activity, boolean isshow, onMyStatusListener myStatusListener) {
		mActivity = activity;
		isShowHintDialog = isshow;
		mContext = MyApplication.getInstance().getApplicationContext();
		this.myStatusListener = myStatusListener;
	}

	/**
	 * 启动扫描
	 */
	public void startScan(int stringId) {
		// Repeated calls during a scan return at once and show no dialog.
		if (isScaning)
			return;
		isScaning = true;
		// The show message is queued before the scan starts, so it is handled ahead of any result
		// message that the scan posts later.
		HandlerUtil.sendMessageDelayed(mHandler, mHandler.obtainMessage(SCAN_SHOW, stringId, 0), 0);

		// 如果是主线程，开启子线程进行操作。
		if (Looper.myLooper() == Looper.getMainLooper()) {
			KtvLog.d("开线程执行");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						startServerScan(true);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The flag is cleared even when startServerScan throws, so a later
						// startScan can run again.
						isScaning = false;
					}
				}
			}).start();
		} else {
			KtvLog.d("不用开线程执行.");
			try {
				startServerScan(true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isScaning = false;
			}
		}
	}

	/**
	 * With isDraw set and an original database present, txt files and the file list are built from
	 * that database. Otherwise each song directory is rebuilt and the file list and user songs are
	 * scanned. The result goes to the handler, and a missing service posts a failure.
	 */
	private void startServerScan(boolean isDraw) {
		IDatabaseService mService = DbSrv.getInstance().getDbService();
		boolean ret = false;
		// With no service the scan posts a failure, so the dialog still closes.
		if (mService == null) {
			mHandler.sendEmptyMessage(SCAN_FAIL);
			return;
		}

		// 如果路径不存在进行创建
		String[] songDirs = KtvProfileConstant.getInstance().getSongDir();
		// Missing song directories are created before the service scans them.
		for (String songDir : songDirs) {
			if (!ScFile.exist(songDir)) {
				ScFile.mkdir(songDir);
			}
		}

		String[] serverNames = KtvProfileConstant.getInstance().getServerName();
		// The origin-database branch runs only while that file exists; deleting it after success
		// makes later scans take the rebuild branch.
		if (isDraw && ScFile.exist(MyApplication.DATABASE_ORIGIN_PATH)) {
			KtvLog.d("扫描歌库并制作母盘中。。。");
			try {
				// 歌曲txt保存目录
				boolean isExists = ScFile.exist(SongTxtUpgradeManager.SONGSINGER_SATA_DIR);
				KtvLog.d("startServerScan SONGSINGER_SATA_DIR exist=" + isExists);
				if (!isExists) {
					boolean isSuccess = ScFile.mkdir(SongTxtUpgradeManager.SONGSINGER_SATA_DIR);
					if (!isSuccess)
						KtvLog.d("mkdir error! path=" + SongTxtUpgradeManager.SONGSINGER_SATA_DIR);
				}

				KtvLog.d("start scanFile");

				// 生成歌手与歌曲txt
				ret = DbSrv.getInstance().genServerTxt(MyApplication.DATABASE_ORIGIN_PATH, songDirs, serverNames, "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt/Singers.txt", "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt/Songs.txt", MyApplication.SCORE_DIR, 5);
				// The file list is built only after the txt files succeed, and ret carries the
				// first failure of the two steps.
				if (ret) 
				{
					KtvLog.d("end scanFile");
					KtvLog.d("start genFileList");

					ret = mService.genServerFileList(MyApplication.DATABASE_PATH, songDirs, serverNames);
					if (ret)
						KtvLog.d("end genFileList");
					else
						KtvLog.d("error genFileList");
				}
				else 
				{
					KtvLog.d("error scanFile");
				}

			} catch (RemoteException e) {
				e.printStackTrace();
				ret = false;
			}

			// The origin database and its zip are deleted only on full success, so a failed run
			// repeats this branch next time.
			if (ret) {
				// 删除原始数据库
				KtvLog.d("delete " + MyApplication.DATABASE_ORIGIN_PATH);
				ScFile.remove(MyApplication.DATABASE_ORIGIN_PATH);
				// 删除原始压缩包
				KtvLog.d("delete " + "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt.zip");
				ScFile.remove("/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt.zip");
			}
		} else {
			KtvLog.d("扫描歌曲文件中。。。");
			boolean isBackedUp = false;

			try {
				for (String songDir : songDirs) {
					// Return values of rebuildMovie are ignored; only genServerFileList decides
					// whether the scan continues.
					mService.rebuildMovie(songDir, 5);
				}
				KtvLog.d("重构歌库中。。。");
				KtvLog.d("start genFileList");

				ret = mService.genServerFileList(MyApplication.DATABASE_PATH, songDirs, serverNames);
				if (ret) {
					KtvLog.d("end genFileList");

					KtvLog.d("start backup db");
					// The backup is taken only after the file list succeeds, so it holds a good
					// database to restore if the user-song scan fails.
					FileUtil.copyFileByCache(MyApplication.DATABASE_PATH, MyApplication.DATABASE_TEMP_PATH, null);
					isBackedUp = true;
					KtvLog.d("end backup db");

					KtvLog.d("start scanUserSong");
					// Dropping the last character of "newsong/" gives "newsong", the directory
					// name without its slash.
					String newsongDir = "newsong/".substring(0, "newsong/".length() - 1);
					String[] sataDirs = KtvProfileConstant.getInstance().getRootDir();
					ret = mService.scanServerUserSong(MyApplication.DATABASE_PATH, sataDirs, serverNames, newsongDir, 5);
					KtvLog.d("end scanUserSong");

					// On success the temp copy is dropped; on failure the partly updated database
					// is deleted and the copy renamed back into place.
					if (ret)
						ScFile.remove(MyApplication.DATABASE_TEMP_PATH);
					else {
						ScFile.remove(MyApplication.DATABASE_PATH);
						new File(MyApplication.DATABASE_TEMP_PATH).renameTo(new File(MyApplication.DATABASE_PATH));
					}
				} else {
					KtvLog.d("error genFileList");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				ret = false;
				// The backup is restored only if the copy was made; otherwise an old or absent
				// temp file would replace the database.
				if (isBackedUp) {
					ScFile.remove(MyApplication.DATABASE_PATH);
					new File(MyApplication.DATABASE_TEMP_PATH).renameTo(new File(MyApplication.DATABASE_PATH));
				}
			}
		}

		// The DAO rebuilds its data after every drawing scan, whether or not the scan succeeded.
		if (isDraw) {
			LogUtil.d("开始重构数据库 ret=" + ret);

			KsongDao.getInstance().rebuildDataBase();

			LogUtil.d("结束重构数据库");
		}

		if (ret)
			mHandler.sendEmptyMessage(SCAN_SUCCEED);
		else
			mHandler.sendEmptyMessage(SCAN_FAIL);
	}
	
	
	/**
	 * Runs the rebuild branch of startServerScan without dialogs, handler messages or the busy
	 * flag, then rebuilds the DAO data. A missing service returns at once.
	 */
	public static void startServerScanBg(Context context) {
		IDatabaseService mService = DbSrv.getInstance().getDbService();
		boolean ret = false;
		if (mService == null)
			return;

		// 如果路径不存在进行创建
		String[] songDirs = KtvProfileConstant.getInstance().getSongDir();
		for (String songDir : songDirs) {
			if (!ScFile.exist(songDir)) {
				ScFile.mkdir(songDir);
			}
		}

		String[] serverNames = KtvProfileConstant.getInstance().getServerName();
		
		KtvLog.d("扫描歌曲文件中。。。");

			try {
				for (String songDir : songDirs) {
					mService.rebuildMovie(songDir, 5);
				}
				KtvLog.d("重构歌库中。。。");
				KtvLog.d("start genFileList");

				ret = mService.genServerFileList(MyApplication.DATABASE_PATH, songDirs, serverNames);
				if (ret) {
					KtvLog.d("end genFileList");

					KtvLog.d("start backup db");
					FileUtil.copyFileByCache(MyApplication.DATABASE_PATH, MyApplication.DATABASE_TEMP_PATH, null);
					KtvLog.d("end backup db");

					KtvLog.d("start scanUserSong");
					String newsongDir = "newsong/".substring(0, "newsong/".length() - 1);
					String[] sataDirs = KtvProfileConstant.getInstance().getRootDir();
					ret = mService.scanServerUserSong(MyApplication.DATABASE_PATH, sataDirs, serverNames, newsongDir, 5);
					KtvLog.d("end scanUserSong");

					if (ret)
						ScFile.remove(MyApplication.DATABASE_TEMP_PATH);
					else {
						ScFile.remove(MyApplication.DATABASE_PATH);
						new File(MyApplication.DATABASE_TEMP_PATH).renameTo(new File(MyApplication.DATABASE_PATH));
					}
				} else {
					KtvLog.d("error genFileList");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			LogUtil.d("开始重构数据库 ret=" + ret);

			KsongDao.getInstance().rebuildDataBase();

			LogUtil.d("结束重构数据库");
	}

	/**
	 * Scans the video root directory instead of the song directories. With an origin database it
	 * writes the file list into that database, generates txt files and copies system songs.
	 * Otherwise it updates the live database with backup and restore around the user-song step.
	 */
	private void startWxScan() {
		IDatabaseService mService = DbSrv.getInstance().getDbService();
		if (mService == null)
			return;
		// One-second ticks make the progress bar move five times faster than the default.
		mScanProgressTime = 1000;

		boolean ret = false;

		if (!ScFile.exist(MyApplication.VIDEO_ROOT_PATH)) {
			ScFile.mkdir(MyApplication.VIDEO_ROOT_PATH);
		}
		if (ScFile.exist(MyApplication.DATABASE_ORIGIN_PATH)) {
			// 扫描并提供原始数据库
			try {
				// 根据录像视频生成文件列表
				KtvLog.d("start scanFile");
				ret = mService.scanFile(MyApplication.VIDEO_ROOT_PATH, 5, 0);
				if (ret) {
					KtvLog.d("end scanFile");
					KtvLog.d("start genFileList");
					ret = mService.genFileList(MyApplication.DATABASE_ORIGIN_PATH, MyApplication.VIDEO_ROOT_PATH);
					if (ret) {
						KtvLog.d("end genFileList");

						// 歌曲txt保存目录
						boolean isExists = ScFile.exist(SongTxtUpgradeManager.SONGSINGER_SATA_DIR);
						KtvLog.d("start wxGenTxt SONGSINGER_SATA_DIR exist=" + isExists);
						if (!isExists) {
							boolean isSuccess = ScFile.mkdir(SongTxtUpgradeManager.SONGSINGER_SATA_DIR);
							if (!isSuccess)
								KtvLog.d("mkdir error! path=" + SongTxtUpgradeManager.SONGSINGER_SATA_DIR);
						}
						KtvLog.d("start wxGenTxt");

						// 生成歌曲与歌手txt
						ret = mService.wxGenTxt(MyApplication.DATABASE_ORIGIN_PATH, SongTxtUpgradeManager.SONGS_SATA_TXT, SongTxtUpgradeManager.SINGERS_SATA_TXT);
						if (ret) {
							// 拷贝系统原有歌曲
							SongTxtUpgradeManager.copySysSong();
							KtvLog.d("end wxGenTxt");
						} else {
							KtvLog.d("error wxGenTxt");
						}
					} else {
						KtvLog.d("error genFileList");
					}
				} else {
					KtvLog.d("error scanFile");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			if (ret) {
				// 删除原始数据库
				KtvLog.d("delete " + MyApplication.DATABASE_ORIGIN_PATH);
				ScFile.remove(MyApplication.DATABASE_ORIGIN_PATH);
				// 删除原始压缩包
				KtvLog.d("delete " + "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt.zip");
				ScFile.remove("/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt.zip");
			}
		} else {
			try {
				KtvLog.d("start scanFile");
				ret = mService.scanFile(MyApplication.VIDEO_ROOT_PATH, 5, 0);
				if (ret) {
					KtvLog.d("end scanFile");
					KtvLog.d("start genFileList");
					ret = mService.genFileList(MyApplication.DATABASE_PATH, MyApplication.VIDEO_ROOT_PATH);
					if (ret) {
						KtvLog.d("end genFileList");

						KtvLog.d("start backup db");
						// A stale temp file is removed first so the copy step writes a fresh one.
						if (ScFile.exist(MyApplication.DATABASE_TEMP_PATH)) {
							ScFile.remove(MyApplication.DATABASE_TEMP_PATH);
						}
						FileUtil.copyFile(new File(MyApplication.DATABASE_PATH), new File(MyApplication.DATABASE_TEMP_PATH).getParentFile(), new File(MyApplication.DATABASE_TEMP_PATH).getName());
						KtvLog.d("end backup db");
						KtvLog.d("start scanUserSong");
						ret = mService.scanUserSong(MyApplication.DATABASE_PATH);
						KtvLog.d("end scanUserSong");
						if (ret)
							ScFile.remove(MyApplication.DATABASE_TEMP_PATH);
						else {
							ScFile.remove(MyApplication.DATABASE_PATH);
							new File(MyApplication.DATABASE_TEMP_PATH).renameTo(new File(MyApplication.DATABASE_PATH));
						}
					} else {
						KtvLog.d("error genFileList");
					}
				} else {
					KtvLog.d("error scanFile");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

		LogUtil.d("开始重构数据库 ret=" + ret);

		KsongDao.getInstance().rebuildDataBase();

		LogUtil.d("结束重构数据库");

		if (ret)
			mHandler.sendEmptyMessage(SCAN_SUCCEED);
		else
			mHandler.sendEmptyMessage(SCAN_FAIL);
	}

	/**
	 * Runs KsongDao's own song scan on a new thread, with the same backup, restore, rebuild and
	 * result posting as the service scans.
	 */
	private void startDbScan() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ScFile.exist(MyApplication.BACKUPS_DATABASE_PATH)) {
					// The tick interval is 5000 ms when the backup database exists and 3000 ms
					// otherwise.
					mScanProgressTime = 5000;
				} else {
					mScanProgressTime = 3000;
				}

				if (Platform.isSk_V68()) {
					// On that platform the interval grows by half: 5000 becomes 7500 and 3000
					// becomes 4500.
					mScanProgressTime = (int) (mScanProgressTime * 1.5f);
				}

				KtvLog.d("start backup db");
				if (ScFile.exist(MyApplication.DATABASE_TEMP_PATH)) {
					ScFile.remove(MyApplication.DATABASE_TEMP_PATH);
				}
				FileUtil.copyFile(new File(MyApplication.DATABASE_PATH), new File(MyApplication.DATABASE_TEMP_PATH).getParentFile(), new File(MyApplication.DATABASE_TEMP_PATH).getName());
				KtvLog.d("end backup db");

				boolean ret = KsongDao.getInstance().scanSong();

				if (ret)
					ScFile.remove(MyApplication.DATABASE_TEMP_PATH);
				else {
					ScFile.remove(MyApplication.DATABASE_PATH);
					new File(MyApplication.DATABASE_TEMP_PATH).renameTo(new File(MyApplication.DATABASE_PATH));
				}

				LogUtil.d("开始重构数据库 ret=" + ret);

				KsongDao.getInstance().rebuildDataBase();

				LogUtil.d("结束重构数据库");

				if (ret)
					mHandler.sendEmptyMessage(SCAN_SUCCEED);
				else
					mHandler.sendEmptyMessage(SCAN_FAIL);
			}
		}).start();
	}

	/**
	 * 显示进度条，扫描进度。
	 */
	private void showScanDialog(String titleStr, String pro) {
		// The dialog can't be cancelled, so it stays open until a result message closes it. Each
		// call replaces the dialog held in mDialogScan.
		mDialogScan = new Dialog_progressBarScan(mActivity, titleStr, pro);
		mDialogScan.setCancelable(false);
		mDialogScan.show();
	}

	/**
	 * 显示提示对话框。
	 */
	private void showHintDialog(int strId) {
		// Shows only a positive button, which dismisses the dialog.
		Dialog_confirmation d = new Dialog_confirmation(mActivity, R.style.Dialog);
		d.setMessage(mContext.getString(strId));
		d.setPositiveButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		d.dismissCancelBtn();
		d.show();
	}

	private static boolean isShowingDialog = false;

	/**
	 * Asks before scanning. The confirm button switches the main activity to the home view and
	 * starts a scan with the scansong_to title.
	 */
	public void showConfirmDialog(String message) {
		if (isShowingDialog)
			return;
		// Static, so only one confirmation dialog can be open across all instances; both buttons
		// reset it.
		isShowingDialog = true;
		Dialog_confirmation d = new Dialog_confirmation(mActivity, R.style.Dialog);
		d.setMessage(message);
		d.setPositiveButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				isShowingDialog = false;
				EventBusManager.notifyMainActivityChange(EventBusManager.SHOW_HOME_VIEW);
				startScan(R.string.scansong_to);
			}
		});
		d.setNegativeButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				isShowingDialog = false;
			}
		});
		d.show();
	}
}
