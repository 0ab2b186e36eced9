/*
 * Walks a directory tree depth-first and turns each entry that ScFile lists as a file into a Ksong
 * whose code is the file name up to its first dot. getVideoFile collects the entries, and
 * formatDataOne builds each one.
 */
package com.zalrolio.vod.util.usbfile;

import android.content.Context;

import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.LogUtil;

import java.util.List;

import sc.common.lib.ScFile;

public class MntSdcardVideo {
	private static final String TAG = MntSdcardVideo.class.getSimpleName();

	/**
	 * 遍历目录中的文件和文件夹
	 * 
	 * @param videoFileList
	 * @param path
	 * @param mContext
	 */
	public static void getVideoFile(final List<Ksong> videoFileList, String path, Context mContext) {
		// Path must be non-empty. The trailing slash lets names be appended directly, and
		// subfolder paths passed without one get it on the next call.
		if (path.charAt(path.length() - 1) != '/')
			path += "/";
		// 1: 文件
		String[] files = ScFile.list(path, 1);
		if (files != null) {
			for (String file : files) {
				LogUtil.i(TAG + " " + "files path=" + path + file);
				videoFileList.add(formatDataOne(path + file, file, mContext));
			}
		}

		// 2: 文件夹
		files = ScFile.list(path, 2);
		if (files != null) {
			for (String file : files) {
				getVideoFile(videoFileList, path + file, mContext);
			}
		}
	}

	public static Ksong formatDataOne(String fullPath, String filename, Context context) {
		Ksong ksong = new Ksong();
		// The cut is at the first dot, not the last: "a.b.mp4" gives "a", and a name with no dot
		// is used whole.
		int dot = filename.indexOf(".");
		String songbm = dot < 0 ? filename : filename.substring(0, dot);
		ksong.setSONGBM(songbm);
		ksong.setFILENAME(filename);
		ksong.setPATH(fullPath);
		LogUtil.i(TAG + " " + "songbm=" + songbm);
		return ksong;
	}

}
