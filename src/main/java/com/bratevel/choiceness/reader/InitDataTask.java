/*
 * Loads cached ads and channels at startup and, when cached channels exist, posts them to
 * entryHandler as what 0.
 */
package com.bratevel.choiceness.reader;

import java.util.ArrayList;

/**
 * 读取缓存的广告和频道，有缓存的频道时立即显示
 */
final class InitDataTask implements Runnable {

	final MainFragmentActivity activity;

	InitDataTask(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// ads is set before the channels are posted, so ChannelLoadTask can attach the ads once
		// pages load.
		activity.ads = activity.articleManager.getAdList(false);
		ArrayList channels = activity.articleManager.getCachedChannels();
		if (channels != null) {
			activity.entryHandler.obtainMessage(0, channels).sendToTarget();
		}
	}
}
