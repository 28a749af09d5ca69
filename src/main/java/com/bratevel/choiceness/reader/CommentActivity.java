/*
 * Lists the comments of one article and lets the user post a comment, reply to one, or praise one.
 * The article and sort ids come from the launching intent's extras. Loading, posting and praising
 * each run as a task on TaskRunner that receives this activity, with the handler and several
 * package-visible fields open to them. The reply bar is shared state: showReply opens it or sends
 * a logged-out user to the Weibo login screen, replyTarget records the comment being answered, and
 * hideReply closes it. The back key closes an open bar before it leaves the screen.
 */
package com.bratevel.choiceness.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.choiceness.model.Comment;
import com.bratevel.choiceness.model.CommentBean;
import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.parser.ActivityStack;
import com.bratevel.choiceness.parser.AppPrefs;
import com.bratevel.choiceness.parser.DataParser;
import com.bratevel.choiceness.view.PullToRefreshListView;
import com.bratevel.choiceness.weibo.WeiboLoginActivity;
import com.bratevel.reader.util.TaskRunner;
import com.bratevel.view.adapter.CommentAdapter;

import java.net.URLEncoder;

public class CommentActivity extends Activity implements View.OnClickListener {
	TextView titleView;
	private ImageView backButton;
	PullToRefreshListView commentListView;
	private TextView replyTipView;
	private LinearLayout replyLayout;
	private ImageView clearButton;
	ImageView sendButton;
	LinearLayout bottomLayout;

	EditText commentEditText;
	TextView wordCountView;

	String articleId;
	private String sortId;
	ArticleManager dataManager;
	DataParser dataParser;
	CommentAdapter commentAdapter;
	CommentBean lastPage;

	Comment replyTarget;

	/**
	 * Checked on send against the trimmed text, so a comment of exactly 500 characters is
	 * accepted.
	 */
	final int maxLength = 500;

	/**
	 * Built at field initialization, so it exists before onCreate starts the first load.
	 */
	public Handler handler = new CommentHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.comment_activity);
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with both ids set.
		articleId = getIntent().getExtras().getString("articl_id");
		sortId = getIntent().getExtras().getString("sort_id");
		dataManager = ArticleManager.getInstance(getApplicationContext());
		dataParser = dataManager.getJsonParser();
		commentListView = (PullToRefreshListView) findViewById(R.id.comment_listview);

		backButton = (ImageView) findViewById(R.id.ibtn_back);
		replyTipView = (TextView) findViewById(R.id.btn_reply_tip);
		replyLayout = (LinearLayout) findViewById(R.id.layout_reply);
		clearButton = (ImageView) findViewById(R.id.ibtn_clear);
		sendButton = (ImageView) findViewById(R.id.ibtn_send);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);

		commentEditText = (EditText) findViewById(R.id.et_comment);

		titleView = (TextView) findViewById(R.id.tv_title);
		wordCountView = (TextView) findViewById(R.id.tv_words_count);
		commentEditText.addTextChangedListener(new CommentWatcher(this));
		commentAdapter = new CommentAdapter(this, commentListView, new CommentAdapterCallback(this));
		backButton.setOnClickListener(this);
		replyTipView.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		commentListView.setAdapter(commentAdapter);
		// The first request is the comment list URL with this article's id appended as a query
		// parameter.
		loadComments(ArticleManager.commentListUrl + "&article_id="
				+ articleId);
	}

	protected final void sendPraise(Comment comment,
			TextView textView) {
		// Both values are URL-encoded. The task also gets the comment and the text view passed in.
		String postData = "&article_id=" + URLEncoder.encode(articleId)
				+ "&comment_id=" + URLEncoder.encode(comment.getId());
		TaskRunner.execute(new CommentPraiseTask(this, postData,
				comment, textView));
	}

	public final void loadComments(String url) {
		TaskRunner.execute(new CommentLoadTask(this, url));
	}

	/*
	 * 显示回复栏
	 */
	void showReply(Comment targetComment) {
		// Any status other than -1 opens the reply bar directly.
		int isLogin = AppPrefs.getLoginStatus(this);
		if(isLogin==-1){//设备未登录
			Intent i = new Intent(CommentActivity.this, WeiboLoginActivity.class);
			i.putExtra("title", "微博");
			startActivity(i);
		}else{
			// Null means a new top-level comment. A non-null target makes send prefix the text and
			// set p_id to its id.
			replyTarget = targetComment;
			replyLayout.setVisibility(LinearLayout.VISIBLE);
			// While the bar is open, back and reply-tip are disabled, so the bar closes only
			// through clear, send or the back key.
			backButton.setEnabled(false);
			replyTipView.setEnabled(false);
			commentEditText.requestFocus();
			// peekDecorView may return null before the window is set up. The token check also
			// makes sure the view is attached before the keyboard is toggled.
			View view = getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager
						.toggleSoftInput(0,
								InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}
	}

	/*
	 * 隐藏回复栏
	 */
	private void hideReply(boolean deleteReplyTarget) {
		// Send passes false so replyTarget survives until the post data is built. Clear and the
		// back key pass true.
		if (deleteReplyTarget)
			replyTarget = null;
		replyLayout.setVisibility(LinearLayout.GONE);
		backButton.setEnabled(true);
		replyTipView.setEnabled(true);
		ActivityStack.removeActivity(this);
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.bratevel_animation_start,
				R.anim.bratevel_animation_end);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_reply_tip:
			showReply(null);
			break;
		case R.id.ibtn_clear:
			commentEditText.setText("");
			hideReply(true);
			break;
		case R.id.ibtn_send:
			// Text made only of whitespace counts as empty.
			if ("".equals(commentEditText.getText().toString().trim())) {
				Toast.makeText(CommentActivity.this, "你还没有填写评论",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// For example, 502 trimmed characters give 500 - 502 = -2 and are rejected, while 500
			// give 0 and pass.
			if (maxLength
					- commentEditText.getText().toString().trim().length() < 0) {
				Toast.makeText(CommentActivity.this, "字数超出限制！",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Hides the bar but keeps the target, which the code below still reads.
			hideReply(false);
			// Disabled so repeated taps do not send duplicate posts while the task runs.
			sendButton.setEnabled(false);

			Toast.makeText(this, "正在发表评论...", Toast.LENGTH_SHORT).show();

			String content;
			String commentText;
			// A top-level comment sends the raw text, untrimmed. A reply puts the target's user
			// name before the trimmed text: replying to "Ann" with " hi " sends "回复Ann:hi".
			if (replyTarget == null) {
				content = commentEditText.getText().toString();
			} else {
				content = "回复" + replyTarget.getUserName() + ":";
				commentText = commentEditText.getText().toString().trim();
				
				content += commentText;
			}
			// p_id is "0" for a top-level comment and the target's id for a reply. Every value is
			// URL-encoded.
			String postData = "&article_id="
					+ URLEncoder.encode(articleId)
					+ "&content="
					+ URLEncoder.encode(content)
					+ "&sort_id="
					+ URLEncoder.encode(sortId)
					+ "&p_id="
					+ URLEncoder
							.encode(replyTarget == null ? "0" : replyTarget
									.getId());
			TaskRunner.execute(new CommentPostTask(this, postData));
			break;
		}
	}

	/**
	 * The first back press only closes an open reply bar and drops the target. With the bar
	 * closed, back returns RESULT_OK with an empty extras bundle and finishes. Other keys get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& replyLayout.getVisibility() == LinearLayout.VISIBLE) {
			hideReply(true);
			return true;
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
