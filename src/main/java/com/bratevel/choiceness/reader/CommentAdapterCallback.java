/*
 * Callbacks from the comment list. They forward praise and reply actions to CommentActivity and
 * start loading the next comment page.
 */
package com.bratevel.choiceness.reader;

import android.widget.TextView;

import com.bratevel.choiceness.model.Comment;
import com.bratevel.choiceness.model.CommentBean;

/**
 * 评论列表的操作：点赞、回复、加载下一页
 */
public final class CommentAdapterCallback {

	final CommentActivity activity;

	CommentAdapterCallback(CommentActivity activity) {
		this.activity = activity;
	}

	/**
	 * The row's TextView is passed along so CommentHandler can later write the new praise count
	 * into it.
	 */
	public void onPraise(Comment comment, TextView textView) {
		activity.sendPraise(comment, textView);
	}

	public void onReply(Comment comment) {
		activity.showReply(comment);
	}

	// 每页只加载一次，下一页到达或加载失败时CommentHandler再记下它
	public void onLoadMore() {
		CommentBean page = activity.lastPage;
		// A null or empty next address means there are no more pages, so nothing is requested.
		if (page != null && page.getNextUrl() != null && !"".equals(page.getNextUrl())) {
			activity.lastPage = null;
			activity.loadComments(page.getNextUrl());
		}
	}
}
