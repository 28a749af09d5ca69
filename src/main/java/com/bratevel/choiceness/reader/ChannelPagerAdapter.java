/*
 * Supplies one page view per channel to a ViewPager, taking both the count and the views from the
 * activity's page list.
 */
package com.bratevel.choiceness.reader;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每个频道一页
 */
final class ChannelPagerAdapter extends PagerAdapter {

	final MainFragmentActivity activity;

	ChannelPagerAdapter(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pageFragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = activity.getPageFragment(position);
		container.addView(page);
		// The view itself is the page key, which is why isViewFromObject compares by identity and
		// destroyItem casts the key back to a View.
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
