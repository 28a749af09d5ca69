/*
 * Serializable record for one channel: its id, name, icon, list address and focus-image flag. The
 * getters are renamed from their fields: getId returns skey, getTitle returns channelName,
 * getImage returns channelIcon and getUrl returns listUrl. The reader tasks pass a Channel to the
 * article manager to load its first page, and they use getId as the key for marks and for the
 * last-load-time path.
 */
package com.bratevel.choiceness.model;

import java.io.Serializable;

/**
 * 频道
 */
public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String skey;
	private String channelName;
	/**
	 * isVisible, summary, articleMaxId and channelIconHover have setters only.
	 */
	private String isVisible;
	private String summary;
	private String articleMaxId;
	private String channelIcon;
	private String channelIconHover;
	private String listUrl;
	private String focusImages;

	public String getId() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getTitle() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setArticleMaxId(String articleMaxId) {
		this.articleMaxId = articleMaxId;
	}

	public String getImage() {
		return channelIcon;
	}

	public void setChannelIcon(String channelIcon) {
		this.channelIcon = channelIcon;
	}

	public void setChannelIconHover(String channelIconHover) {
		this.channelIconHover = channelIconHover;
	}

	public String getUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}

	// "0"表示无焦点图
	public String getFocusImages() {
		return focusImages;
	}

	public void setFocusImages(String focusImages) {
		this.focusImages = focusImages;
	}
}
