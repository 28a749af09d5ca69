/*
 * Share box for weibo: the text field starts with the passed title, a counter shows the remaining
 * characters, and sending checks the trimmed text before running WeiboSendTask on TaskRunner.
 * WeiboSendHandler reports back, finishing the page on success or re-enabling the send button on
 * failure.
 */
package com.bratevel.choiceness.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.choiceness.R;
import com.bratevel.reader.util.TaskRunner;

/**
 * 把文章页的截图和一段文字分享到微博
 */
public class WeiboSendActivity extends Activity implements View.OnClickListener, TextWatcher {

	/**
	 * Limit applied to the trimmed text on send; the counter subtracts from it too.
	 */
	private static final int maxLength = 140;
	String articleId;
	String imagePath;
	EditText textEdit;
	ImageView sendButton;
	private TextView countView;
	Handler handler = new WeiboSendHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_box);
		// Either extra is null when absent from the intent.
		articleId = getIntent().getStringExtra("articleId");
		imagePath = getIntent().getStringExtra("imagePath");
		((TextView) findViewById(R.id.tv_share_state)).setText("微博分享");
		textEdit = (EditText) findViewById(R.id.et_coment_text);
		countView = (TextView) findViewById(R.id.tv_comet_count);
		sendButton = (ImageView) findViewById(R.id.iv_send);
		findViewById(R.id.iv_cancel).setOnClickListener(this);
		sendButton.setOnClickListener(this);
		textEdit.addTextChangedListener(this);
		String title = getIntent().getStringExtra("title");
		// Set after the watcher is registered so the counter is filled in for the initial text.
		textEdit.setText(title == null ? "" : title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_cancel) {
			finish();
			return;
		}
		String text = textEdit.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "请输入分享内容！", Toast.LENGTH_SHORT).show();
		} else if (text.length() > maxLength) {
			Toast.makeText(this, "字数超出限制！", Toast.LENGTH_SHORT).show();
		} else {
			// Disabled first so repeated taps cannot start a second send while one is running.
			sendButton.setEnabled(false);
			TaskRunner.execute(new WeiboSendTask(this, text));
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts untrimmed text and can go negative; e.g. 150 characters shows -10, and sending
		// then shows the limit message.
		countView.setText(String.valueOf(maxLength - s.length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
