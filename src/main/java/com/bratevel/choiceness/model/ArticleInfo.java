/*
 * Holds an article page template: its HTML, identifier, images resource and version; only the HTML
 * and images values can be read back.
 */
package com.bratevel.choiceness.model;

/**
 * 文章页模板
 */
public class ArticleInfo {

	private String templateHtml;
	private String templateId;
	private String templateImages;
	private String version;

	public String getHtml() {
		return templateHtml;
	}

	/**
	 * Writes the same field as setTemplateHtml, so whichever call comes later wins.
	 */
	public void setHtml(String html) {
		this.templateHtml = html;
	}

	public void setTemplateHtml(String templateHtml) {
		this.templateHtml = templateHtml;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getResourceUrl() {
		return templateImages;
	}

	public void setTemplateImages(String templateImages) {
		this.templateImages = templateImages;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
