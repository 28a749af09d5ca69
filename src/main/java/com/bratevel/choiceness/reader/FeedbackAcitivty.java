/*
 * Collects an optional email and required feedback text and submits them in the background. Submit
 * rejects text that is empty after trimming with a toast. Otherwise it builds a URL-encoded
 * parameter string with device id, app version, app name, email and content, and hands it to
 * FeedbackSubmitTask.
 */
package com.bratevel.choiceness.reader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.reader.util.TaskRunner;

import java.net.URLEncoder;

public class FeedbackAcitivty extends Activity implements View.OnClickListener {

	EditText emailInput;
	EditText feedbackInput;
	Button submitButton;
	private ImageView closeButton;
	Handler sendHandler = new FeedbackHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		emailInput = ((EditText)findViewById(R.id.feedback_email));
		feedbackInput = ((EditText)findViewById(R.id.feedback_content));
		submitButton = ((Button)findViewById(R.id.feedback_submit));
		closeButton = ((ImageView)findViewById(R.id.feedback_close));
		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_close:
			finish();
			break;
		case R.id.feedback_submit:
			String email = emailInput.getText().toString();
			String feedback = feedbackInput.getText().toString();
			if (feedback.trim().equals("")) {
				Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT)
					.show();
			} else {
		    	// Email and content are trimmed and URL-encoded; the email may be empty.
		    	String params = "&_udid=" + AppPaths.getDeviceId(this)
				+ "&_version=" + AppPaths.getAppVersion(this)
		    	+ "&_appname=bratevel"
		    	+ "&email=" + URLEncoder.encode(email.trim()) 
		    	+ "&content=" + URLEncoder.encode(feedback.trim());
		    	// Disabled so another tap cannot start a second submit task while this one runs.
		    	submitButton.setEnabled(false);
		    	TaskRunner.execute(new FeedbackSubmitTask(this, params));
			}
			break;
		}
	}

}
