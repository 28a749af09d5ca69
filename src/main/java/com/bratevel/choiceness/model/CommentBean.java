/*
 * One page of comments for an article, with the address of the following page and the total count
 * kept as text.
 */
package com.bratevel.choiceness.model;

import java.util.List;

/**
 * 一页评论
 */
public class CommentBean {

	private String articleId;
	/**
	 * Address to request the following page from.
	 */
	private String nextUrl;
	private String countNum;
	private List<Comment> comments;

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public String getCountNum() {
		return countNum;
	}

	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
