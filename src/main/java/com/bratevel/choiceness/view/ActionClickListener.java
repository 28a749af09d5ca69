/*
 * Click handler for an item card's action view: it always hides that view, then, if a reader
 * launcher was supplied, launches the reader with the category and the item's title.
 */
package com.bratevel.choiceness.view;

import android.view.View;

import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.reader.ReaderLauncher;

final class ActionClickListener implements View.OnClickListener {
	final ItemCardView owner;
	private final ReaderLauncher reader;
	private final Article category;
	private final Article item;

	ActionClickListener(ItemCardView owner, ReaderLauncher reader,
			Article category, Article item) {
		this.owner = owner;
		this.reader = reader;
		this.category = category;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		owner.actionView.setVisibility(View.GONE);
		// With a null launcher the click still hides the action view but opens nothing.
		if (reader != null) {
			reader.launch(category, item.getTitle());
		}
	}
}
