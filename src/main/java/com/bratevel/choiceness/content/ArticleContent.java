/*
 * Holds an article's HTML, base URL and image map for its owning ArticleManager.
 */
package com.bratevel.choiceness.content;

import java.util.Map;

public final class ArticleContent {

	final ArticleManager owner;
	public Map images;
	public String baseUrl;
	public String html;

	public ArticleContent(ArticleManager owner) {
		this.owner = owner;
	}
}
