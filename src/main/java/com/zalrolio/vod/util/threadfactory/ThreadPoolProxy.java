/*
 * Wraps a ThreadPoolExecutor that is built on the first execute call and rebuilt if it has been
 * shut down. All tasks wait in an unbounded queue.
 */
package com.zalrolio.vod.util.threadfactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理: 线程池在第一次提交任务时创建, 核心线程空闲 keepAliveTime 毫秒后也会回收。
 */
public class ThreadPoolProxy {

	/**
	 * Created lazily by getPool and replaced there whenever it has been shut down.
	 */
	private ThreadPoolExecutor mPool;
	private final int mCorePoolSize;
	private final int mMaximumPoolSize;
	private final long mKeepAliveTime;

	public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
		mCorePoolSize = corePoolSize;
		mMaximumPoolSize = maximumPoolSize;
		mKeepAliveTime = keepAliveTime;
	}

	/**
	 * Synchronized so that concurrent first calls create only one executor.
	 */
	private synchronized ThreadPoolExecutor getPool() {
		if (mPool == null || mPool.isShutdown()) {
			// 无界队列: 超出核心线程数的任务排队等待, 不会被拒绝
			mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize,
					mKeepAliveTime, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
			// allowCoreThreadTimeOut(true) throws IllegalArgumentException when the keep-alive
			// time is 0, so the flag is set only for a positive time.
			mPool.allowCoreThreadTimeOut(mKeepAliveTime > 0);
		}
		return mPool;
	}

	public void execute(Runnable r) {
		// Null tasks are ignored instead of reaching the executor.
		if (r != null) {
			getPool().execute(r);
		}
	}
}
