/*
 * Shows a web page in a WebView, taking its address and top-bar title from the "url" and "title"
 * intent extras. JavaScript, DOM storage and zoom controls are enabled, and page events go to a
 * MicroblogWebViewClient built with this activity. The right top-bar button finishes the activity.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.utils.LoadingDialog;

public class MicroblogView extends BaseActivity implements View.OnClickListener{

	private String url, title;

	TextView titleText, nextText, leftText;
	private WebView webView;
	/** 提示框 */
	LoadingDialog loadingDialog;
	/**
	 * Only the right top-bar button registers this activity as its listener, so that is the one
	 * click that closes the page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_home_next:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microblog);

		Intent intent = getIntent();
		this.url = intent.getStringExtra("url");
		this.title = intent.getStringExtra("title");
		this.webView = ((WebView) findViewById(R.id.expend_webview));
		WebSettings settings = this.webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new MicroblogWebViewClient(this));

		titleText = (TextView)findViewById(R.id.top_bar_home_title);
		titleText.setText(title);

		nextText = (TextView)findViewById(R.id.top_bar_home_next);
		nextText.setBackgroundResource(R.drawable.topbar_back);
		nextText.setOnClickListener(this);

		leftText = (TextView)findViewById(R.id.top_bar_home_left);
		leftText.setVisibility(View.INVISIBLE);
		loadingDialog = new LoadingDialog(MicroblogView.this, getString(R.string.loading));
		// The loading dialog is shown before loadUrl starts the request, so it is already up while
		// the page loads.
		loadingDialog.show();
		webView.loadUrl(this.url);
	}
}
