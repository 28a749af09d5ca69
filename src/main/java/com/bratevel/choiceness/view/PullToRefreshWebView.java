/*
 * Wraps an inflated web page view with a pull-down refresh header plus empty and placeholder
 * states. initViews adds the header with a negative top margin equal to its height, so it starts
 * hidden. onFinishInflate then picks out the ContentWebview, a TextView used as a tap-to-retry
 * view and a LinearLayout shown while content is absent. A downward drag while the web view sits
 * at its top is intercepted and moves the header. On release, the header either starts a refresh
 * or slides back out of sight through the Scroller and computeScroll.
 */
package com.bratevel.choiceness.view;

import android.content.Context;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bratevel.choiceness.R;

/**
 * 添加下拉刷新功能 <br>
 * 
 */
public class PullToRefreshWebView extends LinearLayout implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private Scroller scroller;
	private View header;
	private TextView headerText;
	private int headerHeight;
	/**
	 * Page index from the last loadPage call, reported back by onRetry.
	 */
	private int position;
	/**
	 * State values: 2 while the header is partly pulled, 3 once it is fully out so that release
	 * would refresh, and REFRESHING after such a release.
	 */
	final static int REFRESHING = 4;

	/**
	 * Set to 1 once onInterceptTouchEvent claims a downward drag; setHeaderMargin and the touch
	 * handling only move the header then.
	 */
	private int pulling;
	private int lastY;
	private String articleId;
	private RefreshListener refreshListener;
	private int state;
	private LinearLayout contentLayout;
	private ContentWebview webView;
	private TextView emptyView;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PullToRefreshWebView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(getContext());
		inflater = LayoutInflater.from(getContext());
		header = inflater.inflate(R.layout.web_pull_header, this, false);
		headerText = (TextView) header.findViewById(R.id.header_text);
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		addView(header, lp);
	}

	/**
	 * 测量控件大小
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero parent spec leaves the width unconstrained. An explicit positive height is
		// measured exactly; any other height is left unspecified, so the header takes its natural
		// height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 下拉时设置头部的上边距
	 */
	private void setHeaderMargin(int y) {
		if (pulling == 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header
					.getLayoutParams();
			params.topMargin = y;
			header.setLayoutParams(params);
			invalidate();
		}
	}

	private int moveHeader(int distance) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header
				.getLayoutParams();
		// Only 35 percent of the finger travel moves the header, and the float sum is truncated
		// back to int: a margin of -100 dragged 10 px becomes -96. Calling this with 0 just reads
		// the current margin.
		params.topMargin += 0.35F * distance;
		header.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	public final int getPageIndex() {
		return webView.getPageIndex();
	}

	public final void setFontSize(int size) {
		webView.setFontSize(size);
	}

	public final void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public final void loadPage(String html, int index, String articleId) {
		position = index;
		this.articleId = articleId;
		webView.loadContent(html, position);
		emptyView.setVisibility(View.INVISIBLE);
		// Null HTML means the page has no content yet, so the web view is hidden and the
		// placeholder layout is shown instead.
		if (html == null) {
			webView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		} else {
			if (webView.getVisibility() != View.VISIBLE) {
				webView.setVisibility(View.VISIBLE);
			}
			contentLayout.setVisibility(View.GONE);
		}
	}

	public final void setImage(String id, String imagePath, int index) {
		webView.setImageUrl(id, imagePath, index);
	}

	public final String getArticleId() {
		return articleId;
	}

	public final void showEmptyState(int index) {
		webView.loadContent(null, index);
		webView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null for pages with a content height of 2500 or more, so callers must handle a
	 * missing picture.
	 */
	public final Picture capturePageImage() {
		return (webView.getContentHeight() < 2500) ? webView.capturePicture()
				: null;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While the slide-back animation runs, each frame applies the current Y of the scroller as
		// the header margin.
		if (scroller.computeScrollOffset()) {
			setHeaderMargin(scroller.getCurrY());
		}
	}

	@Override
	public void onClick(View v) {
		if (refreshListener != null) {
			refreshListener.onRetry(position);
		}
		emptyView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof WebView) {
				webView = (ContentWebview) child;
			} else if (child instanceof TextView) {
				emptyView = (TextView) child;
			} else if (child instanceof LinearLayout) {
				contentLayout = (LinearLayout) child;
			}
		}
		// The settings and listener calls below dereference webView and emptyView, so the layout
		// must contain both.
		if (webView == null && emptyView == null && contentLayout == null) {
			throw new IllegalArgumentException(
					"must contain a webview or textview or linearlayout in this layout!");
		}
		final WebSettings settings = webView.getSettings();
		settings.setPluginsEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		emptyView.setOnClickListener(this);
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			boolean result = false;
			// The drag is claimed only when it moves down, the web view is at its top and no
			// refresh is running; returning true routes the rest of the gesture to onTouchEvent.
			if (state != REFRESHING && webView != null && deltaY > 0
					&& webView.getScrollY() == 0) {
				pulling = 1;
				result = true;
			}
			if (result) {
				return true;
			}
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LayoutParams param = (LayoutParams) this.header.getLayoutParams();
			int topMargin = param.topMargin;
			if (this.pulling == 1) {
				// A margin of 0 or more means the header is fully shown, so it is pinned at 0 and
				// onRefresh fires.
				if (topMargin >= 0) {
					this.state = REFRESHING;
					this.setHeaderMargin(0);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					// Otherwise the header slides from its current margin to -headerHeight over
					// 500 ms: with a height of 120 and a margin of -40, the scroll distance is
					// -80.
					scroller.startScroll(0, this.moveHeader(0), 0, -headerHeight
							- this.moveHeader(0), 500);
					this.postInvalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - this.lastY;
			if (this.pulling == 1) {
				int margin = this.moveHeader(deltaY);
				// The label and state follow the margin: for a height of 120, a margin of -50
				// gives state 2 and the pull label, while a margin of 5 gives state 3 and the
				// release label.
				if (margin >= 0 && this.state != 3) {
					this.headerText.setText(R.string.web_release_label);
					this.state = 3;
				} else if (margin < 0 && margin > -headerHeight) {
					this.headerText.setText(R.string.web_pull_label);
					this.state = 2;
				}
			}
			this.lastY = y;
		}
		return super.onTouchEvent(event);
	}
}
