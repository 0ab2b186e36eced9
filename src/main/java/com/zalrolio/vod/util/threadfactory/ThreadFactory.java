/*
 * Hands out two process-wide ThreadPoolProxy instances, each created on first request under the
 * class lock and reused afterwards. The normal pool has 5 core threads and the download pool 3,
 * both with a 3000 ms keep-alive.
 */
package com.zalrolio.vod.util.threadfactory;

/**
 * 全局线程池: 普通任务池和下载任务池
 */
public class ThreadFactory {

	private static ThreadPoolProxy mNormalPool;
	private static ThreadPoolProxy mDownLoadPool;

	/**
	 * 普通任务线程池
	 */
	public static synchronized ThreadPoolProxy getNormalPool() {
		if (mNormalPool == null) {
			mNormalPool = new ThreadPoolProxy(5, 10, 3000L);
		}
		return mNormalPool;
	}

	/**
	 * 下载任务线程池
	 */
	public static synchronized ThreadPoolProxy getDownLoadPool() {
		if (mDownLoadPool == null) {
			mDownLoadPool = new ThreadPoolProxy(3, 3, 3000L);
		}
		return mDownLoadPool;
	}
}
