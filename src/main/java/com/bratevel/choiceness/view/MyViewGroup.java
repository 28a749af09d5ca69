/*
 * A horizontal pager for article pages that reuses the PullToRefreshWebView children found in the
 * inflated layout, picking one by page index modulo 3. Callers choose a page with selectPage, then
 * feed in content and images per index. Content is applied only when the slot still reports that
 * index, and the ScrollListener hears about loads, page changes, refreshes and retries.
 * onInterceptTouchEvent takes mostly horizontal drags away from the web views. onTouchEvent then
 * drags the group and, on release, moves currentPage by one, sends a handler message and animates
 * with the Scroller.
 */
package com.bratevel.choiceness.view;

import android.content.Context;
import android.graphics.Picture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class MyViewGroup extends ViewGroup implements RefreshListener {
	/**
	 * Index of the shown page; onLayout places the slots around it and scrollTo targets width
	 * times it.
	 */
	int currentPage;
	int pageCount = 3;
	private final int velocityThreshold = 150;
	private int lastX;
	private Scroller scroller;
	private Map pages = new HashMap();
	public Handler handler = new GroupSwitchHandler(this);
	private VelocityTracker velocityTracker;
	public ScrollListener listener;
	boolean hasMoreData;
	private int lastY;
	private long lastToastTime;
	/**
	 * X at touch down, used to require more than 30 px of travel before a fling changes page.
	 */
	private int touchDownX;

	public MyViewGroup(Context context) {
		super(context);
		this.init(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.scroller = new Scroller(context);
	}

	/**
	 * Shows at most one toast per 2 seconds: after a toast at time 0, a call at 1500 ms is dropped
	 * and one at 2500 ms is shown.
	 */
	private void showToastThrottled(String info) {
		if (System.currentTimeMillis() - this.lastToastTime > 2000) {
			Toast.makeText(this.getContext(), info, Toast.LENGTH_SHORT).show();
			this.lastToastTime = System.currentTimeMillis();
		}
	}

	private int getPageIndex(int index) {
		return this.getPage(index).getPageIndex();
	}

	// Three web views are recycled for all pages
	final PullToRefreshWebView getPage(int index) {
		// Adding 3 keeps index -1 valid, giving slot 2. The keys are the child positions stored in
		// onFinishInflate.
		return (PullToRefreshWebView) this.pages.get((index + 3) % 3);
	}

	private void scrollToPage(int index) {
		if (this.getScrollX() != this.getWidth() * index) {
			int dx = this.getWidth() * index - this.getScrollX();
			this.scroller.startScroll(this.getScrollX(), 0, dx, 0, 500);
			this.postInvalidate();
		}
	}

	public final int getCurrentPage() {
		return this.currentPage;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Sets the page count and current page, reloads the current, previous and next slots with no
	 * content, then lays them out around the new page.
	 */
	public final void selectPage(int index, int pageCount) {
		this.pageCount = pageCount;
		this.currentPage = index;
		PullToRefreshWebView pv = this.getPage(index);
		int preIndex = index - 1;
		if (preIndex < 0) {
			preIndex += 3;
		}
		PullToRefreshWebView pre = this.getPage(index - 1);
		PullToRefreshWebView next = this.getPage(index + 1);
		pv.loadPage(null, index, null);
		pre.loadPage(null, preIndex, null);
		next.loadPage(null, index + 1, null);
		this.onLayout(true, 0, 0, this.getWidth(), this.getTop());
	}

	/**
	 * Drops the content when the slot for index reports a different page index. The listener's
	 * onPageLoaded fires only for the current page and only for non-null html.
	 */
	public final void setPageContent(int index, String html, String articleId) {
		if (index == this.getPageIndex(index)) {
			PullToRefreshWebView pv = this.getPage(index);
			pv.loadPage(html, index, articleId);

			if (index == this.currentPage && this.listener != null
					&& html != null) {
				this.listener.onPageLoaded(articleId, index);
			}
		}
	}

	/**
	 * Registers this group as the refresh listener of every slot, so pull-to-refresh and retry
	 * events from the pages reach the ScrollListener through onRefresh and onRetry.
	 */
	public final void setListener(ScrollListener listener, boolean hasMoreData) {
		this.listener = listener;
		this.hasMoreData = hasMoreData;
		for (int i = 0; i < this.pages.size(); i++) {
			this.getPage(i).setRefreshListener(this);
		}
	}

	public final Picture getCurrentPicture() {
		PullToRefreshWebView wv = this.getPage(this.currentPage);
		return wv.capturePageImage();
	}

	public final void refreshPage(int index) {
		// The same slot check as in setPageContent guards the empty-state display.
		if (index == this.getPageIndex(index)) {
			this.getPage(index).showEmptyState(index);
		}
	}

	public final void setPageImage(int index, String id, String imgPath) {
		// No slot check here; the page view receives the index along with the image.
		this.getPage(index).setImage(id, imgPath, index);
	}

	public final void setNoMoreData() {
		this.hasMoreData = false;
	}

	public final void setFontSizeAll(int size) {
		for (int i = 0; i < this.pages.size(); i++) {
			this.getPage(i).setFontSize(size);
		}
	}

	@Override
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			this.postInvalidate();
		}
	}

	public final String getPageArticleId(int index) {
		return this.getPage(index).getArticleId();
	}

	@Override
	public final void onRefresh() {
		if (this.listener != null) {
			this.listener.onRefresh();
		}
	}

	/**
	 * A retry on a page is passed on as onPageSelected for that index.
	 */
	@Override
	public final void onRetry(int index) {
		if (this.listener != null) {
			this.listener.onPageSelected(index);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			if (child instanceof PullToRefreshWebView) {
				// Pages are keyed by child position, and getPage only asks for keys 0 to 2, so
				// later children are never reached through it.
				this.pages.put(i, (PullToRefreshWebView) child);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Take over mostly horizontal drags
			if (Math.abs(ev.getX() - this.lastX) > 30
					&& Math.abs(ev.getY() - this.lastY) < 20) {
				// Intercepting hands the rest of the gesture to onTouchEvent. lastX is not updated
				// here, so the first drag step there covers the whole distance from the last
				// recorded point.
				ret = true;
				break;
			}
			// Small or mostly vertical moves update the reference point and leave the event with
			// the child.
			this.lastX = (int) ev.getX();
			this.lastY = (int) ev.getY();
			ret = false;
			break;
		case MotionEvent.ACTION_DOWN:
			// Records the down point for both the drag reference and the fling distance check, and
			// stops any page animation. With no break, it falls through so the default branch also
			// asks the superclass.
			this.touchDownX = this.lastX = (int) ev.getX();
			this.lastY = (int) ev.getY();
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}
		default:
			ret = super.onInterceptTouchEvent(ev);
			break;
		}
		return ret;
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
		// After the measured-width pass, the three slots move to the absolute offsets of the
		// previous, current and next pages, and the view then jumps to the current page.
		if (this.currentPage >= 0) {
			this.getPage(this.currentPage).layout(
					this.getWidth() * this.currentPage, 0,
					this.getWidth() * (this.currentPage + 1), this.getHeight());
			this.getPage(this.currentPage + 1).layout(
					this.getWidth() * (this.currentPage + 1), 0,
					this.getWidth() * (this.currentPage + 2), this.getHeight());
			this.getPage(this.currentPage - 1).layout(
					this.getWidth() * (this.currentPage - 1), 0,
					this.getWidth() * this.currentPage, this.getHeight());
			this.scrollTo(this.currentPage * this.getWidth(), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Children get the group's own specs, so each page is measured against the group's
			// size.
			this.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			this.velocityTracker.computeCurrentVelocity(1000);
			int speedX = (int) this.velocityTracker.getXVelocity();
			// A page change needs both a speed over 150 px/s and more than 30 px of travel from
			// the down point, so a fast 20 px flick snaps back. Moving right goes back a page and
			// sends handler message 1; on page 0 a throttled toast appears instead.
			if (speedX > this.velocityThreshold
					&& event.getX() - this.touchDownX > 30) {
				if (this.currentPage <= 0) {
					this.showToastThrottled("前面没有了");
				} else {
					this.currentPage--;
					this.handler.sendEmptyMessage(1);
					if (this.listener != null) {
						this.listener.onPageScrolled(this.currentPage);
					}
				}
				this.scrollToPage(this.currentPage);
			} else if (speedX < -this.velocityThreshold
					&& this.touchDownX - event.getX() > 30) {
				// Going forward mirrors this with message 0 and stops at pageCount - 1.
				if (this.currentPage >= this.pageCount - 1) {
					this.showToastThrottled("后面没有了");
				} else {
					this.currentPage++;
					this.handler.sendEmptyMessage(0);
					if (this.listener != null) {
						this.listener.onPageScrolled(this.currentPage);
					}
				}
				this.scrollToPage(this.currentPage);
			} else {
				this.scrollToPage(this.currentPage);
			}
			// The tracker is recycled per gesture, and a new one is obtained on the next event.
			this.velocityTracker.recycle();
			this.velocityTracker = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags follow the finger, and lastX carries over from onInterceptTouchEvent for the
			// first move.
			int dx = (int) (this.lastX - event.getX());
			this.scrollBy(dx, 0);
			this.lastX = (int) event.getX();
			break;
		}
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps all scrolling to between 0 and (pageCount - 1) times width; with 5 pages of width
		// 720 the limit is 2880.
		x = Math.min((this.pageCount - 1) * this.getWidth(), x);
		x = Math.max(0, x);
		super.scrollTo(x, y);
	}

}
