/*
 * Applies FavoritesLoader's result on the handler's thread. Message 1 binds the loaded favorites,
 * or shows the empty prompt when none were parsed; message -1 shows the empty prompt.
 */
package com.bratevel.choiceness.browse;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bratevel.choiceness.R;

final class FavoritesHandler extends Handler {

	final FavoritesFragment fragment;

	FavoritesHandler(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	public final void handleMessage(Message msg) {
		// 收藏页已关闭
		if (fragment.adapter == null)
			return;
		switch(msg.what) {
		case 1:
			// A non-empty map can still produce no items if every cached file fails to parse.
			if(fragment.favoriteItems != null && fragment.favoriteItems.size() > 0) {
				fragment.adapter.setItems(fragment.favoriteItems);
			} else {
				fragment.emptyText.setVisibility(View.VISIBLE);
				fragment.emptyText.setText(R.string.empty_prompt);
			}
			break;
			
		case -1:
			fragment.emptyText.setVisibility(View.VISIBLE);
			fragment.emptyText.setText(R.string.empty_prompt);
			break;
		}
	}
}
