/*
 * Adapts a focus-image entry to getters named like an article's: several fields come back under
 * other names, and the channel is returned as channel, source and author alike.
 */
package com.bratevel.choiceness.model;

/**
 * 焦点图条目（广告）
 */
public class ContentItem {

	private String appInner;
	private String articlesUrl;
	private String channel;
	private String content;
	private String externalUrl;
	private String fullDataUrl;
	private String imgUrl;
	/**
	 * Can be set but no getter exposes it.
	 */
	private int isAd;
	/**
	 * Returned by getId.
	 */
	private String skey;
	private String title;
	/**
	 * Returned by getType; separate from the open type returned by getOpenType.
	 */
	private String adType;

	// "0"在应用外打开，其他在应用内打开
	public String getOpenType() {
		return appInner;
	}

	public void setAppInner(String appInner) {
		this.appInner = appInner;
	}

	// 专题页地址
	public String getTopic() {
		return articlesUrl;
	}

	public void setArticlesUrl(String articlesUrl) {
		this.articlesUrl = articlesUrl;
	}

	public String getChannel() {
		return channel;
	}

	// 无来源、作者字段，以所属频道作来源和作者
	public String getSource() {
		return channel;
	}

	public String getAuthor() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSummary() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	// 视频地址
	public String getUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	/**
	 * The full data address is stored and returned unchanged.
	 */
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

	public void setIsAd(int isAd) {
		this.isAd = isAd;
	}

	public String getId() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return adType;
	}

	// 焦点图没有时间
	public String getTime() {
		return null;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}
}
