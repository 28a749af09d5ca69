/*
 * Text watcher for the comment box that shows how many characters remain under activity.maxLength
 * after each change.
 */
package com.bratevel.choiceness.reader;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 显示还可输入的字数
 */
final class CommentWatcher implements TextWatcher {

	final CommentActivity activity;

	CommentWatcher(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Uses the whole current length, so pasted text counts at once; text longer than maxLength
		// gives a negative number. For example, with a limit of 140 and 25 characters typed, it
		// shows 115.
		activity.wordCountView.setText(String.valueOf(activity.maxLength - s.length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
