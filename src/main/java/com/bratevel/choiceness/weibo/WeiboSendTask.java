/*
 * Builds a share form with the text, article id and device id, and attaches the image file if it
 * exists on disk. It sends the form through the article manager and reports 0 or -1 to the
 * activity's handler.
 */
package com.bratevel.choiceness.weibo;

import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.parser.AppPaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class WeiboSendTask implements Runnable {

	final WeiboSendActivity activity;
	private final String text;

	WeiboSendTask(WeiboSendActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		Map form = new HashMap();
		form.put("content", text);
		form.put("article_id", activity.articleId);
		form.put("_udid", AppPaths.getDeviceId(activity));
		Map files = null;
		// A null path or a missing file leaves files null, so the share is sent as text only.
		if (activity.imagePath != null && new File(activity.imagePath).exists()) {
			files = new HashMap();
			files.put("pic", new File(activity.imagePath));
		}
		String result = ArticleManager.getInstance(activity.getApplicationContext())
				.sendWeiboShare(form, files);
		// Any non-null result counts as success.
		activity.handler.sendEmptyMessage(result != null ? 0 : -1);
	}
}
