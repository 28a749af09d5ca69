/*
 * Background job that loads one article's detail, turns it into displayable content, and posts the
 * result to ContentHandler for page pos.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.content.ArticleContent;
import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.model.ArticleDetail;

/**
 * 加载文章内容并套入模板，结果交给ContentHandler显示在第pos页
 */
final class ArticleLoadTask implements Runnable {

	final ContentActivity activity;
	private final int what;
	private final int pos;
	private final Article article;

	ArticleLoadTask(ContentActivity activity, int what, int pos, Article article) {
		this.activity = activity;
		this.what = what;
		this.pos = pos;
		this.article = article;
	}

	@Override
	public void run() {
		// The same localMode is passed to both loads, so both follow one mode.
		ArticleDetail detail = activity.dataManager.loadArticle(article, activity.localMode);
		// content stays null when no detail was loaded, and that leads to the failure code below.
		ArticleContent content = null;
		if (detail != null) {
			content = activity.dataManager.loadArticleContent(article.getChannelId(), detail,
					activity, activity.localMode);
		}
		// This runs on both the success and the failure path, before the result is posted.
		activity.dataManager.removeMark(article.getId());
		// Success needs both content and its html. Otherwise what becomes -1, and ContentHandler
		// then refreshes the page instead of filling it.
		boolean loaded = content != null && content.html != null;
		activity.contentHandler.obtainMessage(loaded ? what : -1, pos, 0, content).sendToTarget();
	}
}
