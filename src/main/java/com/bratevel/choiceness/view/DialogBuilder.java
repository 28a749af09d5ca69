/*
 * Builds the update prompt dialog from an UpdateInfo. The constructor inflates the layout and
 * creates a title-less Dialog once. buildDialog then fills the title, message and button labels,
 * attaches the click listeners and sets the content view; it returns that same Dialog instance on
 * every call, or null when info is null.
 */
package com.bratevel.choiceness.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.model.UpdateInfo;

public final class DialogBuilder {
	/**
	 * Package-private, like dialog below, so the click listeners can start activities and dismiss
	 * the dialog.
	 */
	Context context;

	Dialog dialog;

	private View contentView;
	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;

	public DialogBuilder(Context context) {
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.update_dialog, null);
		titleView = (TextView) contentView
				.findViewById(R.id.update_textTitle);
		messageView = (TextView) contentView
				.findViewById(R.id.update_textMessage);
		confirmButton = (Button) contentView
				.findViewById(R.id.update_btnconfirm);
		cancelButton = (Button) contentView.findViewById(R.id.update_btncancle);
		dialog = new Dialog(this.context);
		// The no-title feature must be requested before any content view is set, which buildDialog
		// does later.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.update_dialog_bg);
	}

	public final Dialog buildDialog(UpdateInfo info) {
		Dialog result = null;
		if (info != null) {
			String title = info.getTitle();
			String message = info.getMessage();
			String confirmText = info.getConfirmText();
			String cancelText = info.getCancelText();
			String url = info.getUrl();
			titleView.setText(title);
			messageView.setText(message);
			confirmButton.setText(confirmText);
			cancelButton.setText(cancelText);
			confirmButton.setOnClickListener(new OpenUrlClickListener(this, url));
			cancelButton.setOnClickListener(new DismissClickListener(this));
			dialog.setContentView(contentView);
			result = dialog;
		}
		return result;
	}
}
