package com.bratevel.choiceness.reader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.bratevel.choiceness.browse.ChannelPanel;
import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.view.PullGroupListView;
import com.bratevel.reader.util.TaskRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the main looper run until a condition holds, and the
 * main screen started as the splash screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Set by startMain and torn down after each test by closeMain; a test that builds the main
	 * screen again stores the new one here.
	 */
	ActivityController<MainFragmentActivity> mainController;

	@Before
	public void clearPages() {
		ArticleManager.getInstance(RuntimeEnvironment.getApplication()).clearCache();
		// as on Android 7 and later, which refuses world-readable and world-writable preferences
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
	}

	@After
	public void closeMain() {
		// Waits even in tests that never built the main screen, so files the start still writes
		// land under the SD card paths.
		awaitAppStart();
		if (mainController != null) {
			mainController.pause().stop().destroy();
		}
	}

	/**
	 * Waits until the app's start (LaunchTask) has stored its files, which it has done when it
	 * broadcasts the channels: after a test the SD card reads as removed, and the app's paths
	 * would point into the working folder.
	 */
	static void awaitAppStart() {
		waitFor("the app's start", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(intent -> "mobile_bratevel_choiceness".equals(intent.getAction())));
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 30 seconds of real time.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each round runs 50 ms of the main looper's time, then sleeps 50 ms of real time so
			// background threads can move on and post back.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** lays the screen out, then waits until the downloads it queued have been handed to the main thread and shown */
	static void finishSerialTasks() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		AtomicBoolean done = new AtomicBoolean();
		Handler main = new Handler(Looper.getMainLooper());
		// This runs on the serial runner behind the downloads queued before it, so its post
		// reaches the main looper after theirs.
		TaskRunner.executeSerial(() -> main.post(() -> done.set(true)));
		waitFor("the queued downloads", done::get);
	}

	/** the main screen, once the channels have arrived and the first page shows its articles */
	MainFragmentActivity startMain() {
		mainController = Robolectric.buildActivity(MainFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)).setup();
		MainFragmentActivity main = mainController.get();
		waitFor("the channels", () -> main.pageFragments.size() > 0);
		// The adapter stays null until the page has set up its list.
		waitFor("the first channel's articles", () -> rows(main.getPageFragment(0)) != null
				&& rows(main.getPageFragment(0)).getCount() > 0);
		return main;
	}

	static PullGroupListView listOf(ChannelPanel panel) {
		return (PullGroupListView) panel.findViewById(R.id.payment_list_tv);
	}

	/** the rows a channel's page shows, without the list's own header and footer */
	static ListAdapter rows(ChannelPanel panel) {
		ListAdapter adapter = listOf(panel).getAdapter();
		// The list wraps its rows with header and footer; null while the page has no adapter yet.
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}
}
