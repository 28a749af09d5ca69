/*
 * Handles a tap on a side-menu row: highlights the row's position in the adapter, then passes the
 * bound channel item to the adapter's callback.
 */
package com.bratevel.view.adapter;

import android.view.View;

import com.bratevel.choiceness.model.ChannelItem;

final class ChannelClickListener implements View.OnClickListener {

	final ChannelAdapter adapter;
	private final int position;
	private final ChannelItem item;

	ChannelClickListener(ChannelAdapter adapter, int position, ChannelItem item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.setItemState(position, true);
		adapter.callback.onChannelSelected(item);
	}
}
