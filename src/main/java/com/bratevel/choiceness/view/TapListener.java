/*
 * Gesture listener that, on a confirmed single tap, passes the image group's current index to the
 * group's listener if one is set.
 */
package com.bratevel.choiceness.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TapListener extends GestureDetector.SimpleOnGestureListener {
	final MyBannerImageGroup group;

	public TapListener(MyBannerImageGroup group) {
		this.group = group;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		if (group.listener != null) {
			group.listener.onItemAction(group.getCurrentIndex());
		}
		// Returns true even with no listener, so the tap counts as handled.
		return true;
	}
}
