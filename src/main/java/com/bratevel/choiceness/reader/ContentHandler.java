/*
 * Receives loaded content for a page position from ArticleLoadTask, puts its html into the
 * reader's page view, and starts image downloads for that page when the content lists any images.
 */
package com.bratevel.choiceness.reader;

import android.os.Handler;
import android.os.Message;

import com.bratevel.choiceness.content.ArticleContent;
import com.bratevel.choiceness.model.Article;

/**
 * 把加载好的文章放进页面，并下载尚未缓存的图片；-1表示加载失败
 */
final class ContentHandler extends Handler {

	final ContentActivity activity;

	ContentHandler(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int pos = msg.arg1;
		// A result is dropped once the activity is finishing, or when pos is beyond the current
		// article list, because there is then no article at that position.
		if (activity.isFinishing() || pos >= activity.articles.size()) {
			return;
		}
		if (msg.what == -1) {
			// The page is refreshed instead of filled.
			activity.pageView.refreshPage(pos);
			return;
		}
		ArticleContent content = (ArticleContent) msg.obj;
		Article article = (Article) activity.articles.get(pos);
		// The article id is taken from the activity's list at pos, not from the content object.
		activity.pageView.setPageContent(pos, content.html, article.getId());
		if (!content.images.isEmpty()) {
			activity.downloadImages(pos, content.images);
		}
	}
}
