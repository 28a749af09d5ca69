/*
 * Plain serializable data holder for one entry in a channel's article list: title, source, author,
 * links, image and time strings, filled through setters and read by the list adapters and the
 * reader tasks. Several accessors use a name that differs from their field: getId and setId work
 * on skey, getChannelId returns channel, and getImageUrl returns imgUrl. It has no logic or
 * validation, and every field stays null or zero until it is set.
 */
package com.bratevel.choiceness.model;

import java.io.Serializable;

/**
 * 文章
 */
public class Article implements Serializable {

	/**
	 * Fixed version number that Java serialization compares when reading an instance back, so
	 * stored or passed instances still match while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier reached only through getId and setId. ArticleAdapter passes it to isRead,
	 * DetailAdapter looks it up in readMap, and ArticleLoadTask passes it to removeMark.
	 */
	private String skey;
	private String title;
	private String source;
	private String summary;
	private String author;
	private String time;
	/**
	 * Has a setter but no getter in this class.
	 */
	private int sectionIndex;
	private String articlesUrl;
	private int blockType;
	/**
	 * Exposed as getChannelId; ArticleLoadTask passes it to loadArticleContent together with the
	 * detail.
	 */
	private String channel;
	private String channelName;
	private String date;
	private String fullDataUrl;
	/**
	 * Exposed as getImageUrl but set through setImgUrl.
	 */
	private String imgUrl;
	private int subset;
	private String updateTime;

	public String getId() {
		return skey;
	}

	public void setId(String id) {
		this.skey = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public String getArticlesUrl() {
		return articlesUrl;
	}

	public void setArticlesUrl(String articlesUrl) {
		this.articlesUrl = articlesUrl;
	}

	public int getBlockType() {
		return blockType;
	}

	public void setBlockType(int blockType) {
		this.blockType = blockType;
	}

	public String getChannelId() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFullDataUrl() {
		return fullDataUrl;
	}

	public void setFullDataUrl(String fullDataUrl) {
		this.fullDataUrl = fullDataUrl;
	}

	public String getImageUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getSubset() {
		return subset;
	}

	public void setSubset(int subset) {
		this.subset = subset;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
