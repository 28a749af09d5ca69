package com.bratevel.choiceness.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.AppPrefs;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.choiceness.view.ContentWebview;
import com.bratevel.choiceness.view.PullGroupListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

public class ReaderTest extends AppTest {

	/** the web view of the reader's page at an article's position */
	static ContentWebview webOf(ContentActivity reader, int position) {
		ViewGroup page = (ViewGroup) reader.pageView.getChildAt(position % 3);
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof ContentWebview) {
				return (ContentWebview) page.getChildAt(i);
			}
		}
		return null;
	}

	static String htmlOf(ContentActivity reader, int position) {
		return shadowOf(webOf(reader, position)).getLastLoadDataWithBaseURL().data;
	}

	/** the reader as a tap on the main screen's article opens it */
	ActivityController<ContentActivity> openArticle(MainFragmentActivity main, int position) {
		rows(main.getPageFragment(0)).getView(position, null, listOf(main.getPageFragment(0))).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, intent).setup();
		ContentActivity reader = controller.get();
		waitFor("the article", () -> reader.pageView.getPageArticleId(position) != null);
		return controller;
	}

	static void swipeToNext(ContentActivity reader) {
		long t = SystemClock.uptimeMillis();
		int y = 100;
		reader.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		for (int i = 1; i <= 3; i++) {
			reader.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 400 - 100 * i, y, 0));
		}
		reader.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, y, 0));
	}

	@Test
	public void readsSwipesLoadsTheNextPageAndMarksTheArticleRead() {
		MainFragmentActivity main = startMain();
		ActivityController<ContentActivity> controller = openArticle(main, 0);
		ContentActivity reader = controller.get();
		assertEquals("a101", reader.pageView.getPageArticleId(0));
		String html = htmlOf(reader, 0);
		assertTrue(html.contains("<h1>城市地铁新线今日开通</h1>"));
		assertTrue(html.contains("城市地铁新线今日开通的正文"));
		assertTrue(html.contains("file:///android_asset/article_html_content_loading.png"));
		waitFor("the article's image", () -> String.valueOf(shadowOf(webOf(reader, 0)).getLastLoadedUrl())
				.startsWith("javascript:setImgUrl('a101_1.png','"));
		waitFor("the comment count", () -> "7条评论".equals(reader.hintView.getText().toString()));

		swipeToNext(reader);
		waitFor("the next article", () -> reader.pageView.getCurrentPage() == 1);
		assertEquals("a102", reader.pageView.getPageArticleId(1));
		assertTrue(htmlOf(reader, 1).contains("春季花展开幕"));
		waitFor("the channel's next page", () -> reader.articles.size() == 5);
		waitFor("the article after", () -> "a103".equals(reader.pageView.getPageArticleId(2)));

		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		assertEquals(1, shadowOf(reader).getResultIntent().getIntExtra("position", -1));
		controller.pause().stop().destroy();
		String records = FileUtils.readFile(AppPaths.getReadMapPath());
		assertTrue(records.contains("\"skey\":\"a101\"") && records.contains("\"skey\":\"a102\""));
		assertTrue(records.contains("\"channel\":\"c1\""));

		shadowOf(main).receiveResult(new Intent(main, ContentActivity.class), Activity.RESULT_OK,
				shadowOf(reader).getResultIntent());
		TextView read = (TextView) rows(main.getPageFragment(0)).getView(0, null, listOf(main.getPageFragment(0)))
				.findViewById(R.id.article_title);
		TextView unread = (TextView) rows(main.getPageFragment(0)).getView(2, null, listOf(main.getPageFragment(0)))
				.findViewById(R.id.article_title);
		assertEquals(0xFF999999, read.getCurrentTextColor());
		assertEquals(0xFF333333, unread.getCurrentTextColor());

		PullGroupListView list = listOf(main.getPageFragment(0));
		list.onScroll(list, 0, list.getCount(), list.getCount());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the list's end", () -> !list.isLoading());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(5, rows(main.getPageFragment(0)).getCount());
	}

	@Test
	public void theChosenFontSizeReachesThePages() {
		MainFragmentActivity main = startMain();
		ContentActivity reader = openArticle(main, 0).get();
		reader.findViewById(R.id.font_icon_content).performClick();
		SeekBar seekBar = (SeekBar) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.font_seekbar);
		seekBar.setProgress(6);
		assertEquals(20, AppPrefs.getFontSize(reader));
		assertEquals("javascript:setFont('20px');", shadowOf(webOf(reader, 0)).getLastLoadedUrl());
		swipeToNext(reader);
		waitFor("the next article", () -> "a102".equals(reader.pageView.getPageArticleId(1)));
		waitFor("the article after", () -> "a103".equals(reader.pageView.getPageArticleId(2)));
		assertTrue(htmlOf(reader, 2).contains("font-size:20px"));
	}
}
