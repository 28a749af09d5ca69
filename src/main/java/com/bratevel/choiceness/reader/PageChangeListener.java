/*
 * When the ViewPager settles on a page, shows that channel's title and asks the activity to load
 * it; scroll callbacks are ignored.
 */
package com.bratevel.choiceness.reader;

import android.support.v4.view.ViewPager;

/**
 * 翻到某一频道时显示其名称并加载
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

	final MainFragmentActivity activity;

	PageChangeListener(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions index the channel list directly.
		activity.onCategorySelected(activity.getChannel(position).getTitle());
		MainFragmentActivity.loadChannel(activity, position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
