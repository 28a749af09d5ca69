/*
 * Toggles the action button of a card on tap and hides the button last shown on another card,
 * which is tracked in the static AppPaths.shownActionView. Opening one card's button therefore
 * closes the previously opened one.
 */
package com.bratevel.choiceness.view;

import android.view.View;

import com.bratevel.choiceness.parser.AppPaths;

/**
 * 卡片点击事件监听器 <br>
 * 
 */
final class ToggleClickListener implements View.OnClickListener {

	final ItemCardView owner;

	ToggleClickListener(ItemCardView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (AppPaths.shownActionView != null && AppPaths.shownActionView != owner.actionView) {
			AppPaths.shownActionView.setVisibility(View.GONE);
		}
		if (owner.actionView.getVisibility() == View.VISIBLE) {
			owner.actionView.setVisibility(View.GONE);
		} else {
			owner.actionView.setVisibility(View.VISIBLE);
		}
		AppPaths.shownActionView = owner.actionView;
	}
}
