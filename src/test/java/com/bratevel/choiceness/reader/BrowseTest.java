/*
 * Checks channel browsing on the main screen: the side menu, a flat and a sectioned channel,
 * paging at the end of a list, retry after a failed load, a restart and opening articles or banner
 * items. Each test begins with startMain, so the first channel already shows its rows. Rows are
 * read through AppTest.rows, which strips the list's header and footer. Other pages are reached by
 * moving the channel ViewPager and then waiting for their rows to arrive.
 */
package com.bratevel.choiceness.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bratevel.choiceness.browse.ChannelPanel;
import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.model.ChannelItem;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.view.BannerView;
import com.bratevel.choiceness.view.PullGroupListView;
import com.bratevel.view.adapter.GroupConnectorAdapter;
import com.bratevel.view.adapter.PositionInfo;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BrowseTest extends AppTest {

	@Test
	public void theSideMenuOpensEachChannelAndClosesItself() {
		MainFragmentActivity main = startMain();
		ListView menu = (ListView) main.findViewById(R.id.channel_menu_group);
		main.findViewById(R.id.channel_title_more).performClick();
		// The drawer opens over several looper turns, so its visibility is polled.
		waitFor("the menu to open", () -> main.menuDrawer.isMenuVisible());

		ListAdapter entries = menu.getAdapter();
		// Six rows: the three channels followed by the fixed entries, with settings last at
		// position 5.
		assertEquals(6, entries.getCount());
		assertEquals("设置", ((ChannelItem) entries.getItem(5)).getTitle());
		// Picking row 1 moves the pager to page 1 and renames the title before the menu closes.
		entries.getView(1, null, menu).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.channel_viewpager)).getCurrentItem());
		assertEquals("专题", main.titleView.getText().toString());
		waitFor("the menu to close", () -> !main.menuDrawer.isMenuVisible());
	}

	@Test
	public void flatAndSectionedChannelsShowTheirArticlesAndBanner() {
		MainFragmentActivity main = startMain();
		ChannelPanel flat = main.getPageFragment(0);
		assertEquals(3, rows(flat).getCount());
		assertEquals("城市地铁新线今日开通", ((Article) rows(flat).getItem(0)).getTitle());

		((android.support.v4.view.ViewPager) main.findViewById(R.id.channel_viewpager)).setCurrentItem(1);
		assertEquals("专题", main.titleView.getText().toString());
		ChannelPanel sectioned = main.getPageFragment(1);
		waitFor("the sectioned channel", () -> rows(sectioned) != null && rows(sectioned).getCount() == 6);
		GroupConnectorAdapter groups = (GroupConnectorAdapter) rows(sectioned);
		// Positions count group headers too: position 3 is the header of group 1, which falls
		// between the articles at 2 and 4.
		PositionInfo header = groups.getPositionInfo(3);
		assertEquals(2, header.type);
		assertEquals(1, header.groupPosition);
		assertEquals("守护湿地的人", ((Article) groups.getItem(2)).getTitle());
		assertEquals("海边的灯塔", ((Article) groups.getItem(4)).getTitle());
		// The banner is a direct child of the list view, found by bannerOf.
		assertEquals(View.VISIBLE, bannerOf(listOf(sectioned)).getVisibility());
	}

	@Test
	public void theEndOfTheListAppendsTheNextPage() {
		MainFragmentActivity main = startMain();
		PullGroupListView list = listOf(main.getPageFragment(0));
		// Reporting every row as visible and then an idle scroll state reaches the end of the
		// list, which asks for the next page.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the next page", () -> rows(main.getPageFragment(0)).getCount() == 5);
		assertEquals("老街改造完工", ((Article) rows(main.getPageFragment(0)).getItem(4)).getTitle());
		// Two more rows make five, and the channel's next url is then empty.
		assertEquals("", main.getChannelData(0).getNextUrl());
	}

	@Test
	public void aFailedLoadShowsTheRetryButtonWhichLoadsAgain() {
		MainFragmentActivity main = startMain();
		String url = main.getChannel(2).getUrl();
		// Points the third channel at a list url the server lacks, and drops its stored page so
		// the reload has to fetch it.
		main.getChannel(2).setListUrl(TestApp.server.getBase() + "/list/missing");
		main.articleManager.setPage(null, 2);
		ChannelPanel panel = main.getPageFragment(2);
		main.onAction(2, 0);
		View retry = panel.findViewById(R.id.modify_button);
		waitFor("the retry button", () -> retry.getVisibility() == View.VISIBLE);

		// With the real url back, the retry button reloads the two articles and hides itself.
		main.getChannel(2).setListUrl(url);
		retry.performClick();
		waitFor("the channel's articles", () -> rows(panel) != null && rows(panel).getCount() == 2);
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void theNextStartShowsTheCachedPagesAtOnce() {
		startMain();
		// Destroying the first activity and building a new one stands for the next start, whose
		// three pages and three rows come from what the first run left.
		mainController.pause().stop().destroy();
		mainController = Robolectric.buildActivity(MainFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)).setup();
		MainFragmentActivity again = mainController.get();
		waitFor("the cached channels", () -> again.pageFragments.size() == 3);
		assertEquals(3, rows(again.getPageFragment(0)).getCount());
	}

	@Test
	public void tappingAnArticleOrABannerItemOpensIt() {
		MainFragmentActivity main = startMain();
		PullGroupListView list = listOf(main.getPageFragment(0));
		// Clicking row 1 starts ContentActivity with position 1 and channel c1.
		rows(main.getPageFragment(0)).getView(1, null, list).performClick();
		Intent reader = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(1, reader.getIntExtra("position", -1));
		assertEquals("c1", reader.getStringExtra("channel"));

		((android.support.v4.view.ViewPager) main.findViewById(R.id.channel_viewpager)).setCurrentItem(1);
		ChannelPanel sectioned = main.getPageFragment(1);
		waitFor("the sectioned channel", () -> rows(sectioned) != null && rows(sectioned).getCount() == 6);
		BannerView banner = bannerOf(listOf(sectioned));
		// Banner items 0, 1 and 2 open an article, a video link and a web page, each checked
		// through the next started activity.
		banner.onItemAction(0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		Article focus = (Article) opened.getSerializableExtra("obj");
		assertEquals("f1", focus.getId());
		assertTrue(focus.getFullDataUrl().contains("/article/a103?"));
		// The banner article is opened in a real reader to check that it loads as f1 and can be
		// saved as a favorite.
		ActivityController<ContentActivity> focusReader = Robolectric.buildActivity(ContentActivity.class, opened).setup();
		waitFor("the banner's article", () -> "f1".equals(focusReader.get().pageView.getPageArticleId(0)));
		focusReader.get().findViewById(R.id.favorite_icon_content).performClick();
		assertTrue(new File(AppPaths.getFavoriteArticlePath("f1")).exists());
		focusReader.pause().stop().destroy();
		banner.onItemAction(1);
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertTrue(video.getData().toString().endsWith("/res/metro.mp4"));
		banner.onItemAction(2);
		Intent special = shadowOf(main).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), special.getComponent().getClassName());
		assertTrue(special.getStringExtra("targetUrl").endsWith("/special/f3"));
	}

	/**
	 * Returns the first BannerView among the list's direct children, or null when none is
	 * attached.
	 */
	static BannerView bannerOf(ViewGroup list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof BannerView) {
				return (BannerView) list.getChildAt(i);
			}
		}
		return null;
	}
}
