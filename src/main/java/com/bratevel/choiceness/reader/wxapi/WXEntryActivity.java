/*
 * Shows a share box where the user writes a comment of up to 120 characters, then sends a webpage
 * message through the WeChat SDK to either a chat or the friends' timeline. The launching intent
 * supplies the image path, title, URL, prefilled text and target flag. onSaveInstanceState and
 * onCreate carry these values across recreation. The same activity also receives SDK callbacks:
 * onCreate and onNewIntent hand each intent to the API object, which reports results to onResp,
 * and a successful send closes the box.
 */
package com.bratevel.choiceness.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.choiceness.parser.ActivityStack;
import com.bratevel.choiceness.reader.R;
import com.bratevel.choiceness.view.ToastWithSound;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
		View.OnClickListener, TextWatcher {
	/**
	 * Edge length in pixels of the square thumbnail attached to the message.
	 */
	private static final int THUMB_SIZE = 80;
	/**
	 * Comment limit in characters. The counter shows this minus the current length, so it goes
	 * negative once the text is too long.
	 */
	private final int maxLength = 120;
	private String sendInfo;
	private String webpageUrl;

	private boolean isFriends;
	private String shareTitle;
	private String imagePath;

	private ImageView closeButton;
	private ImageView sendButton;
	private EditText commentEdit;
	private TextView wordCountView;
	private TextView titleView;

	private String getInputText() {
		return commentEdit.getText().toString().trim();
	}

	/**
	 * Puts msg in the box with the cursor after it and sets the counter directly; a 20-character
	 * msg makes the counter read 100. In onCreate this runs before the text watcher is attached,
	 * so the counter has to be set here.
	 */
	private void fillEditText(String msg) {
		// 微信回调打开时没有sendInfo
		if (msg == null)
			msg = "";
		commentEdit.setText(msg);
		int len = maxLength - msg.length();
		commentEdit.setSelection(msg.length());
		wordCountView.setText(len + "");
	}

	private IWXAPI wxApi;

	/**
	 * Draws into an 80x80 RGB_565 bitmap and returns it as JPEG at quality 100. A 400x300 source
	 * gives a 300x300 source rectangle at the origin, which is scaled into the whole thumbnail.
	 * The thumbnail is recycled after encoding, but the caller's bitmap is left as it is.
	 */
	private static byte[] makeThumbnail(Bitmap bmp) {
		Bitmap thbmp = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thbmp);
		// Square crop from the top-left corner, using the shorter side
		int sh = bmp.getHeight() > bmp.getWidth() ? bmp.getWidth() : bmp.getHeight();
		int sw = bmp.getHeight() > bmp.getWidth() ? bmp.getWidth() : bmp.getHeight();
		Rect src = new Rect(0, 0, sw,
				sh);

		Rect dst = new Rect(0, 0, THUMB_SIZE, THUMB_SIZE);
		canvas.drawBitmap(bmp, src, dst, null);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thbmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		thbmp.recycle();
		byte[] data = out.toByteArray();
		try {
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private void showToast(String msg) {
		Toast t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Maps the SDK result code to a message: 0 is sent, -2 cancelled, -4 refused, and any other
	 * code failed. Only a successful send closes the activity, but the result toast is shown in
	 * every case, built on the application context.
	 */
	@Override
	public final void onResp(BaseResp resp) {
		int result = 0;
		switch (resp.errCode) {
		case -4:
			result = R.string.wx_refused;
			break;
		case -2:
			result = R.string.wx_cancelled;
			break;
		case 0:
			result = R.string.wx_sent;
			finish();
			break;
		default:
			result = R.string.wx_failed;
			break;
		}
		String text = getString(result);
		ToastWithSound.createToast(getApplicationContext(), "  " + text + "  ")
				.show();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void finish() {
		ActivityStack.removeActivity(WXEntryActivity.this);
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			finish();
			break;
		// The limit check uses the trimmed text, so surrounding spaces never count against it,
		// while the live counter in onTextChanged does count them.
		case R.id.iv_send:
			int num = maxLength - getInputText().length();
			if (num < 0) {
				showToast("字数超出限制！");
				break;
			}

			if (getInputText().length() <= 0) {
				showToast("请输入评论内容！");
				break;

			}
			// decodeFile returns null when the file cannot be decoded, and sendWebpage then sends
			// without a thumbnail.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			sendWebpage(bitmap, getInputText());
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_box);
		wxApi = WXAPIFactory.createWXAPI(WXEntryActivity.this,
				"YOUR_WX_APP_ID");
		// Handing the launch intent to the API lets onResp run when the SDK opens this activity to
		// report a result.
		wxApi.handleIntent(getIntent(), WXEntryActivity.this);

		if (!wxApi.isWXAppInstalled()) {
			showToast("没有安装微信，无法分享");
			finish();
		}

		closeButton = (ImageView) findViewById(R.id.iv_cancel);
		sendButton = (ImageView) findViewById(R.id.iv_send);
		commentEdit = (EditText) findViewById(R.id.et_coment_text);
		wordCountView = (TextView) findViewById(R.id.tv_comet_count);
		titleView = (TextView) findViewById(R.id.tv_share_state);

		imagePath = getIntent().getStringExtra("imagePath");
		isFriends = getIntent().getBooleanExtra("isfriends", false);

		shareTitle = getIntent().getStringExtra("title");
		webpageUrl = getIntent().getStringExtra("turl");

		sendInfo = getIntent().getStringExtra("sendInfo");

		// After recreation, the saved fields and the saved comment replace the intent's values and
		// sendInfo.
		if (savedInstanceState != null) {

			imagePath = savedInstanceState.getString("imagePath");
			isFriends = getIntent().getBooleanExtra("isfriends", false);
			shareTitle = savedInstanceState.getString("title");
			webpageUrl = savedInstanceState.getString("turl");
			String edit = savedInstanceState.getString("edit");
			fillEditText(edit);
		} else {
			fillEditText(sendInfo);
		}

		String title = isFriends ? "微信朋友圈分享" : "微信分享";
		titleView.setText(title);

		closeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// The watcher is attached after fillEditText, so the initial fill does not pass through
		// onTextChanged.
		commentEdit.addTextChangedListener(this);
		commentEdit.requestFocus();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new intent; handleIntent then routes an
		// SDK result to onResp.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
		outState.putString("turl", webpageUrl);
		outState.putString("title", shareTitle);
		// The comment is saved trimmed, so leading and trailing spaces are lost on restore.
		outState.putString("edit", getInputText());
		outState.putBoolean("isfriends", isFriends);
	}

	private void sendWebpage(Bitmap bitmap, String text) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = text;
		if (bitmap != null) {
		msg.thumbData = makeThumbnail(bitmap);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds, as a string, serves as the request's transaction id.
		req.transaction = System.currentTimeMillis() + "";
		req.message = msg;
		// 1 shares to the friends' timeline, 0 to a chat
		req.scene = isFriends ? 1 : 0;
		wxApi.sendReq(req);
	}

	/**
	 * Recomputes the counter on each edit from the raw length. At 119 characters it shows 1 in
	 * grey, at 120 it shows 0 in red, and beyond that it shows negative numbers in red.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		int len = maxLength - s.length();
		if (len > 0) {
			wordCountView.setTextColor(0xFF808080);
		} else {
			wordCountView.setTextColor(Color.RED);
		}
		wordCountView.setText(len + "");
	}
}
