/*
 * Sends prepared comment data to the submit address with retries, then tells CommentHandler 2 on
 * any non-null reply or -2 on null.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.content.ArticleManager;

/**
 * 发表评论或回复
 */
final class CommentPostTask implements Runnable {

	final CommentActivity activity;
	private final String postData;

	CommentPostTask(CommentActivity activity, String postData) {
		this.activity = activity;
		this.postData = postData;
	}

	@Override
	public void run() {
		String result = activity.dataManager.fetchWithRetry(ArticleManager.commentSubmitUrl, postData);
		// Any non-null response counts as success; its content is not checked.
		activity.handler.sendEmptyMessage(result != null ? 2 : -2);
	}
}
