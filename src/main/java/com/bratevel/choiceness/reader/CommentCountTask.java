/*
 * Fetches the comment count for one article and posts it to updateHandler as what 1, tagged with
 * the article's page index. UpdateHandler shows it only if that page is still current.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.model.CommentCount;

/**
 * 显示的文章加载好后取其评论数
 */
final class CommentCountTask implements Runnable {

	final ContentActivity activity;
	private final String articleId;
	private final int index;

	CommentCountTask(ContentActivity activity, String articleId, int index) {
		this.activity = activity;
		this.articleId = articleId;
		this.index = index;
	}

	@Override
	public void run() {
		// The article id is added as an extra query parameter after the fixed count address.
		String json = activity.dataManager.fetchWithParams(ArticleManager.commentCountUrl,
				"&article_id=" + articleId);
		CommentCount count = activity.dataParser.parseCommentCount(json);
		// Nothing is posted when parsing fails, so the hint view stays as it was.
		if (count != null) {
			activity.updateHandler.obtainMessage(1, index, 0, count.getCommentNum()).sendToTarget();
		}
	}
}
