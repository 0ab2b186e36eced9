package com.zalrolio.vod.webservice.download;

import com.zalrolio.vod.MyApplication;

import java.net.URLEncoder;

/**
 * 歌曲歌手名相关图片的下载器
 * 
 */
public class SongSingerPicDLManager extends FileDLBase {
	private static final String URL_DIR = "/KTV/songsinger/";
	/**
	 * 单例
	 */
	private static SongSingerPicDLManager mInstance = null;

	private SongSingerPicDLManager() {
	}

	/**
	 * 获得单例
	 */
	public static SongSingerPicDLManager getInstance() {
		// Lazy singleton. The first call creates the instance and registers its receiver.
		if (mInstance == null) {
			synchronized (SongSingerPicDLManager.class) {
				if (mInstance == null) {
					mInstance = new SongSingerPicDLManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 添加歌手图片至下载列表
	 */
	public void addDownloadTask(final String singer) {
		// Only the URL part is encoded, using the platform default charset with spaces as '%20'. The
		// local file keeps the raw name.
		String encodeSinger = URLEncoder.encode(singer).replace("+", "%20");
		addDownloadTask(MyApplication.DATA_URL + URL_DIR + encodeSinger
				+ ".jpg", MyApplication.SONGSINGER_PICTURE_PATH + singer
				+ ".jpg", false);
	}

	@Override
	public void destory() {
		super.destory();
	}
}
