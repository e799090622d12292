package com.garmenia.fundation;

/**
 * A request that runs on {@link DefaultThreadPool}; screens keep them in a list so that they
 * can cancel what is still running when they close.
 */
public abstract class BaseRequest implements Runnable {

	protected volatile boolean canceled = false;

	/** A canceled request still finishes its network call but calls nobody back. */
	public void cancel() {
		canceled = true;
	}
}
