/*
 * Fetches one page of comments from url, parses it and posts the outcome to CommentHandler. what
 * is 0 with the parsed page, or -1 with the url that failed; arg1 is 1 only when url equals the
 * first-page address.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.model.CommentBean;

/**
 * 加载一页评论，第一页替换列表，其后的页追加
 */
final class CommentLoadTask implements Runnable {

	final CommentActivity activity;
	private final String url;

	CommentLoadTask(CommentActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	// 与CommentActivity打开时加载的地址相同
	static String firstPageUrl(CommentActivity activity) {
		return ArticleManager.commentListUrl + "&article_id=" + activity.articleId;
	}

	@Override
	public void run() {
		String json = activity.dataManager.fetchWithParams(url, null);
		CommentBean page = activity.dataParser.parseComments(json);
		// First-page detection is a string comparison, so callers must build the first page's url
		// with firstPageUrl for that page to replace the list instead of being appended.
		boolean first = url.equals(firstPageUrl(activity));
		// On failure the url itself is sent as obj, so CommentHandler can store it for a retry
		// when it was not the first page.
		activity.handler.obtainMessage(page != null ? 0 : -1, first ? 1 : 0, 0, page != null ? page : url).sendToTarget();
	}
}
