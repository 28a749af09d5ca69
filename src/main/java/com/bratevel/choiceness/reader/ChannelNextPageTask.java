/*
 * Worker that fetches the page after data and posts it to dataHandler as what 1. When there is no
 * next page, it reposts data unchanged as what 0 instead.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.model.ChannelData;

/**
 * 加载频道的下一页
 */
final class ChannelNextPageTask implements Runnable {

	final MainFragmentActivity activity;
	private final int index;
	private final ChannelData data;

	ChannelNextPageTask(MainFragmentActivity activity, int index, ChannelData data) {
		this.activity = activity;
		this.index = index;
		this.data = data;
	}

	@Override
	public void run() {
		// 已是最后一页：不再请求，按现有数据显示，不带加载更多
		if (data.getNextUrl().equals("")) {
			activity.dataHandler.obtainMessage(0, index, 0, data).sendToTarget();
			return;
		}
		// next may be null. MoreDataHandler then sets page status 1 instead of merging.
		ChannelData next = activity.articleManager.fetchPage(data);
		activity.dataHandler.obtainMessage(1, index, 0, next).sendToTarget();
	}
}
