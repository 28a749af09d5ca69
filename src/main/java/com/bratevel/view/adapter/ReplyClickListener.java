/*
 * Click handler bound to one comment; it passes that comment to the adapter callback's onReply and
 * ignores the clicked view.
 */
package com.bratevel.view.adapter;

import android.view.View;

import com.bratevel.choiceness.model.Comment;

final class ReplyClickListener implements View.OnClickListener {

	final CommentAdapter adapter;
	private final Comment comment;

	ReplyClickListener(CommentAdapter adapter, Comment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		adapter.callback.onReply(comment);
	}
}
