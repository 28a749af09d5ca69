/*
 * Click handler bound to one comment; it passes that comment and the clicked view to the adapter
 * callback's onPraise. It must be attached to a TextView, because the cast fails otherwise.
 */
package com.bratevel.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.bratevel.choiceness.model.Comment;

final class PraiseClickListener implements View.OnClickListener {

	final CommentAdapter adapter;
	private final Comment comment;

	PraiseClickListener(CommentAdapter adapter, Comment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		adapter.callback.onPraise(comment, (TextView) v);
	}
}
