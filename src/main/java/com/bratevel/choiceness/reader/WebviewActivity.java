/*
 * Shows the address from the targetUrl extra in a full-screen WebView with JavaScript enabled.
 */
package com.bratevel.choiceness.reader;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 在应用内打开专题页
 */
public class WebviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		// getStringExtra returns null when the extra is missing.
		webView.loadUrl(getIntent().getStringExtra("targetUrl"));
	}
}
