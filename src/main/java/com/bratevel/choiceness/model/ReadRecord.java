/*
 * Plain holder for one reading record: the sort and article ids, start time and duration, and
 * favorite and share counts. Every field has a matching getter and setter with no checks.
 * startTime and duration are strings, so their format is up to whoever fills them.
 */
package com.bratevel.choiceness.model;

/**
 * 阅读记录
 */
public class ReadRecord {

	private String sortId;
	private String articleId;
	private String startTime;
	private String duration;
	private int favoriteCount;
	private int shareCount;

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
}
