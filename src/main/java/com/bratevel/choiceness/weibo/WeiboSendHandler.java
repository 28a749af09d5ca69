/*
 * Reports the share result: what 0 shows success and closes the share page; any other value shows
 * failure and re-enables the send button for another try.
 */
package com.bratevel.choiceness.weibo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class WeiboSendHandler extends Handler {

	final WeiboSendActivity activity;

	WeiboSendHandler(WeiboSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			activity.sendButton.setEnabled(true);
		}
	}
}
