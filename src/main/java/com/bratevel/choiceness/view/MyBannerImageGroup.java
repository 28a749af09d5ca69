/*
 * A horizontal banner pager that shows pageCount images using only three ImageView children,
 * reused by page index modulo 3. onLayout places the views for the current, next and previous
 * pages side by side at width times their index, and the group scrolls to width times
 * currentIndex. Touches go first to a GestureDetector with TapListener. Events it does not consume
 * drive dragging and fling paging, which moves currentIndex, posts a delayed handler message and
 * animates the scroll through Scroller and computeScroll.
 */
package com.bratevel.choiceness.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.Map;

public class MyBannerImageGroup extends ViewGroup {
	int currentIndex = 0;
	/**
	 * Number of pages. scrollTo clamps to it, and a forward fling stops at pageCount - 1.
	 */
	private int pageCount = 3;
	/**
	 * Minimum fling speed in pixels per second, since velocity is computed per 1000 ms.
	 */
	private final int velocityThreshold = 150;
	private int lastX;
	private Scroller scroller;
	/**
	 * Keys 0, 1 and 2 map to the three child ImageViews added in init.
	 */
	private Map pageViews = new HashMap();
	public Handler handler = new ImageSwitchHandler(this);
	private VelocityTracker velocityTracker;
	public GestureDetector gestureDetector;
	public BannerPageListener listener;

	public MyBannerImageGroup(Context context) {
		super(context);
		this.init(context);
	}

	public MyBannerImageGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.scroller = new Scroller(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView view1 = new ImageView(context);
		view1.setScaleType(ImageView.ScaleType.MATRIX);
		ImageView view2 = new ImageView(context);
		view2.setScaleType(ImageView.ScaleType.MATRIX);
		ImageView view3 = new ImageView(context);
		view3.setScaleType(ImageView.ScaleType.MATRIX);
		this.addView(view1, lp);
		this.addView(view2, lp);
		this.addView(view3, lp);
		this.pageViews.put(0, view1);
		this.pageViews.put(1, view2);
		this.pageViews.put(2, view3);
		this.setBackgroundColor(0xFF808080);
		this.gestureDetector = new GestureDetector(this.getContext(),
				new TapListener(this));
	}

	// Three image views are recycled for all pages
	final ImageView getPageView(int index) {
		// Adding 3 keeps index -1 in range: -1 gives slot 2, 0 gives slot 0, and 4 gives slot 1.
		return (ImageView) this.pageViews.get((index + 3) % 3);
	}

	/**
	 * Starts a 500 ms scroll from the current offset to width times index; with width 720, index 2
	 * and scrollX 1500, dx is -60. computeScroll then steps the animation on each redraw.
	 */
	private void scrollToPage(int index) {
		if (this.getScrollX() != this.getWidth() * index) {
			int dx = this.getWidth() * index - this.getScrollX();
			this.scroller.startScroll(this.getScrollX(), 0, dx, 0, 500);
			this.postInvalidate();
		}
	}

	public final int getCurrentIndex() {
		return this.currentIndex;
	}

	/**
	 * Resets to the first page and lays the views out again for the new count.
	 */
	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		this.currentIndex = 0;
		this.onLayout(true,0,0, this.getWidth(),this.getTop());
	}

	/**
	 * Bitmaps go to the slot view for index, so pages 0 and 3 share one ImageView.
	 */
	public final void setPageBitmap(Bitmap bmp, int index) {
		ImageView pv = this.getPageView(index);
		pv.setImageBitmap(bmp);
	}

	public final void setListener(BannerPageListener l) {
		this.listener = l;
	}

	@Override
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			this.postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int left = 0;
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth,
						child.getMeasuredHeight());
				left += childWidth;
			}
		}
		// The loop above places children by measured width. These calls then move the three views
		// to the absolute offsets of the previous, current and next pages, and the final scrollTo
		// jumps straight to the current page.
		if (this.currentIndex >= 0) {

			this.getPageView(this.currentIndex).layout(
					this.getWidth() * this.currentIndex, 0,
					this.getWidth() * (this.currentIndex + 1), this.getHeight());

			this.getPageView(this.currentIndex + 1).layout(
					this.getWidth() * (this.currentIndex + 1), 0,
					this.getWidth() * (this.currentIndex + 2), this.getHeight());

			this.getPageView(this.currentIndex - 1).layout(
					this.getWidth() * (this.currentIndex - 1), 0,
					this.getWidth() * this.currentIndex, this.getHeight());

			this.scrollTo(this.currentIndex * this.getWidth(), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Each child is measured with a zero spec, which is UNSPECIFIED mode with size 0.
			this.getChildAt(i).measure(0, 0);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events consumed by the tap detector skip paging and velocity tracking entirely.
		if (!this.gestureDetector.onTouchEvent(event)) {
			if (this.velocityTracker == null) {
				this.velocityTracker = VelocityTracker.obtain();
			}
			this.velocityTracker.addMovement(event);
			int action = event.getAction();
			int x = (int) event.getX();
			switch (action) {
			case MotionEvent.ACTION_UP:
				this.velocityTracker.computeCurrentVelocity(1000);
				int speedX = (int) this.velocityTracker.getXVelocity();
				// A positive x velocity means the finger moved right, so the previous page is
				// shown. At 400 px/s on page 2, the index becomes 1, message 1 is posted after 300
				// ms, and the scroll animates to page 1. On page 0 the index stays and the view
				// snaps back.
				if (speedX > this.velocityThreshold) {
					if (this.currentIndex > 0) {
						this.currentIndex--;
						this.handler.sendEmptyMessageDelayed(1, 300);
					}
					this.scrollToPage(this.currentIndex);
				} else if (speedX < -this.velocityThreshold) {
					// A forward fling posts message 0 instead, unless the group is already on the
					// last page.
					if (this.currentIndex < this.pageCount - 1) {
						this.currentIndex++;
						this.handler.sendEmptyMessageDelayed(0, 300);
					}
					this.scrollToPage(this.currentIndex);
				} else {
					// Slow releases snap back to the current page.
					this.scrollToPage(this.currentIndex);
				}
				// The tracker is recycled at the end of each gesture and obtained again on the
				// next event.
				this.velocityTracker.recycle();
				this.velocityTracker = null;
				break;
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any running page animation, so the drag starts from where the
				// animation stopped.
				if (!this.scroller.isFinished()) {
					this.scroller.abortAnimation();
				}
				this.lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// Content follows the finger: moving from x 300 to 280 gives dx 20 and scrolls 20
				// px to the right.
				int dx = (int) (this.lastX - event.getX());
				this.scrollBy(dx, 0);
				this.lastX = x;
				break;
			}
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps every scroll, including drags and animations, to between 0 and (pageCount - 1)
		// times width; with 3 pages of width 720 the limit is 1440.
		x = Math.min((this.pageCount - 1) * this.getWidth(), x);
		x = Math.max(0, x);
		super.scrollTo(x, y);
	}

}
