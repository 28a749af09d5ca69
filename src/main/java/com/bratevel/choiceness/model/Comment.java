/*
 * One comment with its author, date, score and nested replies; replies reuse the same type, so a
 * reply can hold replies of its own.
 */
package com.bratevel.choiceness.model;

import java.util.List;

/**
 * 评论及其回复
 */
public class Comment {

	/**
	 * Returned by getId.
	 */
	private String commentId;
	private String content;
	private String date;
	/**
	 * Score kept as text; CommentAdapter shows it unchanged as the praise count.
	 */
	private String scoreNum;
	/**
	 * Can be set but has no getter.
	 */
	private String userProfile;
	private String userName;
	/**
	 * CommentAdapter iterates this list when binding a row, so it must be non-null for any
	 * displayed comment.
	 */
	private List<Comment> replies;

	public String getId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getScoreNum() {
		return scoreNum;
	}

	public void setScoreNum(String scoreNum) {
		this.scoreNum = scoreNum;
	}

	public void setUserProfile(String userProfile) {
		this.userProfile = userProfile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<Comment> getReplies() {
		return replies;
	}

	public void setReplies(List<Comment> replies) {
		this.replies = replies;
	}
}
