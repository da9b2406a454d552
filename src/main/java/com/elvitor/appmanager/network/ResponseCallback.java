package com.elvitor.appmanager.network;

/**
 * Callback interface, which notifies caller upon the completion or
 * failure of an asynchronous request.
 * 
 */
public interface ResponseCallback {

	/**
	 * Invoked after a successful operation.
	 * 
	 * @param tag request type of the current call
	 * @param response response object from the call
	 */
	void onSuccess(String tag, Object response);

	/**
	 * Invoked after an unsuccessful operation.
	 * 
	 * @param tag request type of the current call
	 */
	void onFailure(String tag);
}
