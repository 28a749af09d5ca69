/*
 * Starts the app as a user would and checks what the first launch leaves behind. The first test
 * follows the splash screen into the main screen and builds a text picture of its title, side menu
 * and first channel's articles. It then checks the stored icon and cover files and the install
 * report that TestApp's server received. The second test removes the SD card and expects a dialog
 * that finishes the splash screen only once its button is pressed. Both rely on AppTest's waitFor,
 * which runs the main looper until a condition holds.
 */
package com.bratevel.choiceness.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;

import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.model.ChannelItem;
import com.bratevel.choiceness.parser.AppPaths;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class AppStartTest extends AppTest {

	/** Starts the app from its launcher and prints what the main screen shows. */
	@Test
	public void startsFromLauncherToTheChannels() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen finishes once it hands over, so finishing is the sign that the next
		// activity was started.
		waitFor("the main screen", () -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());

		MainFragmentActivity main = startMain();
		StringBuilder screen = new StringBuilder("title: " + main.titleView.getText() + "\nmenu:");
		ListAdapter menu = ((android.widget.ListView) main.findViewById(R.id.channel_menu_group)).getAdapter();
		for (int i = 0; i < menu.getCount(); i++) {
			screen.append(" ").append(((ChannelItem) menu.getItem(i)).getTitle());
		}
		screen.append("\narticles:");
		for (Article article : main.getChannelData(0).getArticles()) {
			screen.append("\n  ").append(article.getTitle());
		}
		System.out.println(screen);

		assertEquals("要闻", main.titleView.getText().toString());
		assertTrue(screen.toString().contains("menu: 要闻 专题 生活 我的收藏 应用推荐 设置"));
		assertTrue(screen.toString().contains("城市地铁新线今日开通"));
		assertTrue(new File(AppPaths.getAppIconDir() + "/image_channel_setting.png").exists());
		assertTrue(new File(AppPaths.getCoverDir() + "/cover2.png").exists());
		// The install report is sent in the background, so it is polled for instead of expected at
		// once.
		waitFor("the install report", () -> !TestApp.server.received("newinstall").isEmpty());
		assertEquals("020000000000m", TestApp.server.received("newinstall").get(0).get("_udid"));
	}

	@Test
	public void withoutSdCardTheDialogClosesTheApp() {
		// Lets an earlier start store its files before the card is removed, so its paths do not
		// fall into the working folder.
		awaitAppStart();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("请插入SD卡...", shadowOf(dialog).getMessage().toString());
		assertFalse(splash.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work queued by the click run before the final check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}
