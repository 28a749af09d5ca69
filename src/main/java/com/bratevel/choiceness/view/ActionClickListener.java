package com.bratevel.choiceness.view;

import android.view.View;

import com.bratevel.choiceness.model.Comment;
import com.bratevel.choiceness.reader.ReaderLauncher;

final class ActionClickListener implements View.OnClickListener {
	final ItemCardView owner;
	private final ReaderLauncher reader;
	private final Comment category;
	private final Comment item;

	ActionClickListener(ItemCardView owner, ReaderLauncher reader,
			Comment category, Comment item) {
		this.owner = owner;
		this.reader = reader;
		this.category = category;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		owner.actionView.setVisibility(View.GONE);
		if (reader != null) {
			reader.launch(category, item.getTitle());
		}
	}
}
