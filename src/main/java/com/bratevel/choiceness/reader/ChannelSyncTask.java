/*
 * Walks all channels in order and runs a first-page load on the current thread for each channel
 * that markOnce accepts.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.model.Channel;

/**
 * 依次预加载所有频道
 */
final class ChannelSyncTask implements Runnable {

	final MainFragmentActivity activity;

	ChannelSyncTask(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int i = 0; i < activity.channels.size(); i++) {
			Channel channel = activity.getChannel(i);
			// Null channels, and those for which markOnce returns false, are skipped.
			// MoreDataHandler calls removeMark for the same id when it handles the result.
			if (channel != null && activity.articleManager.markOnce(channel.getId())) {
				new ChannelLoadTask(activity, channel, i).run();
			}
		}
	}
}
