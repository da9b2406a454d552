/*
 * WebView client for the microblog screen. Its only added behavior is dismissing the activity's
 * loading dialog once a page finishes; the other overrides just call the default implementations.
 */
package com.elvitor.appinphone.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MicroblogWebViewClient extends WebViewClient {
		final MicroblogView activity;
	MicroblogWebViewClient(MicroblogView activity) {
		this.activity=activity;
	}
	//当错误时调用 
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
		super.onReceivedError(view, errorCode, description, failingUrl);  

	}  
	//当页面开始时调用
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {  
		super.onPageStarted(view, url, favicon);  

	}  
	//当页面OK后调用
	@Override
	public final void onPageFinished(WebView view, String url) {  
		super.onPageFinished(view, url);  
		this.activity.loadingDialog.dismiss();
	}  
	//当地址被启动的时候调用
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {  
		// Returning the default result leaves URL handling to the WebView, so links load inside
		// it.
		return super.shouldOverrideUrlLoading(view, url);  
	}
}
