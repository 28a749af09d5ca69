/*
 * Android Handler that, on any message, refreshes the fragment's cache text and hides its progress
 * dialog.
 */
package com.bratevel.choiceness.browse;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {

	final SettingsFragment fragment;

	DismissHandler(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.resetCacheText();
		// The dialog may not exist yet or may already be hidden.
		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.hide();
		}
	}
}
