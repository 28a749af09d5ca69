package com.bratevel.choiceness.browse;

import com.bratevel.choiceness.model.ContentItem;

public interface PanelListener {

	void onAction(int channelID, int actionID);

	void onSelect(int channelID, Object objData);

	void onEntryClick(ContentItem dataMd);

}
