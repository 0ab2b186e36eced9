/*
 * Keeps an in-memory list of "you like" songs backed by a JSON file in the app cache directory.
 * startYouLikeData fetches JSON from the web service, saves it when it is non-empty, and then
 * rebuilds the list from the file. It does this by parsing song codes and looking them up through
 * KsongDao. Paged and full reads copy from the list under mListLock.
 */
package com.zalrolio.vod.webservice.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.entity.Ksong;
import com.zalrolio.vod.util.FileUtil;
import com.zalrolio.vod.util.LogHttpUtil;
import com.zalrolio.vod.webservice.WSY_WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class YouLikeManager {
	private static final int MAX_SIZE = 40;
	/**
	 * Created lazily by getInstance, and its constructor loads any file left by a previous run.
	 */
	public static YouLikeManager mInstance;
	private ReentrantLock mListLock = new ReentrantLock();
	private final ArrayList<Ksong> mCacheList = new ArrayList<Ksong>();

	private YouLikeManager() {
		readJsonResult();
	}

	public static YouLikeManager getInstance() {
		if (mInstance == null) {
			mInstance = new YouLikeManager();
		}

		return mInstance;
	}

	/**
	 * An empty response keeps the previous file, so the re-read restores the last saved list.
	 */
	public void startYouLikeData(Context context) {
		String jsonResult = WSY_WebService.getYouLikeData();
		if (!TextUtils.isEmpty(jsonResult)) {
			saveJsonResult(jsonResult);
		}
		readJsonResult();
	}

	private void saveJsonResult(String jsonResult) {
		String filePath = MyApplication.getInstance().getCacheDir()
				+ "/you_like_result.json";
		logd("saveJsonResult path=" + filePath);
		FileUtil.saveFile(jsonResult, filePath);
		File f = new File(filePath);
		f.setWritable(true, true);
		f.setReadable(true, false);
	}

	private void readJsonResult() {
		String filePath = MyApplication.getInstance().getCacheDir()
				+ "/you_like_result.json";
		logd("readJsonResult path=" + filePath);
		String jsonResult = FileUtil.readFile(filePath);
		String[] youLikeDatas = WSY_WebService
				.parseYouLikeData(jsonResult);
		// The file read and database lookup run before the lock is taken; the lock is held only
		// while the list is swapped.
		List<Ksong> youLikeDateList = null;
		if ((youLikeDatas != null) && (youLikeDatas.length > 0)) {
			youLikeDateList = KsongDao.getInstance().queryBySongBm(youLikeDatas,
					-1);
		}
		// Always emptied, so a missing or unreadable file yields no songs.
		mListLock.lock();
		try {
			mCacheList.clear();
			if (youLikeDateList != null) {
				mCacheList.addAll(youLikeDateList);
			}
		} finally {
			mListLock.unlock();
		}
	}

	public List<Ksong> getYouLikeSongs() {
		// A new list holding the same Ksong objects as the cache, so in-place updates show
		// through.
		List<Ksong> list = new ArrayList<Ksong>();
		try {
			mListLock.lock();
			for (Ksong ksong : mCacheList) {
				list.add(ksong);
			}

			return list;
		} finally {

			mListLock.unlock();
		}
	}

	public List<Ksong> queryYouLikeData(int startIndex, int num) {
		List<Ksong> list = new ArrayList<Ksong>();
		int i;
		try {
			mListLock.lock();
			// Example with 10 cached songs: startIndex 8 and num 5 returns songs 8 and 9, while
			// startIndex 2 and num 3 returns songs 2 to 4.
			if (mCacheList.size() - startIndex <= num) {
				for (i = startIndex; i < mCacheList.size(); i++) {
					list.add(mCacheList.get(i));
				}
				return list;
			}

			for (i = startIndex; i < startIndex + num; i++) {
				if (i < mCacheList.size()) {
					list.add(mCacheList.get(i));
				}
			}
			return list;
		} finally {

			mListLock.unlock();
		}
	}

	public int getCount() {
		return mCacheList.size();
	}
	/**
	 * Updates every entry with a matching code; songBM must not be null because equals is called
	 * on it.
	 */
	public void updateCloud(String songBM,int cloud){
		for(Ksong ksong:mCacheList){
			if(songBM.equals(ksong.getSONGBM()))
				ksong.setCLOUD(cloud);
		}
	}

	private static void logd(String msg) {
		LogHttpUtil.d(YouLikeManager.class.getSimpleName(), msg);
	}
}
