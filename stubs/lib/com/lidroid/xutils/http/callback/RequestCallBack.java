// Stand-in for xUtils' http.callback.RequestCallBack: the events of one HTTP transfer, all called
// on the main thread by HttpHandler.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	protected Object userTag;

	public RequestCallBack() {
	}

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	/** The transfer has left the queue and is connecting. */
	public void onStart() {
	}

	/** total is the full length (-1 when unknown), current the bytes held so far. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onCancelled() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
