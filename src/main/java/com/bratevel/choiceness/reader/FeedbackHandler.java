/*
 * Reports the feedback send result: what 0 thanks the user and closes the page, and any other
 * value shows a failure message.
 */
package com.bratevel.choiceness.reader;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 0反馈已发送，-1发送失败
 */
final class FeedbackHandler extends Handler {

	final FeedbackAcitivty activity;

	FeedbackHandler(FeedbackAcitivty activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Toast.makeText(activity, "反馈发送成功，谢谢！", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, "反馈发送失败", Toast.LENGTH_SHORT).show();
			// Re-enabled so the user can retry.
			activity.submitButton.setEnabled(true);
		}
	}
}
