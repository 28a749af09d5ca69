/*
 * Shows the about screen, with a close control and a button that checks for updates. The first
 * check builds a progress dialog, and later presses reuse it. Each press runs an UpdateCheckThread
 * through TaskRunner and passes it a handler bound to this activity, so the result comes back
 * through that handler.
 */
package com.bratevel.choiceness.reader;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.choiceness.content.UpdateCheckThread;
import com.bratevel.reader.util.TaskRunner;

public class AboutUsAcitivty extends Activity implements View.OnClickListener {
	private Button checkUpdateButton;
	private TextView titleView;
	private ImageView closeButton;
	/**
	 * Created lazily on the first update check and then kept. It is left package-visible rather
	 * than private.
	 */
	Dialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		this.titleView = ((TextView) findViewById(R.id.navi_bar_title));
		this.closeButton = ((ImageView) findViewById(R.id.cancle_btn));
		this.checkUpdateButton = ((Button) findViewById(R.id.check_for_update));
		String title = getString(R.string.about_us);
		this.titleView.setText(title);
		this.closeButton.setOnClickListener(this);
		this.checkUpdateButton.setOnClickListener(this);
		
	}

	/**
	 * Applies the same animation pair however the activity closes, whether through the close
	 * control or elsewhere.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.bratevel_animation_start,
				R.anim.bratevel_animation_end);
	}

	/**
	 * A field initializer, so the handler already exists before onCreate runs and before any click
	 * can start a check.
	 */
	private Handler handler = new AboutUsHandler(this);
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_for_update:
			// Null only before the first check. Later presses skip the inflation and reuse the
			// same dialog.
			if (progressDialog == null) {
				LayoutInflater mLayoutInflater = LayoutInflater.from(this);
				View dialogView = mLayoutInflater.inflate(
						R.layout.alertdialog_with_progressbar, null);
				TextView tvTitle = (TextView) dialogView.findViewById(R.id.alertdialog_title);
				tvTitle.setText("检查版本中...");
				
				progressDialog = new Dialog(this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.opaque_50);
				progressDialog.setCancelable(true);
				progressDialog.setContentView(dialogView);
			}
			// Avoids calling show on a dialog already on screen. Each tap still starts another
			// check task below.
			if(!progressDialog.isShowing()) progressDialog.show();
			
			TaskRunner.execute(new UpdateCheckThread(getApplicationContext(),
					handler));
			break;
		case R.id.cancle_btn:
			finish();
			break;
		}
	}
}
