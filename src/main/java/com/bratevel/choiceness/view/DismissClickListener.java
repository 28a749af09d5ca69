/*
 * Click handler that closes the dialog held by its builder.
 */
package com.bratevel.choiceness.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final DialogBuilder helper;

	DismissClickListener(DialogBuilder builder) {
		this.helper = builder;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is read at click time and may still be null.
		if (helper.dialog != null) {
			helper.dialog.dismiss();
		}
	}
}
