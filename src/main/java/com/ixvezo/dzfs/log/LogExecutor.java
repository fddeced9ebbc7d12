/*
 * The work queue is unbounded, so submit never rejects a task. Tasks wait their turn behind one
 * thread, and LogSenderTest.drain relies on that first-in, first-out order.
 */
package com.ixvezo.dzfs.log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the log tasks in order on one background thread, which ends when it has been idle a while.
 */
public class LogExecutor {
	private static final LogExecutor instance = new LogExecutor();
	private final ThreadPoolExecutor executor;

	private LogExecutor() {
		executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// The idle limit is one second; the next submit starts a fresh thread.
		executor.allowCoreThreadTimeOut(true);
	}

	public static LogExecutor getInstance() {
		return instance;
	}

	public void submit(Runnable task) {
		executor.execute(task);
	}
}
