/*
 * Extends ListView with a pull-down refresh header, a banner and a title bar as extra header rows,
 * a load-more footer, and a floating group header drawn over the list. Touch moves drive a small
 * state machine (PULL, RELEASE, REFRESHING, MORE) in onTouchEvent, and updateHeader and
 * updateFooter redraw the header and footer from that shared state. Refresh and load-more requests
 * go out through the listener with pageIndex. The host ends them with onRefreshComplete and
 * finishLoad. When a group adapter is set, dispatchDraw paints the current group's header at the
 * top and dispatchTouchEvent swallows touches on it.
 */
package com.bratevel.choiceness.view;

import android.content.Context;
import android.graphics.Canvas;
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
import android.widget.Scroller;
import android.widget.TextView;

import com.bratevel.view.adapter.FlatListAdapter;
import com.bratevel.view.adapter.GroupConnectorAdapter;
import com.bratevel.view.adapter.GroupListAdapter;
import com.bratevel.view.adapter.PositionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PullGroupListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final int PULL = 0; // 下拉更新

    private static final int RELEASE = 1; // 释放更新

    private static final int REFRESHING = 2; // 更新中

    private static final int MORE = 3; // 更多内容

    private ImageView headerArrow; // 箭头

    private TextView headerText; // 文本

    private TextView headerTimeText;

    private ProgressBar headerProgress; // 滚动条

    private LinearLayout footerLayout; // 底部

    private TextView footerText;

    private Button footerButton;

    private ProgressBar footerProgress; // 游标

    private LinearLayout headerLayout; // 顶部

    private View footerView;

    private View titleBar; // 标题栏

    private TextView titleText;

    private View titleLineLeft;

    private View titleLineRight;

    private BannerView featuredView; // 焦点图

    private RotateAnimation rotateUp, rotateDown;

    /**
     * Set when the arrow turns up on entering RELEASE, so that going back to PULL plays rotateDown
     * once to turn it back.
     */
    private boolean flipped;

    private int firstVisibleItem;

    private int scrollState;

    private int totalItemCount, visibleItemCount;

    private int headerPaddingTop;

    /**
     * Measured natural height of the pull header. Its negative is the top padding that hides the
     * header, and it is also the pull distance needed to reach RELEASE.
     */
    private int headerHeight;

    private int touchDownX;

    /**
     * Y of the touch where pulling started, taken only while row 0 is the first visible row; the
     * pull distance is the current Y minus this.
     */
    private int touchStartY;

    /**
     * Starts in REFRESHING, so the updateFooter call at the end of init shows the footer as
     * loading. MORE is the idle state, in which the header is hidden and a pull or a scroll to the
     * end may start a request.
     */
    private int state = REFRESHING;

    private int pageIndex;

    /**
     * Animates the header's top padding back to minus headerHeight after a refresh; computeScroll
     * reads it on each frame.
     */
    private Scroller scroller;

    private boolean touchTracking; // 追踪 开始触摸的

    public ItemClickListener listener;

    private GroupConnectorAdapter groupAdapter;

    private FlatListAdapter listAdapter;

    private View stickyHeader;

    /**
     * How many pixels the next group's header pushes the floating header up. It also shrinks the
     * area that dispatchTouchEvent treats as the floating header.
     */
    private int stickyOffset;

    /**
     * True only when dispatchDraw painted the floating header in the last frame; touch handling
     * reads it.
     */
    private boolean stickyShown; // 浮动头

    public PullGroupListView(Context context) {
        super(context);
        init(context);
    }

    public PullGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullGroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        // 取消边缘渐隐效果
        setFadingEdgeLength(0);

        // 滚动控制
        scroller = new Scroller(context);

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
        headerArrow = (ImageView) headerLayout.findViewById(R.id.pull_to_refresh_image);
        headerArrow.setMinimumWidth(50);
        headerArrow.setMinimumHeight(50);
        headerProgress = (ProgressBar) headerLayout.findViewById(R.id.pull_to_refresh_progress);
        headerText = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_text);
        headerTimeText = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_time);

        // The layout's own top padding, restored when a refresh shows the header in full.
        headerPaddingTop = headerLayout.getPaddingTop();

        // LayoutParams 是指定此视图参数的类型布局需要
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 测量所需的宽度与高度 子视图使用此视图
        // 子的类型int spec 视图需要的大小描述   int padding -- 所使用的视图和它的父类填充
        // 得到 childDimension

        int lpHeight = lp.height;

        // 测量方法的宽度视图 没有限制布局
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int childHeightSpec;
        // A WRAP_CONTENT or FILL_PARENT height is not positive, so the header is measured
        // UNSPECIFIED and gets its natural height. The width spec built from a parent size of 0
        // sets no limit either.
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
        // ListView添加顶部视图。垂直高度和间距这些视图。
        this.addHeaderView(headerLayout);
        // 焦点图
        featuredView = new BannerView(context);
        // The banner row stays GONE until setBannerData supplies data.
        featuredView.setVisibility(View.GONE);
        this.addHeaderView(featuredView);
        // 头顶部
        titleBar = inflater.inflate(R.layout.listview_title, null);
        titleLineLeft = titleBar.findViewById(R.id.title_line_left);
        titleLineRight = titleBar.findViewById(R.id.title_line_right);
        titleText = (TextView) titleBar.findViewById(R.id.title_text);
        // Header rows are added in the order pull header, banner, title bar, so
        // getHeaderViewsCount counts each of them while they remain.
        this.addHeaderView(titleBar);
        // 尾布局
        footerView = inflater.inflate(R.layout.footer, null);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.pull_to_get_more_layout);
        footerText = (TextView) footerView.findViewById(R.id.pull_to_get_more_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_get_more_progress);
        footerButton = (Button) footerView.findViewById(R.id.footer_button);
        // Tapping the footer button starts a load-more request through onClick.
        footerButton.setOnClickListener(this);
        // ListView添加底部视图。垂直高度和间距这些视图。
        this.addFooterView(footerView);

 
        // 监听滚动状态
        this.setOnScrollListener(this);

  
        // Shows the footer in its loading form, since state begins as REFRESHING.
        updateFooter();
    }

    // 更新 头部 通用函数
    private void updateHeader() {
        // Only REFRESHING restores the header's full top padding, and only MORE hides it again.
        // PULL and RELEASE leave the padding to onTouchEvent, which sets it from the pull
        // distance.
        switch (state) {
        case REFRESHING: // 刷新        
            headerLayout.setPadding(headerLayout.getPaddingLeft(), headerPaddingTop, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
            headerLayout.invalidate(); // 强制刷新界面
            headerProgress.setVisibility(View.VISIBLE);// 滚动条视图
            // 清除动画，并提交一个新的录显示在父视图
            headerArrow.clearAnimation();
            // rotateUp 关键行
            headerArrow.startAnimation(rotateUp);
            headerArrow.setVisibility(View.GONE);
            headerText.setText(R.string.pull_to_refresh_refreshing_label);  // 正在更新
            headerTimeText.setVisibility(View.GONE);
            break;

        case RELEASE: // 释放
            headerArrow.setVisibility(View.VISIBLE); // 箭头视图
            headerProgress.setVisibility(View.GONE);
            headerText.setVisibility(View.VISIBLE);
            headerTimeText.setVisibility(View.VISIBLE);
            headerArrow.clearAnimation(); // 清除动画
            headerArrow.startAnimation(rotateUp); 
            headerText.setText(R.string.pull_to_refresh_release_label);
            break;

        case PULL: // 下拉

            headerProgress.setVisibility(View.GONE);
            headerText.setVisibility(View.VISIBLE);
            headerTimeText.setVisibility(View.VISIBLE);
            headerArrow.clearAnimation();
            headerArrow.setVisibility(View.VISIBLE);
            // rotateDown plays only when coming back from RELEASE, where flipped was set, so
            // repeated PULL updates do not restart it.
            if (flipped) {
                flipped = false;
                // 开始新的动画,清除任何previous就开始。
                headerArrow.clearAnimation();
                headerArrow.startAnimation(rotateDown); // 箭头的旋转动画
            }
            headerText.setText(R.string.pull_to_refresh_pull_label);
            break;
        case MORE: // more
            // Hides the header behind a negative top padding equal to its height and puts back the
            // arrow image.
            headerLayout.setPadding(headerLayout.getPaddingLeft(), -1 * headerHeight, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
            headerLayout.invalidate();

            headerProgress.setVisibility(View.GONE);
            headerArrow.clearAnimation();
            headerArrow.setImageResource(R.drawable.pull_to_refresh_arrow); // 箭头的拉取更新
            headerText.setText(R.string.pull_to_refresh_pull_label); // 完成下拉刷新
            headerTimeText.setVisibility(View.VISIBLE); // 刷新时间可见
            break;
        }
    }

    // 更新 尾部 通用函数
    private void updateFooter() {    
        // Only REFRESHING and MORE change the footer; in PULL or RELEASE it is left as it was.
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
            footerText.setText(R.string.more_text);
            footerProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the listener for the next page with pageIndex; the footer button and scrolling to the
     * end call this, the pull header does not.
     */
    private void notifyListener() { 
        if (listener != null) {  
            listener.onItemLongClicked(pageIndex); 
        }
    }

    /**
     * Stamps the current time into the header. If the spinner is still showing, it ends the
     * refresh by switching to MORE and starting the closing scroll. If the spinner is already
     * hidden, state is left unchanged.
     */
    public final void onRefreshComplete() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        String time = "最近更新:" + format.format((new Date()));
        headerArrow.setVisibility(View.VISIBLE);
        headerTimeText.setText(time);
        headerText.setVisibility(View.VISIBLE);
        headerTimeText.setVisibility(View.VISIBLE);
        headerArrow.setVisibility(View.VISIBLE);
        headerText.setText(R.string.pull_to_refresh_pull_label);

        if (headerProgress.getVisibility() != View.GONE) { 
            headerProgress.setVisibility(View.GONE); // 视图GONE 隐藏
            state = MORE;//刷新回到more 在这把什么时候回到更新留下为了刷新时候没问题
            // 滚动到指定的位置在指定的时间
            scroller.startScroll(0, 0, 0, -headerHeight, 1000); 
            postInvalidate(); // 无效的更新视图
        }
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    // 设置适配器数据需要
    public final void setGroupAdapter(GroupListAdapter adapter) {
        // Wrapping the group adapter in GroupConnectorAdapter turns groups and children into one
        // flat list. Keeping the wrapper turns on the floating header in dispatchDraw and touch
        // blocking in dispatchTouchEvent.
        groupAdapter = new GroupConnectorAdapter(adapter);
        super.setAdapter(groupAdapter);
    }
    
    public final void setListAdapter(FlatListAdapter adapter) {
        // Does not touch groupAdapter, which alone decides whether the floating header is drawn.
        listAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * The title colour is used for the text and for both side lines.
     */
    public final void setTitle(String title, int titleColor) {
        titleText.setText(title);
        titleText.setTextColor(titleColor);
        titleLineLeft.setBackgroundColor(titleColor);
        titleLineRight.setBackgroundColor(titleColor);
    }

    public final void setBannerData(List listData, BannerListener listener) {
        featuredView.setData(listData, listener);
        featuredView.setVisibility(View.VISIBLE); 
    }

    /**
     * Ends a load-more request by returning to MORE. A code of -1 hides the footer layout and
     * shows only the footer button, which starts a new request when tapped; any other code shows
     * the idle footer. With bottom set to true the footer is removed and marked GONE, which stops
     * scroll-to-end loading.
     */
    public final void finishLoad(boolean bottom, int code) {
        state = MORE;
        if (code == -1) {
            footerButton.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
        } else {
            updateFooter();
        }

        if (bottom == true) {
            removeFooter();
        }
    }

    /**
     * Drops the cached floating header, so the next dispatchDraw gets a fresh view from
     * getGroupView with no push-up offset.
     */
    public final void resetSticky() {
        if (groupAdapter != null) {
            groupAdapter.reset();
        }
        stickyShown = false;
        stickyHeader = null; 
        stickyOffset = 0;
    }

    public final void removeFeaturedView() {
        if (featuredView != null) {
            this.removeHeaderView(featuredView);
        }
    }

    public final void removeHeader() {
        if (featuredView != null) {
            this.removeHeaderView(headerLayout);
        }
    }

    /**
     * Also marks the footer GONE, which onScrollStateChanged reads before starting a load-more
     * request.
     */
    public final void removeFooter() {
        if (footerView != null) {
            this.removeFooterView(footerView);
            footerView.setVisibility(View.GONE);
        }
    }

    public final void removeTitleBar() {
        if (titleBar != null) {
            this.removeHeaderView(titleBar);
        }
    }

    public final boolean isLoading() {
        if (state == REFRESHING) {
            return true;
        }
        return false;
    }

    // 点击更新
    public void onClick(View view) {
        // Moves to REFRESHING whatever the current state, shows the loading footer, then asks the
        // listener for more.
        state = REFRESHING;
        updateFooter();
        notifyListener();
    }

    /**
     * Gives up horizontal drags, so a child such as the banner keeps the gesture. Once a move is
     * more than 30 px sideways from where the finger went down, the list does not intercept.
     * Example: down at x 100 and a move at x 135 gives 35 > 30, so false is returned.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        switch (evt.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownX = (int) evt.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(evt.getX() - touchDownX) > 30.0f) {
                // 横向滑动时不拦截
                return false;
            }
            break;
        }

        return super.onInterceptTouchEvent(evt);
    }

    /**
     * Keeps the scroll window both for the pull gesture, which starts only while row 0 is first
     * visible, and for the end-of-list check.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int totalCount) {
        firstVisibleItem = firstItem;
        visibleItemCount = visibleCount;
        totalItemCount = totalCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
        // A load-more request starts only when scrolling stops in MORE with the last row visible
        // and the footer not GONE. Example: first 10 plus 8 visible equals 18 total.
        if (this.state == MORE && scrollState == SCROLL_STATE_IDLE) {
            if (firstVisibleItem + visibleItemCount == totalItemCount && footerView.getVisibility() != View.GONE) {
                state = REFRESHING;  // 变成更新状态，加载更多
                updateFooter();    
                notifyListener();
            }
        }
    }

    /**
     * Drives the pull states from the distance d, which is the current Y minus touchStartY. MORE
     * goes to PULL when d > 0, and PULL goes to RELEASE when d reaches headerHeight during a touch
     * scroll. Either state falls back when d shrinks. Lifting in PULL hides the header and lifting
     * in RELEASE starts a refresh. The event still reaches ListView afterwards, so normal
     * scrolling goes on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) { // 拖动view的时候注意
        switch (evt.getAction()) {
        case MotionEvent.ACTION_DOWN: // 按下
            // A new touch stops the closing animation, leaving the header padding where it was.
            if (!scroller.isFinished()) { // 判断这个是否已经完成当前的运动
                scroller.abortAnimation(); // 告诉滚动器立即停止计算停留在当前坐标
            }
            if (firstVisibleItem == 0) { 
                if (!touchTracking) {
                    touchStartY = (int) evt.getY();
                    touchTracking = true;
                }
            }
            flipped = false;
            break;

        case MotionEvent.ACTION_UP: // 弹起
        case MotionEvent.ACTION_CANCEL: // 取消

            if (state != REFRESHING && state != MORE) {// 刷新更多
                if (state == PULL) { 
                    state = MORE;
                    updateHeader();
                } else if (state == RELEASE) {
                    state = REFRESHING; // 正在刷新
                    updateHeader();
                    // A refresh request goes out through onItemClicked with pageIndex.
                    if (listener != null) {   
                        listener.onItemClicked(pageIndex);                     
                    }
                }
            }   
			// A lift inside a band as tall as the banner is also passed on to the banner's image
			// group.
			if (evt.getY() < featuredView.getHeight()) { // header touch
				featuredView.getImageGroup().onTouchEvent(evt);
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
            // While refreshing, moves only scroll the list and the header stays fully shown.
            if (state == REFRESHING) {
                break;
            }
            if (touchTracking) {
                if (state == RELEASE) {                
                    // In RELEASE, dropping below headerHeight goes back to PULL, and returning to
                    // or above the start point goes back to MORE.
                    if ((touchY - touchStartY < headerHeight) && (touchY - touchStartY > 0)) { 
                        state = PULL; // 下拉
                        updateHeader();
                    } else if (touchY - touchStartY <= 0) {
                        state = MORE;  // more
                        updateHeader();
                    }
                    // back to more -- 如果估计通过滚动多个因素都会发生这种情况
                } else if (state == PULL) {  
                    // Reaching RELEASE also needs the list to be in a touch scroll rather than a
                    // fling.
                    if (touchY - touchStartY >= headerHeight && scrollState == SCROLL_STATE_TOUCH_SCROLL) { // 拖动 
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
                // Padding follows the finger only while d is within 50 px of headerHeight. With
                // headerHeight 80 that is d from 30 to 130; outside that band the header keeps its
                // last padding.
                if (Math.abs(touchY - touchStartY - headerHeight) <= 50) { // 补50px 下拉的顶部   
                    if (state == PULL) {                       
                        // Shows d pixels of the header: d 50 with height 80 gives padding -30.
                        headerLayout.setPadding(headerLayout.getPaddingLeft(), -1 * headerHeight + (touchY - touchStartY), headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
                        headerLayout.invalidate();// 下拉时动态修改顶部 高度与位置
                    }
                    if (state == RELEASE) {  // 拖动
                        // Beyond the full height, the extra pull becomes top padding: d 110 with
                        // height 80 gives 30.
                        headerLayout.setPadding(headerLayout.getPaddingLeft(), touchY - touchStartY - headerHeight, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
                        headerLayout.invalidate();
                    }
                }
            }
            break;
        }

        return super.onTouchEvent(evt);
    }

    /**
     * Paints the floating header over the list after the rows are drawn. It finds the first row
     * whose bottom is below the top padding and maps its position to a group through groupAdapter.
     * It then draws that group's header view at the top, shifted up when the next group's header
     * reaches it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (groupAdapter == null) { // 首次无更新
            return;
        }

        int childCount = getChildCount();  // 子视图数量
        int position = getFirstVisiblePosition(); // 返回子项最近的位置显示在屏幕。
        int top = getPaddingTop(); // 顶部占用区域

        // 获得所需的浮动标题子
        View headerView = null;
        int i = 0;
        // position advances with i, so after the loop it is the adapter position of the first row
        // still on screen.
        for (; i < childCount; i++, position++) {
            View childView = getChildAt(i);  
            if (childView.getBottom() > top) {
                headerView = childView;  
                break;
            }
        }

        if (headerView == null) {
            i = 0;
        }

        int firstItem = getHeaderViewsCount();
        // Positions outside this range are the added header and footer rows, such as the pull
        // header and banner; no floating header is drawn over them.
        int endItem = getCount() - getFooterViewsCount();

        // out of range
        if (position < firstItem || position >= endItem) {
            stickyShown = false; 
            return;
        }

        // groupPosition is the position in the connector adapter's flat list, with the header rows
        // removed.
        int groupPosition = position - firstItem;
        // 获取显示组信息，如果组数据是不可见的
        PositionInfo groupPositionData = groupAdapter.getPositionInfo(groupPosition);

        int groupId = groupPositionData.type; 
        int groupFirstChildPosition = groupPositionData.groupPosition;        

        // The fields are read before recycle, after which the info object is not used.
        groupPositionData.recycle();

        // 分组行正好在顶部时不显示浮动头
        if (groupId == PositionInfo.GROUP 
                && headerView != null && headerView.getTop() == top) {
            stickyShown = false;
            return;
        }

        // Automatically creates a new view if group position not found in old sticky header.
        // 如果找不到自动创建一个新的视图，组位置在旧的固定头球。
        View stickView = groupAdapter.getGroupAdapter().getGroupView(groupFirstChildPosition, stickyHeader, this);
        // Do something only if it is a new header.
        if (stickView != stickyHeader) {
            // Passing the old floating header as the convert view lets the adapter reuse it. Only
            // a different view is measured and laid out again, sized like the first visible row
            // and placed at the top padding.
            stickyHeader = stickView;   
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) stickyHeader.getLayoutParams();

            if (lp == null) {
                lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, 0);
                stickyHeader.setLayoutParams(lp);
            }
            int widthSpec = getChildMeasureSpec(0, 0, headerView.getWidth());
            int heightSpec = getChildMeasureSpec(0, 0, headerView.getHeight());
            stickyHeader.measure(widthSpec, heightSpec);
            stickyHeader.layout(getPaddingLeft(), top, headerView.getRight(), top + headerView.getHeight());
            stickyHeader.setClickable(true);
        }

        // if there is another sticky header below this.
        if (groupFirstChildPosition != groupAdapter.getGroupAdapter().getGroupCount() - 1) {   
            // The next group's flat position minus groupPosition is the number of rows between
            // them, and adding i turns it into a child index. Example: groupPosition 5 at child 1
            // with the next group at flat 8 gives child 4.
            GroupConnectorAdapter.GroupMetadata gMetadata = (GroupConnectorAdapter.GroupMetadata) groupAdapter.getGroupMetadataList().get(groupFirstChildPosition + 1); // 加一
            int effectiveIndex = gMetadata.flatPosition - groupPosition + i;
            View nView = getChildAt(effectiveIndex);
            // If the next group's header is not among the children, nothing pushes the floating
            // header.
            if (nView != null) {  
                int ntop = nView.getTop() - getDividerHeight();

                // The offset is the overlap between the floating header's bottom and the next
                // header's top less the divider: bottom 60 and next top 45 give an offset of 15.
                stickyOffset = stickyHeader.getBottom() > ntop ? stickyHeader.getBottom() - ntop : 0;  
            } else {
                stickyOffset = 0;    
            }
        } else {
            stickyOffset = 0;
        }

        stickyShown = true; // 标志变量显示
        canvas.save();
        // 被下一个分组头推上去时裁剪
        if (stickyOffset > 0) { // 裁剪
            // The clip is set before the upward shift, so the part that slides above the top
            // padding is not drawn.
            canvas.clipRect(0, top, getWidth(), stickyHeader.getBottom());
        }  // 转换偏移值偏移子
        canvas.translate(0, -stickyOffset);  
        drawChild(canvas, stickyHeader, getDrawingTime());
        canvas.restore();
    }

    /**
     * While the floating header is shown, touches in its visible part (height minus stickyOffset)
     * are consumed here and never reach the rows beneath; an up there clears its pressed state.
     * Touches elsewhere clear any leftover pressed state and redraw.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (groupAdapter != null) {
            float y = event.getY();
            if (stickyShown && y < stickyHeader.getHeight() - stickyOffset) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (stickyHeader.isPressed()) {
                        stickyHeader.setPressed(false);
                    }
                }
                return true;
            } else if (stickyHeader != null && stickyHeader.isPressed()) {
                stickyHeader.setPressed(false);
                invalidate();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Each frame of the closing scroll sets the header's top padding to the scroller's current Y,
     * but only while state is still MORE; in any other state the animation stops.
     */
    @Override
    public void computeScroll() {
        super.computeScroll(); // 计算动画所需的下一步位置
        if (scroller.computeScrollOffset()) { // is the scrolling runing
            int i = scroller.getCurrY(); // this is target y
            if (state == MORE) {
                headerLayout.setPadding(headerLayout.getPaddingLeft(), i, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
                headerLayout.invalidate();
            } else {
                scroller.abortAnimation(); // stop the animation immediately
            }
        }
    }
}
