/*
 * Keeps an in-memory list of recommended songs backed by a JSON file in the app cache directory.
 * startRecommendData fetches JSON from the web service, saves it when it is non-empty, and then
 * rebuilds the list from the file. It does this by parsing the file into song codes and looking
 * them up through KsongDao. Full copies, pages and in-place updates of the list all go through
 * mListLock.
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

public class RecommendManager {
	/**
	 * Created lazily by getInstance, and its constructor loads whatever file a previous run left.
	 */
	public static RecommendManager mInstance;
	private ReentrantLock mListLock = new ReentrantLock();
	private final ArrayList<Ksong> mCacheList = new ArrayList<Ksong>();

	private RecommendManager() {
		readJsonResult();
	}

	public static RecommendManager getInstance() {
		if (mInstance == null) {
			mInstance = new RecommendManager();
		}

		return mInstance;
	}

	/**
	 * An empty response keeps the old file, so the re-read still restores the last saved
	 * recommendations.
	 */
	public void startRecommendData(Context context) {
		String jsonResult = WSY_WebService.getRecommendData();
		if (!TextUtils.isEmpty(jsonResult)) {
			saveJsonResult(jsonResult);
		}
		readJsonResult();
	}

	private void saveJsonResult(String jsonResult) {
		String filePath = MyApplication.getInstance().getCacheDir()
				+ "/recommend_result.json";
		logd("saveJsonResult path=" + filePath);
		FileUtil.saveFile(jsonResult, filePath);
		File f = new File(filePath);
		f.setWritable(true, true);
		f.setReadable(true, false);
	}

	private void readJsonResult() {
		mListLock.lock();
		try {
			// Cleared before reading, so a missing, unparsable or empty file leaves no songs.
			mCacheList.clear();
			String filePath = MyApplication.getInstance().getCacheDir()
					+ "/recommend_result.json";
			logd("readJsonResult path=" + filePath);
			String jsonResult = FileUtil.readFile(filePath);
			String[] recommendDatas = WSY_WebService
					.parseRecommendData(jsonResult);
			if ((recommendDatas == null) || (recommendDatas.length == 0)) {
				return;
			}
			List<Ksong> list = KsongDao.getInstance().queryBySongBm(recommendDatas,
					-1);
			if (list != null) {
				mCacheList.addAll(list);
			}
		} finally {
			mListLock.unlock();
		}
	}

	public List<Ksong> getRecommendSongs() {
		// Returns a new list, but it holds the same Ksong objects as the cache, so updateCloud
		// changes show through.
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

	public List<Ksong> queryRecommendData(int startIndex, int num) {
		List<Ksong> list = new ArrayList<Ksong>();
		int i;
		try {
			mListLock.lock();
			// Example with 10 cached songs: startIndex 8 and num 5 gives 2 <= 5 and returns songs
			// 8 and 9. startIndex 2 and num 3 returns songs 2 to 4. A startIndex past the end
			// returns an empty list.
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
		mListLock.lock();
		try {
			for (Ksong ksong : mCacheList) {
				if(songBM.equals(ksong.getSONGBM()))
					ksong.setCLOUD(cloud);
			}
		} finally {
			mListLock.unlock();
		}
	}

	private static void logd(String msg) {
		LogHttpUtil.d(RecommendManager.class.getSimpleName(), msg);
	}
}
