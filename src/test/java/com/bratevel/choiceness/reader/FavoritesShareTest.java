package com.bratevel.choiceness.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.choiceness.reader.wxapi.WXEntryActivity;
import com.bratevel.choiceness.weibo.WeiboSendActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FavoritesShareTest extends AppTest {

	private final ReaderTest reading = new ReaderTest();

	ActivityController<ContentActivity> openArticle(MainFragmentActivity main) {
		ActivityController<ContentActivity> controller = reading.openArticle(main, 0);
		String image = AppPaths.getImagePath("c1", "a101_1.png");
		waitFor("the article's image", () -> new File(image).exists()
				&& String.valueOf(shadowOf(ReaderTest.webOf(controller.get(), 0)).getLastLoadedUrl()).contains("setImgUrl"));
		return controller;
	}

	/** the text of the latest toast that plays its sound */
	static String latestSoundToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static ListAdapter favorites(MainFragmentActivity main) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.channel_entry_parent);
		View list = fragment.getView().findViewById(R.id.payment_list_tv);
		return list == null ? null : ((android.widget.HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void aFavoriteIsStoredListedOpenedFromItsFilesAndDeleted() {
		MainFragmentActivity main = startMain();
		ActivityController<ContentActivity> controller = openArticle(main);
		String cover = TestApp.server.getBase() + "/res/a101.png";
		FileUtils.writeFile(AppPaths.getImagePath("c1", cover), "cover");
		controller.get().findViewById(R.id.favorite_icon_content).performClick();
		assertEquals("  添加收藏成功!  ", latestSoundToast());
		controller.pause().stop().destroy();
		assertTrue(new File(AppPaths.getFavoriteArticlePath("a101")).exists());
		assertTrue(new File(AppPaths.getFavoriteImagePath("a101_1.png")).exists());
		assertTrue(new File(AppPaths.getFavoriteImagePath(cover)).exists());

		// leaving 我的收藏 before its favourites have loaded
		ListView menu = (ListView) main.findViewById(R.id.channel_menu_group);
		menu.getAdapter().getView(3, null, menu).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		menu.getAdapter().getView(0, null, menu).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		finishSerialTasks();

		menu.getAdapter().getView(3, null, menu).performClick();
		waitFor("the favorites", () -> favorites(main) != null && favorites(main).getCount() == 1);
		assertEquals("我的收藏", main.titleView.getText().toString());
		Article stored = (Article) favorites(main).getItem(0);
		assertEquals("城市地铁新线今日开通", stored.getTitle());

		new File(AppPaths.getArticlePath("c1", "a101")).delete();
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.channel_entry_parent)
				.getView().findViewById(R.id.payment_list_tv);
		favorites(main).getView(0, null, list).performClick();
		Intent local = shadowOf(main).getNextStartedActivity();
		assertTrue(local.getBooleanExtra("isreadLocal", false));
		ContentActivity reader = Robolectric.buildActivity(ContentActivity.class, local).setup().get();
		waitFor("the stored article", () -> "a101".equals(reader.pageView.getPageArticleId(0)));
		assertTrue(ReaderTest.htmlOf(reader, 0).contains("城市地铁新线今日开通的正文"));
		assertTrue(ReaderTest.htmlOf(reader, 0).contains(AppPaths.getFavoriteImagePath("a101_1.png")));

		main.findViewById(R.id.channel_title_delete).performClick();
		View row = favorites(main).getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.article_delete).getVisibility());
		row.findViewById(R.id.article_delete).performClick();
		assertEquals(0, favorites(main).getCount());
		assertFalse(new File(AppPaths.getFavoriteCategoryPath("a101")).exists());
		assertFalse(new File(AppPaths.getFavoriteArticlePath("a101")).exists());
	}

	@Test
	public void aSecondPressRemovesTheFavorite() {
		MainFragmentActivity main = startMain();
		ContentActivity reader = openArticle(main).get();
		reader.findViewById(R.id.favorite_icon_content).performClick();
		reader.findViewById(R.id.favorite_icon_content).performClick();
		assertEquals("  取消收藏成功!  ", latestSoundToast());
		assertFalse(new File(AppPaths.getFavoriteArticlePath("a101")).exists());
		assertFalse(new File(AppPaths.getFavoriteCategoryPath("a101")).exists());
	}

	@Test
	public void sharesByMailAndToWeChat() {
		MainFragmentActivity main = startMain();
		ContentActivity reader = openArticle(main).get();
		reader.findViewById(R.id.share_icon_content).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.share_pop_to_email).performClick();
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("【分享】城市地铁新线今日开通", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		menu.findViewById(R.id.share_pop_wechat_f).performClick();
		Intent share = shadowOf(reader).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		WXAPIFactory.lastRequest = null;
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, share).setup();
		WXEntryActivity wechat = controller.get();
		EditText text = (EditText) wechat.findViewById(R.id.et_coment_text);
		assertEquals("城市地铁新线今日开通", text.getText().toString());
		assertEquals("110", ((TextView) wechat.findViewById(R.id.tv_comet_count)).getText().toString());
		assertEquals("微信分享", ((TextView) wechat.findViewById(R.id.tv_share_state)).getText().toString());

		text.setText("");
		wechat.findViewById(R.id.iv_send).performClick();
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
		assertNull(WXAPIFactory.lastRequest);

		text.setText("地铁开通了");
		wechat.findViewById(R.id.iv_send).performClick();
		assertEquals("城市地铁新线今日开通", WXAPIFactory.lastRequest.message.title);
		assertEquals("地铁开通了", WXAPIFactory.lastRequest.message.description);
		assertTrue(WXAPIFactory.lastRequest.message.mediaObject.webpageUrl.endsWith("/share/a101"));
		assertTrue(WXAPIFactory.lastRequest.message.thumbData.length > 0);
		assertEquals(0, WXAPIFactory.lastRequest.scene);

		controller.newIntent(new Intent().putExtra(WXAPIFactory.RESULT_CODE, -2));
		assertEquals("  分享已取消  ", latestSoundToast());
		controller.newIntent(new Intent().putExtra(WXAPIFactory.RESULT_CODE, 0));
		assertEquals("  分享成功  ", latestSoundToast());
		assertTrue(wechat.isFinishing());

		// WeChat's answer may start the activity afresh, without the text to share
		WXEntryActivity answered = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra(WXAPIFactory.RESULT_CODE, -2)).setup().get();
		assertEquals("  分享已取消  ", latestSoundToast());
		assertEquals("", ((EditText) answered.findViewById(R.id.et_coment_text)).getText().toString());
	}

	@Test
	public void aWeiboShareReachesTheServerAndCountsInTheReadingRecord() throws Exception {
		MainFragmentActivity main = startMain();
		ActivityController<ContentActivity> controller = openArticle(main);
		ContentActivity reader = controller.get();
		reader.findViewById(R.id.share_icon_content).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_pop_to_weibo).performClick();
		Intent share = shadowOf(reader).getNextStartedActivity();
		assertEquals(WeiboSendActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("a101", share.getStringExtra("articleId"));
		// Robolectric's WebView draws no picture, so there is no screenshot: share the article's image
		assertNull(share.getStringExtra("imagePath"));
		share.putExtra("imagePath", AppPaths.getImagePath("c1", "a101_1.png"));
		WeiboSendActivity weibo = Robolectric.buildActivity(WeiboSendActivity.class, share).setup().get();
		((EditText) weibo.findViewById(R.id.et_coment_text)).setText("推荐：城市地铁新线今日开通");
		weibo.findViewById(R.id.iv_send).performClick();
		waitFor("the share", () -> weibo.isFinishing());
		Map<String, String> sent = TestApp.server.received("wbsb").get(0);
		assertEquals("推荐：城市地铁新线今日开通", sent.get("content"));
		assertEquals("a101", sent.get("article_id"));
		assertTrue(Integer.parseInt(sent.get("pic")) > 0);

		reader.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		controller.pause().stop().destroy();
		assertTrue(FileUtils.readFile(AppPaths.getReadMapPath()).contains("\"weiboNumber\":1"));
	}
}
