/*
 * Tests an article's comment screen: listing with replies and paging, praising, and writing after
 * a Weibo login. openComments goes from the main screen through ReaderTest's openArticle to the
 * reader and clicks its comment icon. It builds CommentActivity from that intent and waits until
 * lastPage is set, which marks the first page as loaded. row asks the adapter for a new view each
 * time, and asking for the last row is what loads the next page.
 */
package com.bratevel.choiceness.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.model.Comment;
import com.bratevel.choiceness.parser.AppPrefs;
import com.bratevel.choiceness.weibo.WeiboLoginActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppTest {

	/** the comments of the main screen's article at a position, once their first page shows */
	CommentActivity openComments(int position) {
		MainFragmentActivity main = startMain();
		ContentActivity reader = new ReaderTest().openArticle(main, position).get();
		reader.findViewById(R.id.comment_icon_content).performClick();
		Intent intent = shadowOf(reader).getNextStartedActivity();
		// The intent must carry the id of the first channel's article at that position, under the
		// key articl_id.
		assertEquals(main.getChannelData(0).getArticles().get(position).getId(), intent.getStringExtra("articl_id"));
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		waitFor("the comments", () -> comments.lastPage != null);
		return comments;
	}

	static View row(CommentActivity comments, int position) {
		return comments.commentAdapter.getView(position, null, comments.commentListView);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String replies(View row) {
		ViewGroup replies = (ViewGroup) row.findViewById(R.id.comment_replies);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < replies.getChildCount(); i++) {
			// Each reply line ends with a newline, so one reply reads as 读者乙: 同感 followed by a
			// newline.
			text.append(((TextView) replies.getChildAt(i)).getText()).append('\n');
		}
		return text.toString();
	}

	@Test
	public void listsCommentsWithRepliesAndLoadsTheNextPageAtTheEnd() {
		CommentActivity comments = openComments(0);
		assertEquals("评论(7)", comments.titleView.getText().toString());
		// a next page that fails to load is loaded again when the last row shows again
		String next = comments.lastPage.getNextUrl();
		// A url the server does not serve makes the next load fail with a toast; restoring it lets
		// the same last row try again.
		comments.lastPage.setNextUrl(TestApp.server.getBase() + "/nocomments?");
		row(comments, comments.commentAdapter.getCount() - 1);
		waitFor("the failure", () -> "评论加载失败".equals(ShadowToast.getTextOfLatestToast()));
		comments.lastPage.setNextUrl(next);
		// the server's pages hold five comments: showing the last one loads the next page
		row(comments, comments.commentAdapter.getCount() - 1);
		// Five comments on the first page plus two on the next make seven.
		waitFor("the next page", () -> comments.commentAdapter.getCount() == 7);
		View first = row(comments, 0);
		assertEquals("终于等到开通了", text(first, R.id.comment_content));
		assertEquals("读者乙: 同感\n", replies(first));
		assertEquals("点赞", ((Comment) comments.commentAdapter.getItem(6)).getContent());
	}

	@Test
	public void praiseRaisesTheCount() throws Exception {
		CommentActivity comments = openComments(0);
		// Row 1 starts at one praise, and a click raises it to two both on screen and on the
		// server for comment c2 of article a101.
		TextView praise = (TextView) row(comments, 1).findViewById(R.id.comment_praise);
		assertEquals("1", praise.getText().toString());
		praise.performClick();
		waitFor("the praise", () -> "2".equals(praise.getText().toString()));
		assertEquals("2", TestApp.server.scoreOf("a101", "c2"));
	}

	@Test
	public void writingNeedsTheWeiboLoginThenPostsCommentsAndReplies() throws Exception {
		CommentActivity comments = openComments(2);
		// Without a login, the reply button opens the Weibo login instead.
		comments.findViewById(R.id.btn_reply_tip).performClick();
		Intent login = shadowOf(comments).getNextStartedActivity();
		assertEquals(WeiboLoginActivity.class.getName(), login.getComponent().getClassName());
		WeiboLoginActivity loginPage = Robolectric.buildActivity(WeiboLoginActivity.class, login).setup().get();
		assertEquals("微博", ((TextView) loginPage.findViewById(R.id.weibo_title)).getText().toString());
		WebView web = (WebView) loginPage.findViewById(R.id.weibo_webview);
		assertEquals(ArticleManager.weiboLoginUrl, shadowOf(web).getLastLoadedUrl());
		String page;
		// Reads the server's login page and takes its first href as the callback, which is handed
		// to the WebView client as if the page had navigated there.
		try (InputStream in = new URL(ArticleManager.weiboLoginUrl).openStream()) {
			page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		String callback = page.substring(page.indexOf("href=\"") + 6, page.indexOf("\">"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		// Login status 1 and a finishing login page show that the callback was accepted.
		assertEquals(1, AppPrefs.getLoginStatus(loginPage));
		assertTrue(loginPage.isFinishing());

		comments.findViewById(R.id.btn_reply_tip).performClick();
		assertEquals(View.VISIBLE, comments.findViewById(R.id.layout_reply).getVisibility());
		EditText edit = (EditText) comments.findViewById(R.id.et_comment);
		comments.findViewById(R.id.ibtn_send).performClick();
		assertEquals("你还没有填写评论", ShadowToast.getTextOfLatestToast());
		// 501 characters leave a count of -1, so the limit is 500, and sending is refused.
		edit.setText(new String(new char[501]).replace('\0', '长'));
		assertEquals("-1", ((TextView) comments.findViewById(R.id.tv_words_count)).getText().toString());
		comments.findViewById(R.id.ibtn_send).performClick();
		assertEquals("字数超出限制！", ShadowToast.getTextOfLatestToast());

		edit.setText("我也去坐了");
		comments.findViewById(R.id.ibtn_send).performClick();
		// The article at position 2 ends with only the new comment, so the title becomes 评论(1).
		waitFor("the new comment", () -> comments.commentAdapter.getCount() == 1
				&& "我也去坐了".equals(((Comment) comments.commentAdapter.getItem(0)).getContent()));
		assertEquals("评论(1)", comments.titleView.getText().toString());

		// Replying to row 0 puts the reply under that comment as 回复微博用户:说得对 and leaves the row
		// count at one.
		row(comments, 0).findViewById(R.id.comment_reply).performClick();
		edit.setText("说得对");
		comments.findViewById(R.id.ibtn_send).performClick();
		waitFor("the reply", () -> replies(row(comments, 0)).contains("回复微博用户:说得对"));
		assertEquals(1, comments.commentAdapter.getCount());
	}
}
