/*
 * Worker that asks the article manager for a channel's first page, tags the page with the channel
 * id, adds cached ads when there are any, and posts it to dataHandler as what 0 with the channel
 * index.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.model.Channel;
import com.bratevel.choiceness.model.ChannelData;
import com.bratevel.choiceness.parser.DataParser;

/**
 * 加载频道的第一页，缓存未过期时不加载
 */
final class ChannelLoadTask implements Runnable {

	final MainFragmentActivity activity;
	private final Channel channel;
	private final int index;

	ChannelLoadTask(MainFragmentActivity activity, Channel channel, int index) {
		this.activity = activity;
		this.channel = channel;
		this.index = index;
	}

	@Override
	public void run() {
		// A null result is still posted. MoreDataHandler then sets status 3 if the page has no
		// data yet, or 0 if it has.
		ChannelData data = activity.articleManager.refreshPage(channel);
		if (data != null) {
			data.setChannelId(channel.getId());
			// ads is filled by InitDataTask or StatusReceiver; while it is still null, the page is
			// posted without ads.
			if (activity.ads != null) {
				DataParser.attachAd(data, activity.ads);
			}
		}
		activity.dataHandler.obtainMessage(0, index, 0, data).sendToTarget();
	}
}
