/*
 * Builds KusbSong entries for audio and video files found under a directory tree, parsing singer,
 * title, language, type, track and spell from dash-separated file names. getVideoFile recurses
 * through folders and passes each media file to formatDataOne. formatDataOne takes a fresh code
 * from the shared songbm counter and sets fixed volume defaults. It then fills fields according to
 * the number of name parts, and finally patches a track of 0 and an empty spell.
 */
package com.zalrolio.vod.util.usbfile;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.vod.entity.KusbSong;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.Hanzi2PinYin4j;
import com.zalrolio.vod.util.StringUtil;

import java.util.List;

import sc.common.lib.ScFile;

public class usbVideo {

    private static final String LANGUAGE = "国语";
    private static final String SONGTYPE = "流行";
	public static KusbSong formatDataOne(String fullpath, String filename, Context context) {
		KusbSong ksong = new KusbSong();
		// Each call advances the class-wide counter, so codes depend on call order across all
		// scans; the first song gets 900000002.
		songbm ++;//保证USB歌库歌曲编码唯一
        ksong.setSONGBM(songbm);
        ksong.setFILENAME(filename);
        ksong.setPATH(fullpath);
        ksong.isSataExist(FileUtil.isUdiskSongExistOnSata(fullpath));
        ksong.setVOLUME(45);//默认
        ksong.setMINVOL(0);//默认
        ksong.setMAXVOL(100);//默认
		
		//文件命名规则是: 歌手-歌曲名-语种-歌曲类型-音轨id-碟片ID
		//例，动力火车歌手-唯一-国语-流行-2-a_1014.mp4
		
		String fileNameExceptSuffix = StringUtil.getStrSubstSuffix(filename).replace("_VOD", "").replace("_vod", "");//去掉.mp4之类后缀
		// String.split drops trailing empty parts, so "a-b-" has two parts and takes the
		// singer-title case. Seven or more parts, or no dash at all, fall to the default case.
		String[] arrayStr = fileNameExceptSuffix.split("-");
		int arrayLength = arrayStr.length;
		switch(arrayLength){
		case 2:
			//K歌器文件格式,歌手-歌曲
			ksong.setSINGER(arrayStr[0]);
			ksong.setSONGNAME(arrayStr[1]);
			ksong.setZS(Hanzi2PinYin4j.getZS(arrayStr[1]));
			ksong.setSPELL(Hanzi2PinYin4j.getSpell(arrayStr[1]));
			ksong.setMUSICTRACK(2);//原创，原唱
			ksong.setSONGTYPE(SONGTYPE);
			ksong.setLANG(LANGUAGE);
			break;
		case 3:
			//普通歌手歌曲唱片规则，歌手-歌曲-语种
			ksong.setSINGER(arrayStr[0]);
			ksong.setSONGNAME(arrayStr[1]);
			ksong.setLANG(arrayStr[2]);
			ksong.setZS(Hanzi2PinYin4j.getZS(arrayStr[1]));
			ksong.setSPELL(Hanzi2PinYin4j.getSpell(arrayStr[1]));
			ksong.setMUSICTRACK(2);//原创，原唱
			ksong.setSONGTYPE(SONGTYPE);
			break;
		case 4:
			//普通歌手歌曲唱片规则，歌手-歌曲-语种-音轨ID OR 歌手-歌曲-语种-歌曲类型
			ksong.setSINGER(arrayStr[0]);
			ksong.setSONGNAME(arrayStr[1]);
			ksong.setLANG(arrayStr[2]);
			// "A-B-C-3" reads 3 as the track and keeps the default type, while "A-B-C-Rock" takes
			// Rock as the type with track 2.
			if(StringUtil.isNumeric(arrayStr[3])){
				ksong.setMUSICTRACK(Integer.parseInt(arrayStr[3]));
				ksong.setSONGTYPE(SONGTYPE);
			}else{//默认原创，原唱
				ksong.setMUSICTRACK(2);
				ksong.setSONGTYPE(arrayStr[3]);
			}
			ksong.setZS(Hanzi2PinYin4j.getZS(arrayStr[1]));
			ksong.setSPELL(Hanzi2PinYin4j.getSpell(arrayStr[1]));
			break;
		case 5:
			//普通歌手歌曲唱片规则，歌手-歌曲-语种-歌曲类型-音轨ID或者拼音首字母
			ksong.setSINGER(arrayStr[0]);
			ksong.setSONGNAME(arrayStr[1]);
			ksong.setLANG(arrayStr[2]);
			ksong.setSONGTYPE(arrayStr[3]);
			ksong.setZS(Hanzi2PinYin4j.getZS(arrayStr[1]));
			// Track and spell get defaults first, so the helper call below can overwrite one of
			// them.
			ksong.setMUSICTRACK(2);//原创，原唱
			ksong.setSPELL(Hanzi2PinYin4j.getSpell(arrayStr[1]));
			setSpellOrSongbmOrTrack(arrayStr[4], ksong);
			break;
		case 6:
			//普通歌手歌曲唱片规则，歌手-歌曲-语种-歌曲类型-音轨ID或者拼音首字母(两个字段)
			ksong.setSINGER(arrayStr[0]);
			ksong.setSONGNAME(arrayStr[1]);
			ksong.setLANG(arrayStr[2]);
			ksong.setSONGTYPE(arrayStr[3]);
			ksong.setZS(Hanzi2PinYin4j.getZS(arrayStr[1]));
			ksong.setMUSICTRACK(2);//原创，原唱
			ksong.setSPELL(Hanzi2PinYin4j.getSpell(arrayStr[1]));
			setSpellOrSongbmOrTrack(arrayStr[4], ksong);
			// Both trailing parts go through the same test, and if both are numeric the last one
			// sets the track. In the sample name, "2" sets track 2, and "a_1014", if not numeric,
			// becomes the spell.
			setSpellOrSongbmOrTrack(arrayStr[5], ksong);
			break;			
		default:
			//其他命名规则，整个文件名作为歌名
		    String singername = "未知歌星";
		    ksong.setSONGNAME(fileNameExceptSuffix);
			ksong.setSINGER(singername);
			ksong.setZS(Hanzi2PinYin4j.getZS(fileNameExceptSuffix));
			ksong.setSPELL(Hanzi2PinYin4j.getSpell(fileNameExceptSuffix));
			ksong.setLANG(LANGUAGE);
			ksong.setSONGTYPE(SONGTYPE);
			ksong.setMUSICTRACK(2);//原创，原唱
			break;
		}
		// Also catches a literal 0 part, e.g. "A-B-C-0" ends with track 2.
		if(ksong.getMUSICTRACK()==0){
			ksong.setMUSICTRACK(2);//音轨为0的，也视为原唱
		}
		// In "A-B-C-D--7" the empty fifth part sets an empty spell and 7 sets the track, so the
		// spell falls back to "A".
		if(TextUtils.isEmpty(ksong.getSPELL())){//如果无首字母，则取文件名第一个字符
			ksong.setSPELL(fileNameExceptSuffix.substring(0, 1));
		}
		return ksong;
	}
	
	private static void setSpellOrSongbmOrTrack(String str, KusbSong ksong) {
		// Null and empty count as spell, so parseInt only sees strings that isNumeric accepted.
		if(str==null||"".equals(str)||!StringUtil.isNumeric(str)){//认为是拼音首字母
			ksong.setSPELL(str);
		}else{//认为是音轨ID
			ksong.setMUSICTRACK(Integer.parseInt(str));
		}
	}
	
    /** 遍历sdcard或udisk目录中的文件和文件夹，只收录视频和音频文件
     * @param songList
     * @param path
     * @param mContext
     */
    public static void getVideoFile(final List<KusbSong> songList, String path, Context mContext) {
    	// Folders are recursed whatever their names, while only files passing the movie-or-music
    	// check are added, each consuming one code.
    	if(path.charAt(path.length() - 1) != '/')
    		path += "/";
        // 1: 文件
        String[] files = ScFile.list(path, 1);
        if (files != null) {
            for (String file : files) {
                if(FileUtil.isMovieFile(file) || FileUtil.isMusicFile(file)){
                	songList.add(formatDataOne(path + file,file,mContext));
                }
            }
        }

        // 2: 文件夹
        files = ScFile.list(path, 2);
        if (files != null) {
            for (String file : files) {
                getVideoFile(songList, path + file, mContext);
            }
        }
    }

	
	/**
	 * Incremented before each use and not reset anywhere in this class.
	 */
	private static int songbm = 900000001;

}
