/*
 * Shows the upgrade dialog on the main screen for what 8, unless the activity is finishing.
 */
package com.bratevel.choiceness.reader;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.bratevel.choiceness.model.UpdateInfo;
import com.bratevel.choiceness.view.DialogBuilder;

/**
 * 版本检查结果：8有新版本时显示升级对话框
 */
final class MainHandler extends Handler {

	final MainFragmentActivity activity;

	MainHandler(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 8 && !activity.isFinishing()) {
			Dialog dialog = new DialogBuilder(activity).buildDialog((UpdateInfo) msg.obj);
			// buildDialog may return null, and then nothing is shown.
			if (dialog != null) {
				dialog.show();
			}
		}
	}
}
