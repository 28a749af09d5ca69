/*
 * Handles the version check result on the about page: it first closes any showing progress dialog,
 * then shows the upgrade dialog for what 8 or a toast otherwise.
 */
package com.bratevel.choiceness.reader;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bratevel.choiceness.model.UpdateInfo;
import com.bratevel.choiceness.view.DialogBuilder;

/**
 * 版本检查结果：8显示升级对话框，9已是最新版本
 */
final class AboutUsHandler extends Handler {

	final AboutUsAcitivty activity;

	AboutUsHandler(AboutUsAcitivty activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (msg.what == 8) {
			Dialog dialog = new DialogBuilder(activity).buildDialog((UpdateInfo) msg.obj);
			dialog.show();
		} else {
			Toast.makeText(activity, "已经是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
