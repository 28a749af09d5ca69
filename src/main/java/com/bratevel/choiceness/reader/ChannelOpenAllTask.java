package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.model.ChannelData;

/**
 * 加载频道的下一页
 */
final class ChannelOpenAllTask implements Runnable {

	final MainFragmentActivity activity;
	private final int index;
	private final ChannelData data;

	ChannelOpenAllTask(MainFragmentActivity activity, int index, ChannelData data) {
		this.activity = activity;
		this.index = index;
		this.data = data;
	}

	@Override
	public void run() {
		ChannelData next = activity.channelManager.fetchPage(data);
		activity.dataHandler.obtainMessage(1, index, 0, next).sendToTarget();
	}
}
