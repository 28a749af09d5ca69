/*
 * Drives the side menu's recommended-apps and settings entries, along with the feedback, about and
 * update screens, against TestApp's server. openFromMenu clicks a menu row and waits until the
 * fragment in channel_entry_parent has a view, which the tests then search as the page. Some tests
 * leave a page while its background work is still running, then call finishSerialTasks so the
 * queued downloads finish before teardown. Requests the app made are read back from
 * TestApp.server.received by name.
 */
package com.bratevel.choiceness.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.choiceness.model.AppItem;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.choiceness.weibo.WeiboLoginActivity;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppsSettingsTest extends AppTest {

	/**
	 * entry is the menu row position, 4 for the apps page and 5 for settings here. The click goes
	 * to a view fetched from the adapter, and the wait covers the new fragment and its view not
	 * being there right after the click.
	 */
	static View openFromMenu(MainFragmentActivity main, int entry) {
		ListView menu = (ListView) main.findViewById(R.id.channel_menu_group);
		menu.getAdapter().getView(entry, null, menu).performClick();
		waitFor("the fragment", () -> fragment(main) != null && fragment(main).getView() != null);
		return fragment(main).getView();
	}

	static Fragment fragment(MainFragmentActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.channel_entry_parent);
	}

	/**
	 * Joins the app names with single spaces and trims the last one, so two apps read as "天天读书
	 * 城市天气".
	 */
	static String names(ListAdapter apps) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < apps.getCount(); i++) {
			names.append(((AppItem) apps.getItem(i)).getName()).append(' ');
		}
		return names.toString().trim();
	}

	static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void recommendedAppsInTwoTabsWithTheirIcons() {
		MainFragmentActivity main = startMain();
		View page = openFromMenu(main, 4);
		ListView list = (ListView) page.findViewById(R.id.apps_list);
		// The list has a header or footer, so the apps are in the wrapped adapter, and the tab
		// switch below refills this same adapter.
		ListAdapter apps = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("the apps", () -> apps.getCount() > 0);
		assertEquals("应用推荐", main.titleView.getText().toString());
		assertEquals("精选杂志", names(apps));
		waitFor("the icon", () -> new File(AppPaths.getAppIconDir() + "/精选杂志").exists());

		// The magazine tab swaps in two other apps and renames the title.
		page.findViewById(R.id.magazine_tab).performClick();
		assertEquals("天天读书 城市天气", names(apps));
		assertEquals("杂志系列", main.titleView.getText().toString());
		apps.getView(1, null, list).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getData().toString().endsWith("/apps/weather"));
		// leaving while 城市天气's icon downloads
		openFromMenu(main, 5);
		finishSerialTasks();
		assertTrue(new File(AppPaths.getAppIconDir() + "/城市天气").exists());

		// Coming back to the page starts on the first tab again.
		View again = openFromMenu(main, 4);
		ListAdapter cached = ((HeaderViewListAdapter) ((ListView) again.findViewById(R.id.apps_list)).getAdapter())
				.getWrappedAdapter();
		assertEquals("精选杂志", names(cached));
	}

	@Test
	public void settingsShowAndClearTheCacheSwitchGuidesAndLogOut() {
		MainFragmentActivity main = startMain();
		View page = openFromMenu(main, 5);
		assertEquals("设置", main.titleView.getText().toString());
		Button cache = (Button) page.findViewById(R.id.clear_cache);
		assertNotEquals("0k", cache.getText().toString());
		// The size label is a number followed by one unit letter, such as 1.5M, and reads 0k only
		// once the cache is cleared.
		assertTrue(cache.getText().toString().matches("[0-9.]+[BKMG]"));
		cache.performClick();
		waitFor("the cache to be cleared", () -> "0k".equals(cache.getText().toString()));
		assertFalse(new File(AppPaths.getArticlePath("c1", "a101")).exists());
		// The progress dialog shown while clearing is closed once the label reads 0k.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		page.findViewById(R.id.auto_download_toggle).performClick();
		page.findViewById(R.id.auto_download_toggle).performClick();
		// After two clicks on the toggle, GuideStatus holds four entries and none of them is true.
		Map<String, ?> guides = main.getSharedPreferences("GuideStatus", 0).getAll();
		assertEquals(4, guides.size());
		assertFalse(guides.containsValue(true));

		Button login = (Button) page.findViewById(R.id.login);
		assertEquals("登录", login.getText().toString());
		login.performClick();
		assertEquals(WeiboLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// leaving while the cache is cleared
		File article = new File(AppPaths.getArticlePath("c1", "a102"));
		// A fresh article file gives the second clearing something to delete after the page has
		// been left for the first channel.
		FileUtils.writeFile(article.getPath(), "{}");
		cache.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		ListView menu = (ListView) main.findViewById(R.id.channel_menu_group);
		menu.getAdapter().getView(0, null, menu).performClick();
		// Runs the menu's fragment change now, so the check below sees the settings page gone and
		// its progress dialog closed.
		main.getSupportFragmentManager().executePendingTransactions();
		assertFalse(progress.isShowing());
		// Clearing continues after the page is gone, and the file still disappears.
		waitFor("the cache to be cleared", () -> !article.exists());
		finishSerialTasks();
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		MainFragmentActivity main = startMain();
		openFromMenu(main, 5).findViewById(R.id.feedback).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		FeedbackAcitivty feedback = Robolectric.buildActivity(FeedbackAcitivty.class, intent).setup().get();
		// An empty submit only shows a toast, and no fb request reaches the server.
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(TestApp.server.received("fb").isEmpty());

		((EditText) feedback.findViewById(R.id.feedback_email)).setText("reader@example.com");
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.feedback_submit).performClick();
		waitFor("the feedback", () -> feedback.isFinishing());
		// The first fb request carries the typed email and content under those keys.
		Map<String, String> sent = TestApp.server.received("fb").get(0);
		assertEquals("reader@example.com", sent.get("email"));
		assertEquals("希望增加夜间模式", sent.get("content"));
	}

	@Test
	public void theUpdateDialogShowsAtStartAndFromAbout() {
		MainFragmentActivity main = startMain();
		// The update dialog appears on its own after start, announcing version 2.0.
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("发现新版本2.0", dialogText(ShadowDialog.getLatestDialog(), R.id.update_textTitle));
		assertEquals("新版本加快了文章加载", dialogText(ShadowDialog.getLatestDialog(), R.id.update_textMessage));
		assertEquals("以后再说", dialogText(ShadowDialog.getLatestDialog(), R.id.update_btncancle));
		ShadowDialog.getLatestDialog().findViewById(R.id.update_btncancle).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cancelling closes the dialog and starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		openFromMenu(main, 5).findViewById(R.id.about).performClick();
		AboutUsAcitivty about = Robolectric.buildActivity(AboutUsAcitivty.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		about.findViewById(R.id.check_for_update).performClick();
		// Keeps the about screen's progress dialog, so the wait can tell the update dialog apart
		// from it.
		Dialog progress = about.progressDialog;
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != progress
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_textTitle) != null);
		assertFalse(progress.isShowing());
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("立即升级", dialogText(update, R.id.update_btnconfirm));
		update.findViewById(R.id.update_btnconfirm).performClick();
		// Confirming starts an activity whose data ends in the apk path.
		assertTrue(shadowOf(about).getNextStartedActivity().getData().toString().endsWith("/apps/reader.apk"));
	}

	@Test
	public void aboutSaysWhenTheAppIsUpToDate() {
		MainFragmentActivity main = startMain();
		// With the installed version name set to 2.0, the check answers with the up-to-date toast.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "2.0";
		AboutUsAcitivty about = Robolectric.buildActivity(AboutUsAcitivty.class).setup().get();
		about.findViewById(R.id.check_for_update).performClick();
		waitFor("the answer", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(about.progressDialog.isShowing());
	}
}
