/*
 * Singleton that queues song score files: a song code becomes a ".mzi" url under a fixed server
 * folder and the same file name under MyApplication.SCORE_DIR, both handled by FileDLBase.
 */
package com.zalrolio.vod.webservice.download;

import com.zalrolio.vod.MyApplication;

import sc.common.lib.ScFile;

/**
 * 下载评分文件
 * 
 */
public class ScoreDLManager extends FileDLBase {
	private static final String URL_DIR = "http://android.scoreserver.example/pingfen/scorefile/";
	/**
	 * 单例
	 */
	private static ScoreDLManager mInstance = null;

	private ScoreDLManager() {
	}

	/**
	 * 获得单例
	 */
	public static ScoreDLManager getInstance() {
		// Double-checked creation inside a lock on the class, so concurrent first calls build one
		// instance.
		if (mInstance == null) {
			synchronized (ScoreDLManager.class) {
				if (mInstance == null) {
					mInstance = new ScoreDLManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 添加歌曲评分文件至下载列表
	 * @param isFirst :是否需要加到第一个
	 */
	public void addDownloadTask(final String songbm, boolean isFirst) {
		// The url and local path share the file name, so existPath checks the same file this task
		// writes.
		addDownloadTask(URL_DIR + songbm + ".mzi", MyApplication.SCORE_DIR
				+ songbm + ".mzi", isFirst);
	}

	/**
	 * 歌曲本地路径是否有文件存在
	 */
	public static boolean existPath(final String songbm) {
		String path = MyApplication.SCORE_DIR + songbm + ".mzi";
		return ScFile.exist(path);
	}

	@Override
	public void destory() {
		super.destory();
	}
}
