/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both driven by one
 * state field that the touch, scroll and click handlers share. onTouchEvent moves between PULL,
 * RELEASE and MORE from how far the finger has dragged while row 0 is at the top, and lifting in
 * RELEASE enters REFRESHING. updateHeader and updateFooter redraw from the state. The host ends a
 * refresh with onRefreshComplete and a load with finishLoad, and both return the state to MORE.
 */
package com.bratevel.choiceness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

public class PullToRefreshListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {
	private static final int PULL = 0; // 下拉更新

	private static final int RELEASE = 1; // 释放更新

	private static final int REFRESHING = 2; // 更新中

	private static final int MORE = 3; // 更多内容

	private ImageView arrowImage; // 箭头

	private TextView headerText; // 文本

	private TextView timeText;

	private ProgressBar headerProgress; // 滚动条

	private LinearLayout footerLayout; // 底部

	private TextView footerText;

	private Button footerButton;

	private ProgressBar footerProgress; // 游标

	private LinearLayout headerLayout; // 顶部

	private View footerView;

	private RotateAnimation rotateUp, rotateDown;

	private boolean flipped;

	private int firstVisibleItem;

	private int scrollState;

	private int headerPaddingTop;

	/**
	 * Natural height of the header. Its negative is the top padding that hides the header, and the
	 * RELEASE threshold is this plus 20 px.
	 */
	private int headerHeight;

	private int touchStartY;

	/**
	 * Not initialised, so it starts at 0, which is PULL.
	 */
	private int state;

	private int pageIndex;

	private boolean touchTracking; // 追踪 开始触摸的

	public Marker listener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {

		super(context, attrs);

		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		this.init(context);
	}

	private void init(Context context) {

		// 上下翻转动画
		rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotateUp.setInterpolator(new LinearInterpolator());

		rotateUp.setDuration(100L);

		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotateDown.setInterpolator(new LinearInterpolator());

		rotateDown.setDuration(100L);

		rotateDown.setFillAfter(true);

		// 加载布局
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头布局
		headerLayout = (LinearLayout) inflater.inflate(R.layout.head, null);

		arrowImage = (ImageView) headerLayout.findViewById(R.id.pull_to_refresh_image);

		arrowImage.setMinimumWidth(50);

		arrowImage.setMinimumHeight(50);

		headerProgress = (ProgressBar) headerLayout.findViewById(R.id.pull_to_refresh_progress);

		headerText = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_text);

		timeText = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_time);

		headerPaddingTop = headerLayout.getPaddingTop();

		// LayoutParams 是指定此视图参数的类型布局需要
		ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();

		if (lp == null) {

			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// 测量所需的宽度与高度 子视图使用此视图
		// 子的类型int spec 视图需要的大小描述   int padding -- 所使用的视图和它的父类填充
		// 得到 childDimension
		int childHeightSpec;

		int lpHeight = lp.height;

		// 测量方法的宽度视图 没有限制布局
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);

		if (lpHeight > 0) {

			// 新建根据提供的size 和 mode spec 
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);

		} else {

			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		// 调用此方法来确定视图及其内容的大小 widthmeasurespec   height   int parentHeightMeasureSpec
		headerLayout.measure(childWidthSpec, childHeightSpec);

		// 获取高度
		headerHeight = headerLayout.getMeasuredHeight();

		// 用负的 paddingTop 把头部隐藏起来
		headerLayout.setPadding(headerLayout.getPaddingLeft(), -1 * headerHeight, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());

		// 重绘视图
		headerLayout.invalidate();

		this.setHeaderDividersEnabled(false);//去除顶部的线

		// 尾布局
		footerView = inflater.inflate(R.layout.footer, null);

		footerLayout = (LinearLayout) footerView.findViewById(R.id.pull_to_get_more_layout);

		footerText = (TextView) footerView.findViewById(R.id.pull_to_get_more_text);

		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_get_more_progress);

		footerButton = (Button) footerView.findViewById(R.id.footer_button);

		footerButton.setOnClickListener(this);

		// ListView添加底部视图。垂直高度和间距这些视图。
		this.addFooterView(footerView);

		// 监听滚动状态
		this.setOnScrollListener(this);
	}

	/**
	 * True when the footer's adapter position equals the last visible position, that is, when the
	 * footer row is on screen. Any exception from the lookup is printed and counted as not
	 * visible.
	 */
	private boolean isFooterVisible() {

		try {

			// 找到 footerview
			int footerVisiblePosition = this.getPositionForView(footerView);

			// 返回此时可见项位置的列表的
			if (footerVisiblePosition == this.getLastVisiblePosition()) {

				return true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	// 更新 头部 通用函数
	private void updateHeader() {
		// PULL and RELEASE leave the header padding to onTouchEvent. REFRESHING shows the header
		// at its own top padding, and MORE hides it behind minus its height.
		switch (state) {

		case REFRESHING: // 刷新			

			headerLayout.setPadding(headerLayout.getPaddingLeft(), headerPaddingTop, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
			headerLayout.invalidate(); // 强制刷新界面

			headerProgress.setVisibility(View.VISIBLE);// 滚动条视图

			// 清除动画
			arrowImage.clearAnimation();

			arrowImage.setVisibility(View.GONE);

			headerText.setText(R.string.pull_to_refresh_refreshing_label);  // 正在更新

			timeText.setVisibility(View.GONE);

			break;

		case RELEASE: // 释放

			arrowImage.setVisibility(View.VISIBLE); // 箭头视图

			headerProgress.setVisibility(View.GONE);

			headerText.setVisibility(View.VISIBLE);

			timeText.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation(); // 清除动画

			arrowImage.startAnimation(rotateUp);

			headerText.setText(R.string.pull_to_refresh_release_label);

			break;

		case PULL: // 下拉

			headerProgress.setVisibility(View.GONE);

			headerText.setVisibility(View.VISIBLE);

			timeText.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation();

			arrowImage.setVisibility(View.VISIBLE);

			if (flipped) {

				flipped = false;

				// 开始新的动画,清除任何previous就开始。
				arrowImage.clearAnimation();

				arrowImage.startAnimation(rotateDown); // 箭头的旋转动画
			}
			headerText.setText(R.string.pull_to_refresh_pull_label);

			break;

		case MORE: // more

			headerLayout.setPadding(headerLayout.getPaddingLeft(), -1 * headerHeight, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());

			headerLayout.invalidate();

			headerProgress.setVisibility(View.GONE);

			arrowImage.clearAnimation();

			arrowImage.setImageResource(R.drawable.pull_to_refresh_arrow); // 箭头的拉取更新

			headerText.setText(R.string.pull_to_refresh_pull_label); // 完成下拉刷新

			timeText.setVisibility(View.VISIBLE); // 刷新时间可见

			break;
		}
	}

	// 更新 尾部 通用函数
	private void updateFooter() {

		// The footer changes only in REFRESHING and MORE; MORE shows the hint text with no
		// spinner.
		switch (state) {

		case REFRESHING:

			if (footerLayout.getVisibility() != View.VISIBLE) {

				footerLayout.setVisibility(View.VISIBLE);
			}
			footerButton.setVisibility(View.GONE);

			footerText.setText(R.string.load_more_text);

			footerProgress.setVisibility(View.VISIBLE);

			break;

		case MORE:

			if (footerLayout.getVisibility() != View.VISIBLE) {

				footerLayout.setVisibility(View.VISIBLE);
			}
			footerButton.setVisibility(View.GONE);

			footerText.setText(R.string.more_text_hint);

			footerProgress.setVisibility(View.GONE);

			break;
		}
	}

	private void notifyListener() {
	}

	/**
	 * Stamps the time and hides the header at once by switching to MORE, with no closing
	 * animation.
	 */
	public final void onRefreshComplete() {

		String timeText = "最近更新:" + new Date().toLocaleString();
		this.timeText.setText(timeText);
		state = MORE;
		updateHeader();
	}

	/**
	 * Returns to MORE and shows the idle footer; a code of -1 then replaces it with the footer
	 * button alone. With bottom set to true the footer is removed and the list is laid out again.
	 */
	public final void finishLoad(boolean bottom, int code) {

		state = MORE;

		updateFooter();

		if (code == -1) {

			footerButton.setVisibility(View.VISIBLE);

			footerLayout.setVisibility(View.GONE);

		}
		if (bottom == true) {

			this.removeFooterView(footerView);

			this.requestLayout();
		}
	}

	// 点击更新
	public void onClick(View view) {
		// Only an idle MORE footer reacts to the button, so taps during a load do nothing.
		if (state == MORE) {

			state = REFRESHING;

			updateFooter();

			notifyListener();
		}
	}

	public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int totalCount) {

		firstVisibleItem = firstItem;
	}

	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

		this.scrollState = scrollState;

		// Runs on every scroll-state change, not only when scrolling stops, and switches to
		// loading whenever the footer row is on screen in MORE.
		if (isFooterVisible() && state == MORE) {

			state = REFRESHING;  // 变成更新状态，加载更多

			updateFooter();

			notifyListener();
		}
		System.out.println(pageIndex + "-->state" + state);
	}

	/**
	 * Tracks the drag d, the current Y minus touchStartY, only while d stays under 250 px; a
	 * longer drag freezes the header at its last state and padding.
	 */
	public boolean onTouchEvent(MotionEvent evt) { // 拖动view的时候注意

		switch (evt.getAction()) {

		case MotionEvent.ACTION_DOWN: // 按下

			// A pull can only begin with row 0 first visible.
			if (firstVisibleItem == 0) {

				if (!touchTracking) {

					touchStartY = (int) evt.getY();

					touchTracking = true;
				}
			}
			break;

		case MotionEvent.ACTION_UP: // 弹起

		case MotionEvent.ACTION_CANCEL: // 取消

			// Lifting in RELEASE starts a refresh and lifting in PULL hides the header; in
			// REFRESHING or MORE the header is left alone.
			if (state != REFRESHING && state != MORE) {// 刷新更多

				if (state == PULL) {

					state = MORE;

					updateHeader();

				} else if (state == RELEASE) {

					state = REFRESHING;

					updateHeader();
				}
			}
			touchTracking = false;

			flipped = false;
			break;

		case MotionEvent.ACTION_MOVE:

			int touchY = (int) evt.getY();

			if (!touchTracking) {

				if (firstVisibleItem == 0) {

					touchTracking = true;

					touchStartY = touchY;
				}
			}
			if (state == REFRESHING) {

				break;
			}
			if (touchTracking && ((touchY - touchStartY) < 250)) {

				if (state == RELEASE) {

					// Falls back to PULL once d drops below headerHeight plus 20, and to MORE at
					// or above the start point.
					if ((touchY - touchStartY < headerHeight + 20) && (touchY - touchStartY > 0)) { 

						state = PULL;

						updateHeader();

					} else if (touchY - touchStartY <= 0) {
						state = MORE;
						updateHeader();
					}
					// back to more -- 如果估计通过滚动多个因素都会发生这种情况

				} else if (state == PULL) {

					// With headerHeight 80, RELEASE starts at d 100, by which point the header
					// already shows 20 px of padding above it.
					if (touchY - touchStartY >= headerHeight + 20 && scrollState == SCROLL_STATE_TOUCH_SCROLL) { // 拖动

						state = RELEASE; // 释放

						flipped = true;

						updateHeader();

					} else if (touchY - touchStartY <= 0) {

						state = MORE;

						updateHeader();
					}
				} else if (state == MORE) {

					if (touchY - touchStartY > 0) {
						state = PULL;
						updateHeader();
					}
				}
				// Padding follows the finger at every tracked d in PULL and RELEASE.
				if (state == PULL) {
					// d 60 with height 80 gives padding -20, showing 60 px of the header.
					headerLayout.setPadding(headerLayout.getPaddingLeft(), -1 * headerHeight + (touchY - touchStartY), headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
					headerLayout.invalidate();
				}
				if (state == RELEASE) {
					// In RELEASE the padding is d minus the height: d 120 with height 80 gives 40.
					headerLayout.setPadding(headerLayout.getPaddingLeft(), touchY - touchStartY - headerHeight, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
					headerLayout.invalidate();
				}
			}
			break;
		}
		return super.onTouchEvent(evt);
	}
}
