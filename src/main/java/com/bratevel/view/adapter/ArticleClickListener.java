/*
 * Forwards a tap on an article row to the adapter's select listener with the bound position,
 * ignoring taps in edit mode or with no listener.
 */
package com.bratevel.view.adapter;

import android.view.View;

final class ArticleClickListener implements View.OnClickListener {

	final ArticleAdapter adapter;
	private final int position;

	ArticleClickListener(ArticleAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (!adapter.isEditMode() && adapter.selectListener != null) {
			adapter.selectListener.onItemSelected(position);
		}
	}
}
