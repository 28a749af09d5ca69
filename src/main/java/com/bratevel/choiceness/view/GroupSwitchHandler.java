/*
 * Completes a page switch in a MyViewGroup, where what 0 handles the next page and what 1 the
 * previous one. Each case reloads that neighbouring page with null content, lays it out in its
 * width slot and then notifies the listener.
 */
package com.bratevel.choiceness.view;

import android.os.Handler;
import android.os.Message;

final class GroupSwitchHandler extends Handler {
	final MyViewGroup group;

	GroupSwitchHandler(MyViewGroup group) {
		this.group = group;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			group.getPage(group.currentPage + 1).loadPage(null,
					group.currentPage + 1, null);
			// Pages sit side by side at multiples of the width: with width 480 and currentPage 2
			// the next page spans x 1440 to 1920.
			group.getPage(group.currentPage + 1).layout(
					group.getWidth() * (group.currentPage + 1),
					0,
					group.getWidth() * (group.currentPage + 2),
					group.getHeight());
			// On the second-to-last page with more data pending, onLastPage is reported instead of
			// onPageSelected, for example with pageCount 10 and currentPage 8.
			if (group.hasMoreData && group.listener != null
					&& group.currentPage == group.pageCount - 2) {
				group.listener.onLastPage();
			} else if (group.listener != null) {
				group.listener.onPageSelected(group.currentPage + 1);
			}
			break;
		case 1:
			group.getPage(group.currentPage - 1).loadPage(null,
					group.currentPage - 1, null);
			group.getPage(group.currentPage - 1).layout(
					group.getWidth() * (group.currentPage - 1),
					0,
					group.getWidth() * group.currentPage,
					group.getHeight());
			if (group.listener != null) {
				group.listener.onPageSelected(group.currentPage - 1);
			}
			break;
		}
	}
}
