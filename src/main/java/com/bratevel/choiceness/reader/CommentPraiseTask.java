/*
 * Posts a praise for one comment. When a response comes back, it raises the comment's stored score
 * by one and sends the new count, with the row's TextView, to CommentHandler.
 */
package com.bratevel.choiceness.reader;

import android.widget.TextView;

import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.model.Comment;

/**
 * 给评论点赞，成功后赞数加一
 */
final class CommentPraiseTask implements Runnable {

	final CommentActivity activity;
	private final String postData;
	private final Comment comment;
	private final TextView textView;

	CommentPraiseTask(CommentActivity activity, String postData, Comment comment, TextView textView) {
		this.activity = activity;
		this.postData = postData;
		this.comment = comment;
		this.textView = textView;
	}

	@Override
	public void run() {
		String result = activity.dataManager.fetchWithRetry(ArticleManager.commentPraiseUrl, postData);
		// Nothing is posted on failure, so the count on screen stays as it was.
		if (result != null) {
			int count;
			try {
				// A null or non-numeric score counts as zero. For example, "7" becomes 8, and ""
				// or null becomes 1.
				count = Integer.parseInt(comment.getScoreNum()) + 1;
			} catch (NumberFormatException e) {
				count = 1;
			}
			// The comment object keeps the new value as a string, the same form it was read in.
			comment.setScoreNum(String.valueOf(count));
			activity.handler.obtainMessage(1, count, 0, textView).sendToTarget();
		}
	}
}
