/*
 * Holds one lazily made, process-wide cached thread pool; execute hands each runnable to it, which
 * reuses idle threads or starts new ones with no bound on their number.
 */
package com.garmenia.fundation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool that runs the app's background requests.
 */
public class DefaultThreadPool {

	private static DefaultThreadPool instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
