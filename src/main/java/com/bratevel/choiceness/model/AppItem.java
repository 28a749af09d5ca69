/*
 * Plain data holder for one recommended app: its name, icon, description text, link and an integer
 * type, each set and read through a matching setter and getter.
 */
package com.bratevel.choiceness.model;

/**
 * 推荐应用
 */
public class AppItem {

	private String name;
	private String icon;
	private String content;
	private String url;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
