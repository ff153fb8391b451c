package com.rensara.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EGTurAsyncTask {
	private static ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * Runs the task on the shared pool, in parallel with the others.
	 */
	public static void runAsyncParallel(Runnable runnable) {
		pool.execute(runnable);
	}
}
