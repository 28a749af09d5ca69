/*
 * On confirm, closes the dialog and then finishes the splash activity, ending startup; dismissing
 * first releases the dialog before its activity goes away.
 */
package com.bratevel.choiceness.reader;

import android.content.DialogInterface;

/**
 * 没有SD卡时关闭应用
 */
final class DialogConfirmListener implements DialogInterface.OnClickListener {

	final SplashActivity activity;

	DialogConfirmListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
