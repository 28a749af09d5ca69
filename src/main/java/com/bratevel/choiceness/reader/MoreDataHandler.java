/*
 * Applies channel loading results to the main activity's pages. what 19 turns off prefetch and
 * starts syncing all channels. what 0 installs a loaded first page, and what 1 merges a next page
 * into the page already there.
 */
package com.bratevel.choiceness.reader;

import android.os.Handler;
import android.os.Message;

import com.bratevel.choiceness.model.ChannelData;
import com.bratevel.choiceness.parser.DataParser;

/**
 * 频道数据加载的结果：0第一页，1下一页，19预加载所有频道
 */
final class MoreDataHandler extends Handler {

	final MainFragmentActivity activity;

	MoreDataHandler(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 19) {
			MainFragmentActivity.disablePrefetch(activity);
			MainFragmentActivity.syncChannels(activity);
			return;
		}
		int index = msg.arg1;
		// Results for an index that has no page fragment are ignored.
		if (index >= activity.pageFragments.size()) {
			return;
		}
		ChannelData current = activity.getChannelData(index);
		ChannelData loaded = (ChannelData) msg.obj;
		// The mark is removed before the result is applied, whether the load succeeded or not.
		activity.articleManager.removeMark(activity.getChannel(index).getId());
		if (msg.what == 0) {
			if (loaded != null) {
				activity.articleManager.setPage(loaded, index);
				activity.setPageContent(loaded, index);
			} else {
				// A failed first load gives status 3 when the page has no data yet, and status 0
				// when it already has data.
				activity.setPageStatus(index, current == null ? 3 : 0);
			}
		} else if (loaded != null && current != null) {
			activity.setPageContent(DataParser.mergePages(loaded, current), index);
		} else {
			// Reached when the next page failed, or when there was no current page to merge it
			// into.
			activity.setPageStatus(index, 1);
		}
	}
}
