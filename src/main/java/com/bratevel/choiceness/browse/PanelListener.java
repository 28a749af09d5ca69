/*
 * Receives ChannelPanel events: clicks as onAction (state 0 for a click, 1 for a long click),
 * selections, and opened entries.
 */
package com.bratevel.choiceness.browse;

import com.bratevel.choiceness.model.ContentItem;

public interface PanelListener {

	void onAction(int index, int state);

	void onSelect(int position, Object article);

	void onEntryClick(ContentItem item);

}
