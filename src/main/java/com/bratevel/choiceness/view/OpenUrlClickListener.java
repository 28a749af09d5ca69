/*
 * Handles the confirm button of the update dialog. A non-empty URL is opened with an ACTION_VIEW
 * intent typed text/html, and the dialog is dismissed whenever it exists, also for a null or empty
 * URL.
 */
package com.bratevel.choiceness.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlClickListener implements View.OnClickListener {
	private final String url;
	final DialogBuilder helper;

	OpenUrlClickListener(DialogBuilder helper, String url) {
		this.helper = helper;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		if (helper.dialog != null) {
			if (url != null && !"".equals(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setDataAndType(uri, "text/html");
				helper.context.startActivity(intent);
			}
			helper.dialog.dismiss();
		}
	}
}
