/*
 * Opens the weibo login address in a WebView with LoginCallbackClient attached, and shows an
 * optional title passed in the intent.
 */
package com.bratevel.choiceness.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.content.ArticleManager;

/**
 * 微博登录：打开登录页，到达登录回调地址时记下已登录并关闭
 */
public class WeiboLoginActivity extends Activity {

	/**
	 * Matched as a substring anywhere in a URL, so query text containing it also counts.
	 */
	static final String CALLBACK = "/wbcallback";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_login);
		TextView titleView = (TextView) findViewById(R.id.weibo_title);
		String title = getIntent().getStringExtra("title");
		// Without a title extra, the layout's own text stays.
		if (title != null) {
			titleView.setText(title);
		}
		WebView webView = (WebView) findViewById(R.id.weibo_webview);
		webView.setWebViewClient(new LoginCallbackClient(this));
		webView.loadUrl(ArticleManager.weiboLoginUrl);
	}
}
