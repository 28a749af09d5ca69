/*
 * Applies the results posted by the comment tasks to CommentActivity's list, title, input box and
 * send button. CommentLoadTask posts pages and sets arg1 to 1 for the first page.
 * CommentPraiseTask posts the new count with its TextView, and CommentPostTask posts success or
 * failure.
 */
package com.bratevel.choiceness.reader;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.choiceness.model.CommentBean;

/**
 * 0评论已加载，-1加载失败，1点赞成功，2发表成功，-2发表失败
 */
final class CommentHandler extends Handler {

	final CommentActivity activity;

	CommentHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			CommentBean page = (CommentBean) msg.obj;
			// Storing the page lets onLoadMore read its next address.
			activity.lastPage = page;
			// arg1 1 means the first page, which replaces the list; later pages are appended. For
			// example, the reload after a post clears the old items instead of adding duplicates.
			if (msg.arg1 == 1) {
				activity.commentAdapter.setItems(page.getComments());
			} else {
				activity.commentAdapter.addItems(page.getComments());
			}
			// The title shows the total carried by the page just received.
			activity.titleView.setText("评论(" + page.getCountNum() + ")");
			break;
		case -1:
			Toast.makeText(activity, "评论加载失败", Toast.LENGTH_SHORT).show();
			// 下一页加载失败时记回它的地址，再滚到末尾时重新加载
			if (msg.arg1 == 0) {
				// A bean holding only the failed url is enough, because onLoadMore reads only
				// getNextUrl. After a first-page failure, lastPage is left as it was.
				activity.lastPage = new CommentBean();
				activity.lastPage.setNextUrl((String) msg.obj);
			}
			break;
		// arg1 is the count computed by CommentPraiseTask, and obj is the TextView of the row that
		// was tapped.
		case 1:
			((TextView) msg.obj).setText(String.valueOf(msg.arg1));
			break;
		case 2:
			// The input is cleared, the reply target reset and sending re-enabled before the first
			// page is reloaded, so the new comment shows up in a fresh list.
			Toast.makeText(activity, "评论发表成功", Toast.LENGTH_SHORT).show();
			activity.commentEditText.setText("");
			activity.replyTarget = null;
			activity.sendButton.setEnabled(true);
			activity.loadComments(CommentLoadTask.firstPageUrl(activity));
			break;
		case -2:
			Toast.makeText(activity, "评论发表失败", Toast.LENGTH_SHORT).show();
			// On failure only the button is re-enabled; the typed text is kept.
			activity.sendButton.setEnabled(true);
			break;
		}
	}
}
