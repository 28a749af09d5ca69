/*
 * Covers leaving the app, the crash log and the article card view. The first test reads an article
 * and backs out of the main screen three times. It checks that the read map goes to the server as
 * postlog and that its file is then deleted. The second throws in a bare thread with exit blocked
 * and expects one crash file holding the message. The third builds an ItemCardView with a
 * recording StringLoader and launcher, so downloads and launches can be counted without real
 * screens.
 */
package com.bratevel.choiceness.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.choiceness.view.ItemCardView;
import com.bratevel.reader.util.StringLoader;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ExitCrashCardTest extends AppTest {

	@Test
	public void backOpensTheMenuThenAsksThenSendsTheReadingHistoryAndCloses() {
		MainFragmentActivity main = startMain();
		ActivityController<ContentActivity> reader = new ReaderTest().openArticle(main, 0);
		reader.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		reader.pause().stop().destroy();
		// Backing out of the reader writes the read map with the article's skey a101.
		assertTrue(FileUtils.readFile(AppPaths.getReadMapPath()).contains("\"skey\":\"a101\""));

		// The first back opens the menu, the second shows the exit toast, and the third finishes
		// the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		waitFor("the menu", () -> main.menuDrawer.isMenuVisible());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("        再按一次退出程序        ", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
		waitFor("the reading history", () -> !new File(AppPaths.getReadMapPath()).exists());
		String log = TestApp.server.received("postlog").get(0).get("postdata");
		assertTrue(log.startsWith("[{") && log.contains("\"skey\":\"a101\"") && log.contains("\"channel\":\"c1\""));
	}

	@Test
	public void anUncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
		// Allows every permission but refuses System.exit, so the crash handler can write its log
		// without ending the test run.
		SecurityManager keepAlive = new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("the crash handler ends the app");
			}
		};
		System.setSecurityManager(keepAlive);
		try {
			Thread failing = new Thread(() -> {
				throw new IllegalStateException("crash for the log");
			});
			failing.start();
			// The join is bounded, so a handler that blocks cannot hang the test for long.
			failing.join(10000);
		} finally {
			// Reset in finally so later tests run without the manager.
			System.setSecurityManager(null);
		}
		File[] logs = new File(AppPaths.getCachePath() + "/log/").listFiles();
		assertEquals(1, logs.length);
		// One file named crash- followed by digits and .cr.
		assertTrue(logs[0].getName().matches("crash-[0-9]+\\.cr"));
		assertTrue(FileUtils.readFile(logs[0].getPath()).contains("crash for the log"));
	}

	@Test
	public void theArticleCardShowsItsArticleLoadsItsCoverAndLaunchesTheReader() {
		Article column = new Article();
		column.setTitle("要闻");
		Article article = new Article();
		article.setTitle("城市地铁新线今日开通");
		article.setSummary("首班车六点发出");
		article.setAuthor("本报记者");
		article.setImgUrl(TestApp.server.getBase() + "/res/card.png");
		List<String> loaded = new ArrayList<String>();
		StringLoader loader = new StringLoader((path, url) -> loaded.add(url));
		List<Object[]> launched = new ArrayList<Object[]>();
		// a broken cover, longer than the one downloaded over it
		File cover = new File(AppPaths.getWebIconPath(article.getTitle()));
		// The final check compares the cover's length with blank.png, so this 200-byte file has to
		// be replaced whole for it to pass.
		FileUtils.writeFile(cover.getPath(), new String(new char[200]).replace('\0', 'x'));
		ItemCardView card = new ItemCardView(RuntimeEnvironment.getApplication(), column, article, loader,
				(launchedColumn, title) -> launched.add(new Object[] { launchedColumn, title }));
		// asked again while it downloads: no path yet and no second download
		assertNull(loader.load(article.getImageUrl(), cover.getPath()));

		View view = card.getView();
		assertEquals("城市地铁新线今日开通", ((TextView) view.findViewById(R.id.textview_part_title)).getText().toString());
		assertEquals("首班车六点发出", ((TextView) view.findViewById(R.id.textview_part_summary)).getText().toString());
		assertEquals("本报记者", ((TextView) view.findViewById(R.id.textview_part_author)).getText().toString());
		waitFor("the cover", () -> loaded.contains(article.getImageUrl()));
		finishSerialTasks();
		// Only one entry: the early load call made during the download did not start a second one.
		assertEquals(1, loaded.size());
		assertEquals(new File("stubs/server/data/blank.png").length(), cover.length());

		View action = view.findViewById(R.id.imageview_part_bookpage);
		// The action icon shows after a tap on the card, then hides again when it launches with
		// the column and the title.
		assertEquals(View.GONE, action.getVisibility());
		view.performClick();
		assertEquals(View.VISIBLE, action.getVisibility());
		action.performClick();
		assertEquals(View.GONE, action.getVisibility());
		assertEquals(column, launched.get(0)[0]);
		assertEquals("城市地铁新线今日开通", launched.get(0)[1]);
	}
}
