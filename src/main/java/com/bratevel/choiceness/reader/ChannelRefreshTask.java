/*
 * Forces a fresh load of a channel's first page by deleting its stored last-load time and then
 * running ChannelLoadTask on the same thread.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.model.Channel;
import com.bratevel.choiceness.parser.AppPaths;

/**
 * 刷新频道：忽略上次加载时间重新加载第一页
 */
final class ChannelRefreshTask implements Runnable {

	final MainFragmentActivity activity;
	private final Channel channel;
	private final int index;

	ChannelRefreshTask(MainFragmentActivity activity, Channel channel, int index) {
		this.activity = activity;
		this.channel = channel;
		this.index = index;
	}

	@Override
	public void run() {
		// The order matters: the load-time file must be gone before ChannelLoadTask runs, or its
		// expiry check could still skip the load.
		activity.fileUtils.deleteRecursively(AppPaths.getLastLoadTimePath(channel.getId()));
		// run() is called directly, so the load happens on this task's thread and not as a
		// separate job.
		new ChannelLoadTask(activity, channel, index).run();
	}
}
