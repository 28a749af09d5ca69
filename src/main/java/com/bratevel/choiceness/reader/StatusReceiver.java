/*
 * Broadcast receiver for the app's channel-list action. It reloads cached ads and forwards the
 * channel list carried in the intent to entryHandler as what 0, the same message InitDataTask
 * sends.
 */
package com.bratevel.choiceness.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收启动时加载的频道列表
 */
final class StatusReceiver extends BroadcastReceiver {

	final MainFragmentActivity activity;

	StatusReceiver(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("mobile_bratevel_choiceness".equals(intent.getAction())) {
			// Ads are reloaded first, so they are set before the channel list is handled.
			activity.ads = activity.articleManager.getAdList(false);
			Object channels = intent.getExtras().getSerializable("listcategory");
			activity.entryHandler.obtainMessage(0, channels).sendToTarget();
		}
	}
}
