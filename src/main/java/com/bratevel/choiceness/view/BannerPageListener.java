/*
 * Receives a banner page's index when it is selected or actioned.
 */
package com.bratevel.choiceness.view;

/**
 * 页面监听
 */
public interface BannerPageListener {

	public void onPageSelected(int page);

	public void onItemAction(int page);

}
