/*
 * One loaded page of a channel's listing: its articles, ad items, optional sections and the
 * address of the next page. ChannelLoadTask stamps the channel id on it and attaches ads.
 * ChannelNextPageTask uses nextUrl to fetch more, and the handlers merge a next page into the
 * current one through DataParser.mergePages.
 */
package com.bratevel.choiceness.model;

import java.util.ArrayList;

/**
 * 频道的一页数据
 */
public class ChannelData {

	private String channelId;
	/**
	 * An empty string marks the last page: ChannelNextPageTask then makes no request, and
	 * UpdateHandler calls setNoMoreData.
	 */
	private String nextUrl;
	/**
	 * Exposed as getBanners but set through setAds; it stays null until set.
	 */
	private ArrayList<ContentItem> ads;
	/**
	 * Starts as an empty list, so getArticles returns a list even if setArticles is never called;
	 * setArticles replaces the reference.
	 */
	private ArrayList<Article> articles = new ArrayList<Article>();
	private ArrayList<ContentSection> sections;
	// "1"表示有多个栏目，"0"表示只有一个
	private String multiSection = "0";

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public ArrayList<ContentItem> getBanners() {
		return ads;
	}

	public void setAds(ArrayList<ContentItem> ads) {
		this.ads = ads;
	}

	public ArrayList<Article> getArticles() {
		return articles;
	}

	public void setArticles(ArrayList<Article> articles) {
		this.articles = articles;
	}

	public ArrayList<ContentSection> getSections() {
		return sections;
	}

	public void setSections(ArrayList<ContentSection> sections) {
		this.sections = sections;
	}

	public String getMultiSection() {
		return multiSection;
	}

	public void setMultiSection(String multiSection) {
		this.multiSection = multiSection;
	}
}
