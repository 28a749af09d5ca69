/*
 * Passes the bound position to the detail adapter's listener on a tap; does nothing when no
 * listener is set.
 */
package com.bratevel.view.adapter;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {

	final DetailAdapter adapter;
	private final int position;

	DetailClickListener(DetailAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onPositionSelected(position);
		}
	}
}
