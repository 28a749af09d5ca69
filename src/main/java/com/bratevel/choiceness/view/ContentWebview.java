/*
 * A WebView with JavaScript enabled that shows one page of HTML and remembers which page index it
 * holds. Font and image updates run as calls to the page's own setFont and setImgUrl functions
 * through javascript: URLs.
 */
package com.bratevel.choiceness.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ContentWebview extends WebView {

	public ContentWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initSettings();
	}

	public ContentWebview(Context context) {
		super(context);
		this.initSettings();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {
		final WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	private int pageIndex;

	public final int getPageIndex() {
		return pageIndex;
	}

	public final void setFontSize(int size) {
		this.loadUrl("javascript:setFont('" + size + "px');");
	}

	public final void loadContent(String html, int index) {
		this.pageIndex = index;
		this.loadDataWithBaseURL("file:///sdcard/", html, "text/html", "UTF-8",
				"");
	}

	public final void setImageUrl(String id, String url, int index) {
		// Ignore results meant for a page that is no longer shown here
		if (index == this.pageIndex) {
			this.loadUrl("javascript:setImgUrl('" + jsLiteral(id) + "','"
					+ jsLiteral(url) + "')");
		}
	}

	private static String jsLiteral(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || "/.:_-".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append("\\u").append(
						Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
	}
}
