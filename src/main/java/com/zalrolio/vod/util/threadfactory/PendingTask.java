/*
 * Queues song order-time updates and writes them to the database in batches on a background pool,
 * but only while the app's CPU share is low. The first entry posts START_MONITOR with delay
 * DELAYED to a handler on the main looper. The handler moves the work to ThreadFactory's normal
 * pool, which either flushes a snapshot through KsongDao or re-posts the message to wait again.
 * Callers and the pool thread share the map, and the cycle ends once the map is empty.
 */
package com.zalrolio.vod.util.threadfactory;

import android.os.Handler;
import android.os.Message;

import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.dao.KsongDao;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.ktv.KtvLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PendingTask {
	private static final int START_MONITOR = 1;
	private Handler handler;
	private static PendingTask sInstance = null;
	/**
	 * Pending updates keyed by song, each holding the latest order time; a later put for the same
	 * key replaces the earlier value.
	 */
	private ConcurrentHashMap<String, Integer> mUpdateSongOrderMap = new ConcurrentHashMap<String, Integer>();
	private static final int DELAYED = 10000;

	public static PendingTask getInstance() {
		if (sInstance == null) {
			synchronized (PendingTask.class) {
				if (sInstance == null) {
					sInstance = new PendingTask();
				}
			}
		}
		return sInstance;
	}

	private PendingTask() {
		init();
	}

	public void init() {
		handler = new Handler(MyApplication.getInstance().getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case START_MONITOR:
					ThreadFactory.getNormalPool().execute(new Runnable() {

						@Override
						public void run() {
							if (hasTask()) {
								if (shouldRunTask()) {
									KsongDao dao = KsongDao.getInstance();
									// Copying the map lets the write see a fixed batch while
									// callers keep adding.
									ConcurrentHashMap<String, Integer> batch = new ConcurrentHashMap<String, Integer>(mUpdateSongOrderMap);
									dao.updateSongOrderInDb(batch);
									for (Map.Entry<String, Integer> entry : batch.entrySet()) {
										// Two-argument remove drops an entry only if its value is
										// unchanged; e.g. the batch has A=5 and A becomes 7 during
										// the write, so A=7 stays queued for the next cycle.
										mUpdateSongOrderMap.remove(entry.getKey(), entry.getValue());
									}
									if (hasTask()) {
										startMonitor();
									}
								} else {
									HandlerUtil.sendEmptyMessageDelayed(handler, START_MONITOR, DELAYED);
								}
							}
						}
					});
					break;
				}
			}
		};
	}

	public void addUpdateSongOrderTask(String songBM, int orderTime) {
		mUpdateSongOrderMap.put(songBM, orderTime);
		// Size 1 after the put means the map was empty, or its only key was put again; either way
		// a new check is posted.
		if(mUpdateSongOrderMap.size() == 1){
			startMonitor();
		}
	}

	private void startMonitor() {
		HandlerUtil.sendEmptyMessageDelayed(handler, START_MONITOR, DELAYED);
	}

	/**
	 * 检查CPU，低于一定指标才执行任务 避免抢占资源造成卡屏乃至瘫痪
	 */
	private boolean shouldRunTask() {
		boolean shoudRun = true;
		String pkgName = MyApplication.getInstance().getPackageName();
		KtvLog.d("Result  pkgName=" + pkgName);
		BufferedReader br = null;
		String Result;
		Process p;
		try {
			p = Runtime.getRuntime().exec("top -n 1 -m 5");
			br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while ((Result = br.readLine()) != null) {
				KtvLog.d("Result=" + Result);
				// Uses the first matching line of one top snapshot and takes the three characters
				// before its first '%': ' 12' gives 12, which is above 7, so the task waits, while
				// '  5' lets it run. No matching line, or an exception from top or from parsing,
				// leaves the result true.
				if (Result != null && Result.contains(pkgName)) {
					int index = Result.indexOf("%");
					String pre = (String) Result.subSequence(index - 3, index);
					KtvLog.d("Result index=" + index + "  pre=" + pre);
					pre.trim();
					if (Integer.parseInt(pre.trim()) > 7) {
						shoudRun = false;
					}
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return shoudRun;
	}

	private boolean hasTask() {
		if (mUpdateSongOrderMap.size() > 0) {
			return true;
		}
		return false;
	}
}
