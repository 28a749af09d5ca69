/*
 * Sets up the main screen once the channel list arrives; only the first non-empty list is
 * accepted, and only while the activity holds no channels.
 */
package com.bratevel.choiceness.reader;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 频道到达后建立侧边菜单和频道页面
 */
final class EntryHandler extends Handler {

	final MainFragmentActivity activity;

	EntryHandler(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList channels = (ArrayList) msg.obj;
		if (channels != null && !channels.isEmpty() && activity.channels.isEmpty()) {
			activity.channels.addAll(channels);
			activity.buildChannelMenu(channels);
			activity.setupPager(channels);
			activity.refreshChannels();
			// Index 0 exists because the guard required a non-empty list; the update check runs
			// only after this setup.
			activity.onCategorySelected(activity.getChannel(0).getTitle());
			MainFragmentActivity.startUpdateCheck(activity);
		}
	}
}
