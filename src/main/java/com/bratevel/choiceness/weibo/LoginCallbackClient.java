/*
 * Watches WebView navigation for the login callback path; on a match it records login status 1 and
 * closes the login page.
 */
package com.bratevel.choiceness.weibo;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratevel.choiceness.parser.AppPrefs;

final class LoginCallbackClient extends WebViewClient {

	final WeiboLoginActivity activity;

	LoginCallbackClient(WeiboLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.contains(WeiboLoginActivity.CALLBACK)) {
			AppPrefs.setLoginStatus(activity, 1);
			activity.finish();
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Checked here too, because loads started by loadUrl do not pass through
		// shouldOverrideUrlLoading; the return value is ignored.
		shouldOverrideUrlLoading(view, url);
	}
}
