/*
 * Comment total for one article, kept as text; the article id can be set but not read.
 */
package com.bratevel.choiceness.model;

/**
 * 评论数量
 */
public class CommentCount {

	private String articleId;
	private String commentNum;

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
}
