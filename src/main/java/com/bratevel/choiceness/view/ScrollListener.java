/*
 * Callbacks from a paged view for scrolling, settling on a page, page loads, refresh and the last
 * page.
 */
package com.bratevel.choiceness.view;

/**
 * 切换滚动页面监听器
 */
public interface ScrollListener {

	public void onPageScrolled(int page);

	// 停留在整屏的某一页
	public void onPageSelected(int page);

	public void onPageLoaded(String articleId, int page);

	public void onRefresh();

	// 滑到最后一页
	public void onLastPage();

}
