/*
 * Rebuilds the connector adapter's flat positions whenever the grouped adapter reports a data
 * change.
 */
package com.bratevel.view.adapter;

import android.database.DataSetObserver;

final class GroupChangeObserver extends DataSetObserver {

	final GroupConnectorAdapter adapter;

	GroupChangeObserver(GroupConnectorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onChanged() {
		adapter.reset();
	}
}
