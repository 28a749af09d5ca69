/*
 * Clears the bitmap of the image view next to currentIndex in a MyBannerImageGroup and moves it to
 * its slot one group width away, then reports currentIndex to the listener; what 0 handles the
 * next view, what 1 the previous one.
 */
package com.bratevel.choiceness.view;

import android.os.Handler;
import android.os.Message;

final class ImageSwitchHandler extends Handler {
	final MyBannerImageGroup group;

	ImageSwitchHandler(MyBannerImageGroup group) {
		this.group = group;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			group.getPageView(group.currentIndex + 1).setImageBitmap(null);
			group.getPageView(group.currentIndex + 1).layout(
					group.getWidth() * (group.currentIndex + 1),
					0,
					group.getWidth() * (group.currentIndex + 2),
					group.getHeight());
			if (group.listener != null) {
				group.listener.onPageSelected(group.currentIndex);
			}
			break;
		case 1:
			group.getPageView(group.currentIndex - 1).setImageBitmap(null);
			// With width 720 and currentIndex 3, the previous view spans x 1440 to 2160.
			group.getPageView(group.currentIndex - 1).layout(
					group.getWidth() * (group.currentIndex - 1),
					0,
					group.getWidth() * (group.currentIndex),
					group.getHeight());
			if (group.listener != null) {
				group.listener.onPageSelected(group.currentIndex);
			}
			break;
		}
	}
}
