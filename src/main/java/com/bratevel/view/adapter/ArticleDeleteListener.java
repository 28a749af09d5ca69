/*
 * Deletes one article from the adapter: removes it from the items, tells the delete listener if
 * one is set, then refreshes so the row disappears.
 */
package com.bratevel.view.adapter;

import android.view.View;

import com.bratevel.choiceness.model.Article;

final class ArticleDeleteListener implements View.OnClickListener {

	final ArticleAdapter adapter;
	private final Article article;

	ArticleDeleteListener(ArticleAdapter adapter, Article article) {
		this.adapter = adapter;
		this.article = article;
	}

	@Override
	public void onClick(View v) {
		adapter.items.remove(article);
		if (adapter.deleteListener != null) {
			adapter.deleteListener.onItemDeleted(article);
		}
		adapter.notifyDataSetChanged();
	}
}
