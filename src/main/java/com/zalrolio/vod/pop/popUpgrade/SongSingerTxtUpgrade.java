/*
 * Keeps a pair of song and singer text files, extracted from a downloaded zip, in step with what a
 * web service reports. startUpgrade queries the service on a pool thread and compares the server
 * MD5 with the local zip. On a mismatch it sets isSongDbUpgrade and hands the result to the
 * upgrade listener. On a match it re-extracts the zip if the last extraction is not recorded as
 * complete. startDownload fetches the zip, checks its MD5 and extracts it through unzipTxt, which
 * writes vod_state, vod_version and file stamps to the weixin_vod preferences; checkSong reads
 * those stamps back. Dialog and listener work is posted through mHandler.
 */
package com.zalrolio.vod.pop.popUpgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dialog.Dialog_loading;
import com.zalrolio.vod.dialog.Dialog_progressBarScan;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogHttpUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.MD5Util;
import com.zalrolio.vod.util.SPUtil;
import com.zalrolio.vod.util.ZipUtils;
import com.zalrolio.vod.util.ktv.KtvVodDbScan;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.webservice.WSY_WebService;
import com.zalrolio.vod.webservice.entity.WSY_Result;
import com.zalrolio.vod.webservice.file.HttpFileDownload;
import com.sc.tv.vod.R;

import java.io.File;
import java.math.BigDecimal;

import sc.common.lib.ScFile;

public class SongSingerTxtUpgrade {
	
	/**
	 * Download target of startDownload, and the file whose MD5 is compared with the server value
	 * in both startUpgrade and setFinish.
	 */
	public final static String SONGSINGER_ZIP = "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt.zip";
	/**
	 * Final home of the extracted files; renameTo creates this directory if it is absent.
	 */
	public final static String SONGSINGER_DIR = "/mnt/sdcard/KTV_VOD/weixin/SongSingerTxt/";
	public final static String SONG_NAME = "Songs.txt";
	public final static String SINGER_NAME = "Singers.txt";
	public final static String SONGS_TXT = SONGSINGER_DIR+SONG_NAME;
	public final static String SINGERS_TXT = SONGSINGER_DIR+SINGER_NAME;
	/**
	 * Read only by isSongTxtSataExist; nothing in this class writes to these SATA paths.
	 */
	public final static String SONGSINGER_SATA_DIR = MyApplication.WEIXIN_SATA_DIR+"SongSingerTxt/";
	public final static String SONGS_SATA_TXT = SONGSINGER_SATA_DIR+SONG_NAME;
	public final static String SINGERS_SATA_TXT = SONGSINGER_SATA_DIR+SINGER_NAME;
	private final static String TAG = SongSingerTxtUpgrade.class.getSimpleName();
	/**
	 * Static, so shared by every instance. startUpgrade clears it at the start of each check and
	 * sets it only on an MD5 mismatch; a successful extraction clears it again.
	 */
	public static boolean isSongDbUpgrade = false;
	
	private static final int DOWNLOAD_SONGDB = 1;
	private Context mContext;
	public OnUpgradeListener onUpgradeListener;
	public OnDownloadFinishListener onListener;
	private Dialog_loading mDialogLoading;
	private Dialog_progressBarScan mDialogScan; 
	/**
	 * Created without an explicit Looper, so it is bound to the looper of the thread that builds
	 * this object; every post below relies on that thread to touch dialogs and call listeners.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SONGDB:
				
				break;
			
			default:
				break;
			}
		};
	};
	/**
	 * Both files must be present; if only one exists, extraction is treated as incomplete.
	 */
	public static boolean isSongTxtExist() {
		return ScFile.exist(SONGS_TXT) && ScFile.exist(SINGERS_TXT);
	}
	public static boolean isSongTxtSataExist() {
		return ScFile.exist(SONGS_SATA_TXT) && ScFile.exist(SINGERS_SATA_TXT);
	}
	/**
	 * The context is cast to Activity when a scan is started after extraction, so it must be an
	 * Activity whenever an upgrade or download can succeed.
	 */
	public SongSingerTxtUpgrade(Context context) {
		mContext = context;
	}

	public void setOnUpgradeListener(OnUpgradeListener listener) {
		this.onUpgradeListener = listener;
	}

	public void startUpgrade() {
		showLoading("正在检查更新…");
		ThreadFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				isSongDbUpgrade = false;
				// Blocking web service call, which is why the whole check runs on a pool thread.
				final WSY_Result result = WSY_WebService.SongUpgrade(MyApplication.getSn());
				try {
					// Keeps the loading dialog up for at least one more second after the reply
					// before the dismiss post.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mDialogLoading.dismiss();
					}
				});
				// A null result means the query failed; the listener still receives null and
				// nothing else runs.
				if (result == null) {
					log("startDownload result is null");
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							onUpgradeListener.onUpdate(result);
						}
					});
					
					return;
				}
				// Only a YES state leads to the MD5 comparison; any other state skips straight to
				// the final onUpdate call.
				if (result.getMessageState() == WSY_Result.YES) {
					
					String old = MD5Util.getFileMD5(new File(SONGSINGER_ZIP));
					boolean state = result.getFileMD5().equalsIgnoreCase(old);
					log("md5=" + result.getFileMD5() + " old=" + old + "  state="
							+ state);
					// vod_state is set to false so the files count as not extracted until a later
					// unzip succeeds; the early return keeps onUpdate from being posted a second
					// time.
					if (!state) {//md5不同重新下载
						SPUtil.put(mContext,  "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_state", false);
						isSongDbUpgrade = true;
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								onUpgradeListener.onUpdate(result);
							}
						});
						return;
					}
					// vod_state is true only after a successful unzipTxt has been recorded by one
					// of the paths in this class.
					boolean succed = (Boolean) SPUtil.get(mContext,  "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_state", false);
					//判断文件是否已解压完整
                    if(succed && isSongTxtExist()) {
                    	log("startDownload MD5相同,解压完整,无需更新!");
                    	// The stored version is replaced only when the server sends a non-empty
                    	// value that differs from it.
                    	String curVersion = (String) SPUtil.get(mContext,  "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_version", "");
                    	if(!TextUtils.isEmpty(result.getVersion()) && !result.getVersion().equals(curVersion)) {
                    		SPUtil.put(mContext,  "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_version", result.getVersion());
                    	}
                    } else {
                    	log("startDownload MD5相同,未解压完整,重新解压!!");
                        ThreadFactory.getNormalPool().execute(new Runnable() {
							
							@Override
							public void run() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										showScanDialog(mContext.getString(R.string.songDBdownUnZiping),"");
									}
								});
			                    boolean isFinish = unzipTxt(mContext);
			            		
			            		log("startDownload isFinish=" + isFinish);
			            		// Stores the unzip outcome, so a failure leaves vod_state false
			            		// for the next check.
			            		SPUtil.put(mContext,  "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_state", isFinish);
			            		if(isFinish) {
			            			String curVersion = (String) SPUtil.get(mContext,  "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_version", "");
			                    	if(!TextUtils.isEmpty(result.getVersion()) && !result.getVersion().equals(curVersion)) {
			                    		SPUtil.put(mContext,  "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_version", result.getVersion());
			                    	}
			            			if(onListener != null) {
			            				mHandler.post(new Runnable() {
											public void run(){
							    				LogUtil.Toast(mContext,"歌库切换成功!");
							    				mDialogScan.dismiss();
							    				onListener.onFinish(true);
							    			}
										});
			            				
			            			} else {
			            				mHandler.post(new Runnable() {
	            							public void run(){//解压完成后关闭对话框并提示
	            								mDialogScan.dismiss();
	            								LogUtil.Toast(mContext,mContext.getString(R.string.songDBSuccessfully));
	            			    			}
	            						});
			            			}
			            			//需要扫描
			            			isSongDbUpgrade = false;
			        	            // Runs on the pool thread after the success posts have been
			        	            // queued; the rescan is what the preceding comment in the code
			        	            // asks for.
			        	            new KtvVodDbScan((Activity)mContext, true).startScan(R.string.scansong_to);
			            		}
			            		// Posted for both outcomes, so a failed unzip also closes the scan
			            		// dialog.
			            		mHandler.post(new Runnable() {
									public void run(){
										mDialogScan.dismiss();
					    			}
								});
                    		}
						});	
                    }
				}
				// Reached when the state is not YES, or when the MD5 matches (whether or not
				// re-extraction was started).
				mHandler.post(new Runnable() {
						
					@Override
					public void run() {
						onUpgradeListener.onUpdate(result);
					}
				});
			}
		});
	}

	public void setOnDownloadFinishListener(OnDownloadFinishListener listener) {
		this.onListener = listener;
	}

	public interface OnUpgradeListener {
		void onUpdate(WSY_Result result);
	}

	public interface OnDownloadFinishListener {
		void onFinish(boolean state);
	}

	/**
	 * Total download size from setDataLength; while it is 0 the progress text is not updated,
	 * which also avoids dividing by zero.
	 */
	private long len = 0;
	/**
	 * Downloads the zip named by result, then verifies and extracts it. Success or failure is
	 * reported to onListener if one is set, otherwise by toast.
	 */
	public void startDownload(final WSY_Result result) {
		HttpFileDownload mHttpFileDownloadManager = new HttpFileDownload(
				new HttpFileDownload.DownloadFileInfo() {

					@Override
					public void setProgress(final long pro) {
						log("progress=" + pro);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (len != 0) {
									// Percentage rounded half-up to two places: pro 1 and len 3
									// give 33.333… and then 33.33; pro 512 and len 2048 give 25.0,
									// shown as "25.0%".
									double progress = new BigDecimal(pro * 100f/len).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
									mDialogScan.setContent(mContext.getString(R.string.downloadProgress,progress+"%"));
								}
							}
						});
					}

					@Override
					public void setFinish() {
						ThreadFactory.getNormalPool().execute(new Runnable() {
							@Override
							public void run() {
								// The MD5 is checked again on the downloaded file, so a truncated
								// or altered download is never extracted.
								String old = MD5Util.getFileMD5(new File(SONGSINGER_ZIP));
								boolean state = result.getFileMD5().equalsIgnoreCase(old);
								log("md5=" + result.getFileMD5() + " old=" + old + "  state="
										+ state);
								if (state) {//下载完成先提示解压
									mHandler.post(new Runnable() {
										
										@Override
										public void run() {
											mDialogScan.setTitleName(mContext.getString(R.string.songDBdownUnZiping));
											mDialogScan.setContent("");
										}
									});
					                boolean isFinish = unzipTxt(mContext);
					                
					        		log("startDownload isFinish=" + isFinish);
					        		SPUtil.put(mContext,  "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_state", isFinish);
					        		if(isFinish) {
					        			if(onListener != null) {
				                			mHandler.post(new Runnable() {
				                				public void run(){
				                    				LogUtil.Toast(mContext,"歌库切换成功!");
				                    				mDialogScan.dismiss();
				                    				onListener.onFinish(true);
				                    			}
				                			});
					                		
					                	}else {
					                		mHandler.post(new Runnable() {
                    							public void run(){//解压完成后提示并关闭对话框
                    								LogUtil.Toast(mContext,mContext.getString(R.string.songDBSuccessfully));
                    								mDialogScan.dismiss();
                                    			}
                    						});
					                		
					                	}
					        			
					        			//需要扫描
					        			isSongDbUpgrade = false;
					            new KtvVodDbScan((Activity)mContext, true).startScan(R.string.scansong_to);
					            return;
					        		}else{
					        			if(onListener != null) {
                    						mHandler.post(new Runnable() {
												public void run(){
													onListener.onFinish(false);
												}
											});
                    					}
					        		}
								}else{
									if(onListener != null) {
										mHandler.post(new Runnable() {
											public void run(){
												onListener.onFinish(false);
											}
										});
                					}
									log("startDownload error");
								}
								// Reached after an MD5 mismatch or a failed unzip: the dialog
								// closes and the failure message is shown.
								mHandler.post(new Runnable() {
									public void run(){
										mDialogScan.dismiss();
										LogUtil.Toast(mContext,mContext.getString(R.string.songDBFailed));
									}
								});
									
							}
						});

					}

					@Override
					public void setError() {
						log("startDownload error");
						if(onListener != null) {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									onListener.onFinish(false);
								}
							});
        				}
						mHandler.post(new Runnable() {
							public void run(){
								mDialogScan.dismiss();
							}
						});
					}

					@Override
					public void setDataLength(long length) {
						// Written on the downloader's thread and read inside posted runnables; no
						// synchronization is used.
						len = length;
					}
				});
		// The download is started before the scan dialog is created on the next line.
		mHttpFileDownloadManager.startDownload(result.getUrl(),
				SONGSINGER_ZIP);
		showScanDialog(mContext.getString(R.string.songDBdownloading),"");
	}

	/**
	 * Extracts the zip into a temporary directory, then moves Songs.txt and Singers.txt into
	 * SONGSINGER_DIR in that order. It returns true only if both moves succeed, and it then saves
	 * their stamps. The loop makes at most two attempts: only a false return from UnZipFolder
	 * causes a retry. A missing file, a failed rename or an exception breaks out, and success
	 * returns. If the zip is missing, it returns false.
	 */
	private static boolean unzipTxt(Context context){
		if (ScFile.exist(SONGSINGER_ZIP)) {
			Log.i(TAG,"开始解压");
			for(int i = 0;i<2;i++){
			try {
				
				// A null temp directory ends the call at once with false and no second attempt.
				String tempDir = FileUtil.getTempDir("/mnt/sdcard/KTV_VOD/weixin/");
				if(tempDir==null)
				{
					Log.d(TAG,"getTempDir error!");
					return false;
				}
				Log.i(TAG,"tempDir="+tempDir);
				String tmpSongTxt =tempDir+"/" +SONG_NAME ;
				String tmpSingerTxt = tempDir+"/" + SINGER_NAME;
				if (ZipUtils.UnZipFolder(SONGSINGER_ZIP, tempDir)) {
					if (ScFile.exist(tmpSongTxt)) {
						// Songs.txt is moved first, so if Singers.txt is then missing or cannot be
						// moved, the new song file is already in place while the method reports
						// failure.
						boolean renamesong = renameTo(tmpSongTxt,SONGS_TXT);
						if (renamesong) {
							if (ScFile.exist(tmpSingerTxt)) {
								boolean renamesinger = renameTo(tmpSingerTxt,SINGERS_TXT);
								if(!renamesinger){
									Log.d(TAG,"rename "+tmpSingerTxt+" to " +SINGERS_TXT+" error!");
									
								}else{
									saveModifyTime(context);
								}
								return renamesinger;
							}else {
								Log.d(TAG,tmpSingerTxt+" not exist");
								break;
							}
						}else {
							Log.d(TAG,"rename "+tmpSongTxt+" to " +SONGS_TXT+" error!");
							break;
						}
					}else {
						Log.d(TAG,tmpSongTxt+" not exist");
						break;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		}
		return false;
	}
	/**
	 * Stores each file as "lastModified_length", for example "123456_2048". If either file is
	 * missing, neither key is written.
	 */
	private static void saveModifyTime(Context context){
		String singerModify="";
		File file = new File(SINGERS_TXT);
		if (file.exists()) {
			singerModify = file.lastModified()+"_"+file.length();
		}else{
			Log.d(TAG,"saveModifyTime not exist, "+SINGERS_TXT);
			return;
		}
		
		String songModify="";
		file = new File(SONGS_TXT);
		if (file.exists()) {
			songModify = file.lastModified()+"_"+file.length();
		}else{
			Log.d(TAG,"saveModifyTime not exist, "+SONGS_TXT);
			return;
		}
		SPUtil.put(context,  "/mnt/sdcard/VodSharedPre/weixin_vod", "singer_txt_modify", singerModify);
		SPUtil.put(context,  "/mnt/sdcard/VodSharedPre/weixin_vod", "song_txt_modify", songModify);
		Log.d(TAG,"saveModifyTime singerModify="+singerModify+"  songModify="+songModify);
	}
	/**
	 * Re-extracts when the zip exists and any of these holds: a stored stamp is empty, either text
	 * file is missing, or a file's current stamp differs from the stored one. Without the zip
	 * nothing happens and vod_state is left unchanged.
	 */
	public static void checkSong(Context context) {
		boolean shouldUnzip = false;
		if (ScFile.exist(SONGSINGER_ZIP)) {
			String oldsinger = (String)SPUtil.get(context,  "/mnt/sdcard/VodSharedPre/weixin_vod", "singer_txt_modify", "");
			String oldsong = (String)SPUtil.get(context,  "/mnt/sdcard/VodSharedPre/weixin_vod", "song_txt_modify", "");
			Log.d(TAG,"checkSong oldSingerTxtModify="+oldsinger+"  oldSongTxtModify="+oldsong);
			if(!TextUtils.isEmpty(oldsinger) && !TextUtils.isEmpty(oldsong)){
				File file = new File(SINGERS_TXT);
				if (file.exists()) {
					String curSingerModify = file.lastModified()+"_"+file.length();
					file = new File(SONGS_TXT);
					if (file.exists()) {
						String curSongModify = file.lastModified()+"_"+file.length();
						Log.d(TAG, "checkSong fileSingerTxtModify="+curSingerModify+"  fileSongTxtModify="+curSongModify);
						// For example, a stored "123456_2048" against a current "123999_2048"
						// means the file was touched since extraction, so extraction runs again.
						if(!oldsinger.equals(curSingerModify) || !oldsong.equals(curSongModify)){
							shouldUnzip = true;
						}
					}else{
						Log.d(TAG,"checkSong not exist, "+SONGS_TXT);
						shouldUnzip = true;
					}
				}else{
					Log.d(TAG,"checkSong not exist, "+SINGERS_TXT);
					shouldUnzip = true;
				}
				
			}else{
				shouldUnzip = true;
			}
		}
		if (shouldUnzip) {
			boolean isFinish = unzipTxt(context);
            log("checkSong isFinish=" + isFinish);
            SPUtil.put(context,  "/mnt/sdcard/VodSharedPre/weixin_vod", "vod_state", isFinish);
		}
	}

	/**
	 * mkdir creates only the last path level, so the parent directory must already exist. The
	 * result is File.renameTo, which returns false if the move fails.
	 */
	private static boolean renameTo(String tempPath,String targetPath){
		File file = new File(SONGSINGER_DIR);
		if (!file.exists()) {
			file.mkdir();
		}
		return new File(tempPath)
		.renameTo(new File(targetPath));
	}
	/**
	 * 显示扫描对话框
	 */
	private void showScanDialog(String titleStr, String pro) {
		// Each call builds a new dialog and overwrites the field, so later dismiss posts act on
		// the most recent one.
		mDialogScan = new Dialog_progressBarScan(mContext, titleStr, pro);
		// 禁止back
		mDialogScan.setCancelable(false);
		mDialogScan.show();
		// 屏蔽back键
		mDialogScan.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					// Consuming BACK keeps the dialog open, in addition to setCancelable(false).
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * The loading dialog is created once and reused; TYPE_SYSTEM_ALERT makes its window a system
	 * alert window rather than one attached to the activity.
	 */
	private void showLoading(  String msg){
		if(mDialogLoading == null) {
			mDialogLoading = new Dialog_loading(mContext,R.style.CustomDialog);
			mDialogLoading.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			mDialogLoading.setCancelable(false);
		}
		mDialogLoading.setMessage(msg);
		mDialogLoading.show();
	}
	/**
	 * Routes every message through LogHttpUtil under this class's tag, unlike the direct Log calls
	 * in the static helpers.
	 */
	private static void log(String str) {
		LogHttpUtil.d(TAG, str);
	}
}
