/*
 * Holds the full content of one article together with its tags, title, template details and image
 * list. ArticleLoadTask gets it from loadArticle and passes it to loadArticleContent, which builds
 * the page that is shown. Some getters are renamed: getTemplateUrl returns templateApi and
 * getTemplateName returns templateId.
 */
package com.bratevel.choiceness.model;

import java.util.List;

/**
 * 文章全内容
 */
public class ArticleDetail {

	private String skey;
	private String content;
	/**
	 * skey, fullContent and updateTime have setters but no getters in this class.
	 */
	private String fullContent;
	private String updateTime;
	private String tags;
	private String title;
	private String templateVersion;
	private String templateApi;
	private String templateId;
	/**
	 * Stored as the same reference that setImages receives, so the caller and this object share
	 * one list; it stays null until it is set.
	 */
	private List<String> images;

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFullContent(String fullContent) {
		this.fullContent = fullContent;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTitle() {
		return title;
	}

	// 无摘要字段，以标题作摘要
	public String getSummary() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTemplateVersion() {
		return templateVersion;
	}

	public void setTemplateVersion(String templateVersion) {
		this.templateVersion = templateVersion;
	}

	public String getTemplateUrl() {
		return templateApi;
	}

	public void setTemplateApi(String templateApi) {
		this.templateApi = templateApi;
	}

	public String getTemplateName() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
