/*
 * One named section of a channel page, with its own articles and next-page address. DetailAdapter
 * shows sortName as a group header and lists the section's articles beneath it.
 */
package com.bratevel.choiceness.model;

import java.util.List;

/**
 * 频道页中的栏目
 */
public class ContentSection {

	/**
	 * index and id have setters but no getters in this class.
	 */
	private int index;
	private String id;
	private String nextUrl;
	private String sortName;
	/**
	 * DetailAdapter calls size() on this list for every section it shows, so the list must be set
	 * before the section is displayed.
	 */
	private List<Article> articles;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public List<Article> getArticles() {
		return articles;
	}

	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}
}
