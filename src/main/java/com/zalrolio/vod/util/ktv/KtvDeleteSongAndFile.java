/*
 * Frees disk space when the video drive runs low by deleting up to SONG_NUM downloaded song files,
 * and reports whether external storage has room. deleteSongAndFile reads the free space of the
 * parent of MyApplication.VIDEO_ROOT_PATH. Below USB_SIZE gigabytes, it posts a toast on the main
 * handler and runs deleteSong, on a new thread when called from the main looper. The volatile
 * isDeleting flag is shared by both paths and keeps a second clean-up from starting until a
 * finally block clears it.
 */
package com.zalrolio.vod.util.ktv;

import android.os.Looper;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.StorageUtil;

import java.io.File;
import java.util.List;

import sc.common.lib.ScFile;
import sc.ktv.external.db.SongQuery;

public class KtvDeleteSongAndFile {
	
	private static final String TAG = KtvDeleteSongAndFile.class.getSimpleName();
	
	private static volatile boolean isDeleting = false;
	
	public  static final  int USB_SIZE      = 2 ;
	public  static final  int SONG_NUM     =20 ;
	/**
	 * synchronized makes the flag check and set atomic. When the work goes to a worker thread the
	 * lock is released at once, so only isDeleting holds off later calls until that thread ends.
	 */
	public synchronized static void deleteSongAndFile(){
		if(!isDeleting){
			File  rootDirFile = new File(MyApplication.VIDEO_ROOT_PATH).getParentFile();
			long  totalUsb =  StorageUtil.getAvailableUSBMemorySizeG(rootDirFile.getAbsolutePath());

			if(totalUsb < USB_SIZE){
				isDeleting = true;
				MainActivity.handler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.Toast(MyApplication.getInstance(), "内存不足，自动删除不常听歌曲");
					}
				});
				
				// On the main looper the database and file work moves to a new thread. On any
				// other thread it runs inline while the class lock is held, so concurrent callers
				// wait.
				if(Looper.myLooper() == Looper.getMainLooper()){
					
					new  Thread(new Runnable() {
						@Override
						public void run() {
							try {
								deleteSong();
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								isDeleting = false;
							}
						}
					}).start();
					
				}else{
					try {
						deleteSong();
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						isDeleting = false;
					}
				}
				
			}
		}
	}

	
	private static void deleteSong(){

		LogUtil.d(TAG+" "+"硬盘小于 "+USB_SIZE +",进行删除");
		SongQuery query = new SongQuery();
		query.cloud = 0;
		int  number = KsongDao.getInstance().getKsongNum(query);
		query.number = SONG_NUM;
		// Takes the last SONG_NUM rows in sortType 1 order from the cloud = 0 set counted above.
		// For example, with 150 such songs startIndex is 130, and rows 130 to 149 come back.
		query.startIndex = number - SONG_NUM;
        query.sortType = 1;
		List<Ksong> list = KsongDao.getInstance().getAllKsong(query);
		
		LogUtil.d(TAG+" "+"磁盘过小删除"+"100"+"条数据，查询总数歌曲："+number+"  要删除的list:"+list.size());
		SelectedDao mSelectedDao = SelectedDao.getInstance();
		// 删除不在点歌列表中的歌曲文件
		for (Ksong ksong : list) {
			// Songs still in the selected list are skipped, so their files stay in place.
			boolean isExsit = mSelectedDao.hasExistSelected(ksong.getSONGBM());
			if (!isExsit) {
				// The song's CLOUD record is updated with 1, 0 and the path before its file is
				// deleted. If the stored path is gone, KtvAddPlay.songPathExists supplies another
				// one, and songs found at neither place are only logged.
				if (ScFile.exist(ksong.getPATH())) {
					KsongDao.getInstance().updateSongCLOUD(ksong.getSONGBM(), 1, 0, ksong.getPATH());
					FileUtil.deleteSongFile(ksong.getPATH());
					CollectSongDao.getInstance(MyApplication.getInstance()).deleteCollectSong();
				} else {
					String path = KtvAddPlay.songPathExists(ksong);
					if (path != null) {
						KsongDao.getInstance().updateSongCLOUD(ksong.getSONGBM(), 1, 0, path);
						FileUtil.deleteSongFile(path);
						CollectSongDao.getInstance(MyApplication.getInstance()).deleteCollectSong();
					} else {
						LogUtil.d("磁盘过小删除100条数据，不存在的歌曲：" + ksong.getSONGNAME() + " getFILENAME:"
								+ ksong.getFILENAME());
					}
				}

			}
		}
	}
	

	
	
	
	/**
	 * Returns true only when external storage exists and has at least 1 G free. isEnoughMemory
	 * below runs the same check.
	 */
	public static boolean isEnoughMemoryWarn(){
		boolean isEnough = false;
		if(MyApplication.isExternalExist){
			long size = StorageUtil.getAvailableUSBMemorySizeG( MyApplication.EXTERNAL_ROOT_PATH);
			if(size < 1){
				KtvLog.d("sata remain size is "+size + "G");
			}else{
				isEnough = true;
			}
		}
		return isEnough;
	}
	


	public static boolean isEnoughMemory(){
		boolean isEnough = false;
		if(MyApplication.isExternalExist){
			long size = StorageUtil.getAvailableUSBMemorySizeG( MyApplication.EXTERNAL_ROOT_PATH);
			if(size < 1){
				KtvLog.d("sata remain size is "+size + "G");
			}else{
				isEnough = true;
			}
		}
		return isEnough;
	}
	
	
	
	/**
	 * Logs the total size and returns true for any size of USB_SIZE or more, whether isDebug is
	 * set or not.
	 */
	public static boolean totalUSBMemoryExist(String path){
		long size = StorageUtil.getTotalUSBMemorySizeG( path);
		KtvLog.d("initRootPath,path="+path+" size="+size+"G");
		if(MyApplication.isDebug && size >= USB_SIZE ){
			return true;
		}else if(size >= USB_SIZE){
			return true;
		}
		return false;
	}
	
	

}
