/*
 * Implemented by whatever reacts when a side-menu channel is tapped.
 */
package com.bratevel.view.adapter;

import com.bratevel.choiceness.model.ChannelItem;

/**
 * 侧边菜单条目选中回调
 */
public interface AdapterCallback {

	void onChannelSelected(ChannelItem channelItem);
}
