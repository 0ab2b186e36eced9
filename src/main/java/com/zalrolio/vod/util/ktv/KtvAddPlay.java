/*
 * Finds where a song's video file is and puts songs into the play queue. Lookups try the sdcard
 * and external_sd songs folders and then each USB root, retrying each path with its extension in
 * upper and lower case; cloud songs instead get an unchecked path under the app's video root.
 * addSong picks a path by the song's CLOUD flag, then in a ThreadQueue task hands cloud songs to
 * DLManager or inserts native ones into SelectedDao, ordered by XH. The UI learns of changes only
 * through messages to MainActivity.handler, and favourites, public-play songs and play counters go
 * through their own DAOs.
 */
package com.zalrolio.vod.util.ktv;

import android.content.Context;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.dao.CollectSongDao;
import com.zalrolio.vod.dao.KsingerDao;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.dao.PublicSongDao;
import com.zalrolio.vod.dao.SelectedDao;
import com.zalrolio.vod.dialog.DialogSelected;
import com.zalrolio.vod.entity.KpublicSong;
import com.zalrolio.vod.entity.Kselected;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.pop.popCloud.download.DLManager;
import com.zalrolio.vod.pop.popRecord.PlayRecordManager;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.threadfactory.ThreadFactory;
import com.zalrolio.vod.util.threadfactory.ThreadQueue;

import java.io.File;
import java.util.List;

import sc.common.lib.ScFile;

public class KtvAddPlay {

    public static final int NOT_NEWSONG = 0;
    public static final int IS_NEWSONG = 1;

    public static final int IS_SCORE = 1;

    /**
     * Values for the state argument. SONG_PRIORITY puts a song ahead of all others with XH one
     * below the current minimum, and SONG_PLAY puts it last with XH one above the maximum. addSong
     * treats any other value like SONG_PLAY, while the replay methods leave XH untouched for it.
     */
    public static final int SONG_PLAY = 0;
    public static final int SONG_PRIORITY = 1;

    /**
     * Compared with Ksong.getCLOUD(). The four-argument addSong does nothing for a flag that is
     * neither value, while the three-argument one resolves a path for it as if it were native.
     */
    public static final int CLOUD = 1;
    public static final int NATIVE = 0;

    // 歌曲图片路径
    public static String getSongPicPath(Ksong song){
        // No separator is inserted between the directory and the singer name, unlike
        // getSingerPicPath. A null singer gives the text "null.jpg".
        return getSingerDir() + song.getSINGER() + ".jpg";
    }

    public static String getSingerDir(){
    	return MyApplication.SONGSINGER_PICTURE_PATH;
    }


    public static String getSongDir(){
    	return MyApplication.SONG_PICTURE_PATH;
    }

    public static void checkSata2(){
    }

    /**
     * Returns the absolute path of the first readable entry directly under rootPath that holds
     * songs/songs.txt, taken in listFiles order, which Java does not specify. It returns null when
     * rootPath is missing, when listFiles returns null, or when no entry matches.
     */
    private static String rootPathSongsFileExist(File rootPath){
    	if(rootPath.exists()){
			//得到根目录下所以文件
    		File[] uFileArray = rootPath.listFiles();

    		if(uFileArray!=null){
    			for(File tem:uFileArray){
        			if(tem.canRead()){
        				//判断是否拥有songs目录
        				if(new File(tem.getAbsolutePath()+"/songs/songs.txt").exists()){
        					return tem.getAbsolutePath();
        				}
        			}
        		}
    		}
		}

    	return null;
    }


    /**
     * Builds the path under VIDEO_ROOT_PATH from the subdirectory that FileUtil.getVideoDir
     * derives from the name, without checking that the file exists. It returns null only when
     * getVideoDir rejects the name.
     */
    public static synchronized String getSongPath(String fileName){
    	String fileDir = FileUtil.getVideoDir(fileName);
    	if(fileDir==null){
    		LogUtil.i("filename="+fileName+"  is error!!");
    		return null;
    	}

		//先从本地盘找
		return MyApplication.VIDEO_ROOT_PATH+fileDir+"/"+fileName;
	}

    /**
     * 下载到本机 sdcard 歌曲目录的路径 (/mnt/sdcard/songs/目录/文件名), 不检查文件是否存在。
     * getVideoDir 不接受文件名时为 null
     */
    public static synchronized String getFreeSongPath(String fileName){
    	String fileDir = FileUtil.getVideoDir(fileName);
    	if(fileDir==null){
    		LogUtil.i("filename="+fileName+"  is error!!");
    		return null;
    	}
		return "/mnt/sdcard/songs/"+fileDir+"/"+fileName;
	}

    public static synchronized String getSingerPicPath(String fileName){
        return MyApplication.SINGER_PICTURE_PATH + "/" + fileName;
    }

    /**
     * 判断歌曲是否存在，本地磁盘，sdcard，usb，如果有就设置新路径，没有就设为空
     */
    public static String songPathExists(Ksong song){
    	// The song's PATH and FILENAME are only read. The found path is returned and never written
    	// back into the song.
    	final String originPath = song.getPATH();
    	final String fileName = song.getFILENAME();

    	// The file-name lookup runs first, so a copy on sdcard, external_sd or USB wins over the
    	// path recorded with the song. The recorded path is only a fallback, and it also gets the
    	// extension case retries.
    	String path = songPathExistsByFileName(fileName);//先通过filename查找路径，存在就返回
    	if(path==null){//不存在就通过path查找歌曲是否存在
    		path = songPathExistsByPath(originPath);
    	};

    	return path;
    }

    /**
     * 通过filename查找歌名存在
     */
    public static String songPathExistsByFileName(String fileName){

		String fileDir = FileUtil.getVideoDir(fileName);
    	if(fileDir==null){
    		LogUtil.i("filename="+fileName+"  is error!!");
    		return null;
    	}


		// list serves both USB branches. When the USB list is empty, path keeps the earlier null,
		// so the method returns null.
		List<File> list;
		String path = "/mnt/sdcard/songs/"+fileDir+"/"+fileName;//先从sdcard查找
		path = songPathExistsByPath(path);
		if(path==null){
			// external_sd is probed only when MyApplication.isExternalExist is set. Either way the
			// USB roots come last, in getUsbFiles order, and the first root that has the file ends
			// the loop.
			if(MyApplication.isExternalExist){
				path = "/mnt/external_sd/songs/"+fileDir+"/"+fileName;//再从external_sd查找
				path = songPathExistsByPath(path);
				if(path==null){
					//找不到到usb找
					list = FileUtil.getUsbFiles();

					for(int i=0;i<list.size();i++){
						path = list.get(i).getAbsolutePath()+"/songs/"+fileDir+"/"+fileName;
						path = songPathExistsByPath(path);

						if(path!=null){
							break;
						}
					}
				}
			}else{
				//找不到到usb找
				list = FileUtil.getUsbFiles();

				for(int i=0;i<list.size();i++){
					path = list.get(i).getAbsolutePath()+"/songs/"+fileDir+"/"+fileName;
					path = songPathExistsByPath(path);

					if(path!=null){
						break;
					}
				}
			}
		}

    	return path;
    }

    /**
     * 通过路径判断歌名存在
     */
    private static String songPathExistsByPath(String path){
        // If the path is missing, the same path is tried with the extension after the last dot
        // made all uppercase and then all lowercase. Only ASCII letters are changed, and the name
        // before the dot is kept.
        if(path==null || "".equals(path)){
        	return null;
        }else if(ScFile.exist(path)){
        	return path;
        }else{
			char[] c = path.toCharArray();

			// The scan runs backwards and stops at the first '/', so a dot in a directory name is
			// never taken as the extension. No dot in the last segment, or a trailing dot, gives
			// null.
			for(int index=c.length-1; index>=0 && c[index]!='/'; --index){
				if(c[index]=='.'){
					if(index == c.length-1){
						return null;
					}

					// c is changed in place, so the lowercase pass runs on the already uppercased
					// array. For example, a missing /a/x.Mp4 tries /a/x.MP4 and then /a/x.mp4. For
					// a missing /a/x.mp4 the lowercase variant equals the input and is skipped.
					for(int j=index+1; j<c.length; ++j){
						if(c[j] >= 'a' && c[j] <= 'z'){
							c[j] = (char)(c[j]-32);
						}
					}

					String newPath = String.copyValueOf(c);//替换后缀名
					if(!path.equals(newPath) && ScFile.exist(newPath)){
		        		return newPath;
		        	}


					for(int j=index+1; j<c.length; ++j){
						if(c[j] >= 'A' && c[j] <= 'Z'){
							c[j] = (char)(c[j]+32);
						}
					}

					newPath = String.copyValueOf(c);//替换后缀名
					if(!path.equals(newPath) && ScFile.exist(newPath)){
		        		return newPath;
		        	}

					break;
				}
			}

        	return null;
        }
    }

    public static String moviePathExists(String path){
    	if(ScFile.exist(path)){
    		return path;
    	}else{
    		return null;
    	}
    }

    /**
     * A null song is ignored. Native songs get the located copy, and a null result from
     * songPathExists is still passed on and stored in the queued entry.
     */
    public static void addSong(final Context context, final int state, final Ksong song){
    	if(song!=null){
    		String path;
    		if(song.getCLOUD()==CLOUD){
    			path = getSongPath(song.getFILENAME());
    		}else{
    			path = KtvAddPlay.songPathExists(song);
    		}
    		addSong(context, state, song,path);
    	}
    }

    public static void addSong(final Context context, final int state, final Ksong song,final String path){
    	// This log runs on the caller's thread and dereferences song, so song must be non-null.
    	// All database work happens later in the queued task.
    	LogUtil.e("点播歌名："+song.getSONGNAME()
    			+"  点播fileName："+song.getFILENAME()
    			+"  歌星："+song.getSINGER()
    			+"  CLOUD:"+song.getCLOUD());

    	ThreadQueue.addTaskAndStart(new Runnable() {
			@Override
			public void run() {
				if (song.getCLOUD() == CLOUD) {
		            // A cloud song is skipped, with only a log and no message, when DLManager
		            // already holds an entry with the same SONGBM or a download cache for it.
		            // addDownloadTask receives true only for SONG_PRIORITY.
		            Kselected queued = DLManager.getInstance().getSongBySongBM(song.getSONGBM());

		            if (queued == null && !DLManager.getInstance().existDownloadCache(song.getSONGBM())) {
		            	Kselected k = new Kselected();

		                k.setSONGBM(song.getSONGBM());
		                k.setSONGNAME(song.getSONGNAME());
		                k.setSINGER(song.getSINGER());
		                k.setFILENAME(song.getFILENAME());
		                k.setPATH(path);
		                k.setLANG(song.getLANG());
		                k.setTableNumber(song.getTableNumber());

		                LogUtil.d("未下载："+DLManager.getInstance().getCount(DLManager.NOT_STARAT)
		                		+"  下载中："+DLManager.getInstance().getCount(DLManager.DOWNLOADING));
		                DLManager.getInstance().addDownloadTask(k, state==SONG_PRIORITY ? true:false);
		                MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);

		            } else {
		            	LogUtil.e("KtvAddPlay，song name="+song.getSONGNAME()+" is already add!!");
		            }

		        } else if (song.getCLOUD() == NATIVE) {
		        	// This branch does no duplicate check of its own, and it sets PLYFLG to 1 and
		        	// stores the song's score in MINVOL.
		        	Kselected k = new Kselected();
		            k.setSONGBM(song.getSONGBM());
		            k.setSONGNAME(song.getSONGNAME());
		            k.setSONGTYPE(song.getSONGTYPE());
		            k.setLANG(song.getLANG());
		            k.setSPELL(song.getSPELL());
		            k.setZS(song.getZS());
		            k.setSINGER(song.getSINGER());
		            k.setVOLUME(song.getVOLUME());
		            k.setMUSICTRACK(song.getMUSICTRACK());
		            k.setPATH(path);
		            k.setFILENAME(song.getFILENAME());
		            k.setPLYFLG(1);
		            k.setTableNumber(song.getTableNumber());
		            k.setServiceName(song.getServiceName());

		            k.setMINVOL(song.getScore());
		            k.setDANCETYPE(song.getDanceType());

		            // Example: with existing XH values 3 to 7, a priority song gets 2 and plays
		            // first, and a normal one gets 8 and plays last.
		            if(state==SONG_PRIORITY){
		            	k.setXH(SelectedDao.getInstance().getMinXH() - 1);
		            } else {
		            	k.setXH(SelectedDao.getInstance().getMaxXH() + 1);
		            }

		            if (SelectedDao.getInstance().addSelected(k)) {
		            	// A failed insert sends no message, skips updatePlayingSongXH and leaves
		            	// the play counters untouched. Counters are bumped only when
		            	// MyApplication.isWebSocket is false.
		            	if(state==SONG_PRIORITY){
		            		SelectedDao.getInstance().updatePlayingSongXH();
		            	}

                    	// Messages are sent only after a successful insert. PLAY_SELECTED_SONG follows 150
                    	// ms later when no record playback is active and getSelectedCount(2) is
                    	// below 1.
                    	if(!PlayRecordManager.isPlayRecordMusic&&SelectedDao.getInstance().getSelectedCount(2)<1){
                    		HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, MainActivity.PLAY_SELECTED_SONG, 150L);
                    	}

		            	MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);

		                if(!MyApplication.isWebSocket){
		                	updateOrderTimes(song);
		                }
		            }
		        }
			}
		});
    }

    public static void selectReplay(final Context context, final Kselected selected, final int state){
    	ThreadQueue.addTaskAndStart(new Runnable() {
			@Override
			public void run() {
				// The counts for arguments 1 and 2 are read before the update, so the replayed
				// entry does not count toward them. When both are zero, playback starts instead of
				// only a count refresh.
				boolean isSendNotify = false;
				if (SelectedDao.getInstance().getSelectedCount(1) == 0
	            		&& SelectedDao.getInstance().getSelectedCount(2) == 0) {
	            	isSendNotify = true;
	            }
				 // Both calls find the row by selected.getXH(), its value before the move, so the
				 // flag is set first while the row still carries that XH. The selected object
				 // keeps its old XH.
				 SelectedDao.getInstance().updatePLYFLG(1,
		                    selected.getXH());
		            if (state == SONG_PLAY) {
		                SelectedDao.getInstance().updateXH(
		                		SelectedDao.getInstance().getMaxXH() + 1,
		                        selected.getXH());
		            } else if (state == SONG_PRIORITY) {
		                SelectedDao.getInstance().updateXH(SelectedDao.getInstance().getMinXH() - 1,
		                        selected.getXH());
		            }

		            if (isSendNotify) {
		                MainActivity.handler.sendEmptyMessage(MainActivity.PLAY_SELECTED_SONG);
		            } else {
		                MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
		            }

			}
		});
    }

    /**
     * Inserts selected as a new row rather than updating one, and modifies the passed object. For
     * any state other than SONG_PLAY or SONG_PRIORITY, it is inserted with the XH it already had.
     */
    public static void selectReplayAdd(final Context context, final Kselected selected, final int state){
    	ThreadQueue.addTaskAndStart(new Runnable() {
			@Override
			public void run() {
				boolean isSendNotify = false;
				if (SelectedDao.getInstance().getSelectedCount(1) == 0
	            		&& SelectedDao.getInstance().getSelectedCount(2) == 0) {
	            	isSendNotify = true;
	            }

				selected.setPLYFLG(1);

	            if (state == SONG_PLAY) {
	            	selected.setXH(SelectedDao.getInstance().getMaxXH() + 1);
	            } else if (state == SONG_PRIORITY) {
	            	selected.setXH(SelectedDao.getInstance().getMinXH() - 1);
	            }

	            // Nothing is sent if the insert fails. In the non-empty case the static
	            // DialogSelected.plyflg is set to 1 before the refresh.
	            if (SelectedDao.getInstance().addSelected(selected)) {
	            	if (isSendNotify) {
	            		MainActivity.handler.sendEmptyMessage(MainActivity.PLAY_SELECTED_SONG);
	            	} else {
	            		DialogSelected.plyflg=1;
	            		MainActivity.handler.sendEmptyMessage(MainActivity.QUERY_SELECT_SONG_COUNT);
	            	}
	            }

			}
		});
    }

  //加一次排行数据
    private static void updateOrderTimes(Ksong song){
    	song.setORDERTIMES(song.getORDERTIMES()+1);
    	KsongDao.getInstance().updateSongORDERTIMES(song);

    	if(song.getSINGER()!=null && !"".equals(song.getSINGER())){
    		// Separators are tried in turn: '+', then the full-width comma, then ','. The first
    		// that gives more than one part wins, and parts are not trimmed. For example, "A+B,C"
    		// gives "A" and "B,C", and "A, B" gives "A" and " B".
    		String [] arrayName = song.getSINGER().split("\\+");

        	if(arrayName.length <= 1){
        		//中文分割
        		arrayName = song.getSINGER().split("，");
        	}

    		if(arrayName.length <= 1){
        		arrayName = song.getSINGER().split(",");
        	}

        	if(arrayName.length >1){
        		for (int i=0;i<arrayName.length;i++) {
        			LogUtil.i("更新排行，多个歌星名："+arrayName[i]);
        			// Each name's counter is set to one more than the largest ORDERTIMES the DAO
        			// reports for it.
        			int orderTimes = KsingerDao.getInstance().getMaxSingerORDERTIMES(arrayName[i]);
        	    	KsingerDao.getInstance().updateSingerORDERTIMES(arrayName[i], orderTimes + 1);
				}
    		}else{
    			LogUtil.i("更新排行，单个歌星名："+song.getSINGER());
	    		int orderTimes = KsingerDao.getInstance().getMaxSingerORDERTIMES(song.getSINGER());
	        	KsingerDao.getInstance().updateSingerORDERTIMES(song.getSINGER(), orderTimes + 1);
    		}
    	}
    }



    /**
     * Runs on the caller's thread, unlike addSong, and copies fields into a new Ksong owned by
     * user; ORDERTIMES is not copied. No duplicate check is made here.
     */
    public static void addCollectSong(final Context context, final String user, final Ksong ksong){
				Ksong collectSong = new Ksong();
                collectSong.setUSER(user);
                collectSong.setSONGBM(ksong.getSONGBM());
                collectSong.setSONGNAME(ksong.getSONGNAME());
                collectSong.setSINGER(ksong.getSINGER());
                collectSong.setSONGTYPE(ksong.getSONGTYPE());
                collectSong.setLANG(ksong.getLANG());
                collectSong.setMUSICTRACK(ksong.getMUSICTRACK());
                collectSong.setFILENAME(ksong.getFILENAME());
                collectSong.setVOLUME(ksong.getVOLUME());
                collectSong.setSPELL(ksong.getSPELL());
                collectSong.setZS(ksong.getZS());
                collectSong.setPATH(ksong.getPATH());
                collectSong.setServiceName(ksong.getServiceName());
                collectSong.setScore(ksong.getScore());
                collectSong.setDanceType(ksong.getDanceType());

                CollectSongDao.getInstance(context).addCollectSongs(collectSong);
    }

    public static boolean isCollectSong(Context context,String SONGBM){
    	// Returns false without querying when the user number or password is null or empty.
    	return MyApplication.userNo==null || "".equals(MyApplication.userNo) || MyApplication.password==null || "".equals(MyApplication.password)?
                false:CollectSongDao.getInstance(context).isCollectSong(MyApplication.userNo,SONGBM);
	}

    /**
     * 设置公播歌
     * @param selectSong
     */
    public static void setPublicSong(final Context context, final Kselected selectSong){
    	// Runs on ThreadFactory's normal pool rather than ThreadQueue, and always appends with XH
    	// one above the current maximum.
    	ThreadFactory.getNormalPool().execute(new Runnable() {
			@Override
			public void run() {
				KpublicSong publicSong = new KpublicSong();
				publicSong.setPLYFLG((long) 1);
				publicSong.setSONGBM(selectSong.getSONGBM());
				publicSong.setSONGNAME(selectSong.getSONGNAME());
				publicSong.setSINGER(selectSong.getSINGER());
				publicSong.setSONGTYPE(selectSong.getSONGTYPE());
				publicSong.setLANG(selectSong.getLANG());
				publicSong.setMUSICTRACK(selectSong.getMUSICTRACK());
				publicSong.setFILENAME(selectSong.getFILENAME());
				publicSong.setVOLUME(selectSong.getVOLUME());
				publicSong.setSPELL(selectSong.getSPELL());
				publicSong.setZS(selectSong.getZS());
				publicSong.setPATH(selectSong.getPATH());
				publicSong.setDANCETYPE(selectSong.getDANCETYPE());
				publicSong.setXH(PublicSongDao.getInstance().getPublicSongMaxXH() + 1);

				// 没有点播歌曲和公播歌时，插入后立即通知
				if( SelectedDao.getInstance().getSelectedCount(1)<1 &&
						SelectedDao.getInstance().getSelectedCount(2)<1  &&
						PublicSongDao.getInstance().getPublicSongCount(2)<1 ){


					PublicSongDao.getInstance().addPublicSong(publicSong);
					MainActivity.handler.sendEmptyMessage(MainActivity.PLAY_PUBLIC_SONG);

				} else {
					PublicSongDao.getInstance().addPublicSong(publicSong);
				}
			}
		});
    }

}
