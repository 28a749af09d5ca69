/*
 * Callbacks that pass an opened content item, a URL, a topic id or a special id to the listener.
 */
package com.bratevel.choiceness.view;

import com.bratevel.choiceness.model.ContentItem;

/**
 * BannerView代理监听器
 */
public interface BannerListener {

	public void onItemOpen(ContentItem contentItem);

	/**
	 * 打开超链接
	 */
	public void onUrlOpen(String url);

	public void onTopicOpen(String topicid);

	public void onSpecialOpen(String specialid);

}
