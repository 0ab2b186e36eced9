/*
 * Runs submitted tasks one at a time, in submission order, on its own lazily created single
 * thread, apart from ThreadDbQueue's; null is ignored.
 */
package com.zalrolio.vod.util.threadfactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务线程队列 线程安全
 * 
 */
public class ThreadQueue {

	private static class ThreadHold {
		private static final ExecutorService mThread = Executors
				.newSingleThreadExecutor();
	}

	public static void addTaskAndStart(Runnable r) {
		if (r != null) {
			ThreadHold.mThread.execute(r);
		}
	}
}
