package com.garmenia.fundation;

/**
 * Result of an {@link AsyncHttpPost}: onSuccess gets what the parser made of a reply whose
 * result is "1", onError the reply's error object when it is not, onFail the exception of a
 * request that could not be made or read.
 */
public interface RequestResultCallback {

	void onSuccess(Object data);

	void onFail(Exception e);

	void onError(Object data);
}
