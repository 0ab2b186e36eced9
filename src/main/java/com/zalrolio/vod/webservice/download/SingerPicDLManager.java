/*
 * Singleton that queues singer pictures: a singer number becomes a ".jpg" url under
 * MyApplication.DATA_URL plus "/KTV/singer/", saved under MyApplication.SINGER_PICTURE_PATH.
 */
package com.zalrolio.vod.webservice.download;

import com.zalrolio.vod.MyApplication;

/**
 * 歌手图片下载
 * 
 */
public class SingerPicDLManager extends FileDLBase {
	private static final String URL_DIR = "/KTV/singer/";
	/**
	 * 单例
	 */
	private static SingerPicDLManager mInstance = null;

	private SingerPicDLManager() {
	}

	/**
	 * 获得单例
	 */
	public static SingerPicDLManager getInstance() {
		if (mInstance == null) {
			synchronized (SingerPicDLManager.class) {
				if (mInstance == null) {
					mInstance = new SingerPicDLManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 添加歌手图片至下载列表
	 */
	public void addDownloadTask(final String singerNum) {
		// Always passes false, so pictures are added at the end of the queue.
		addDownloadTask(MyApplication.DATA_URL + URL_DIR + singerNum + ".jpg",
				MyApplication.SINGER_PICTURE_PATH + singerNum + ".jpg", false);
	}

	@Override
	public void destory() {
		super.destory();
	}
}
