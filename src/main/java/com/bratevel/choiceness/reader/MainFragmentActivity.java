/*
 * Runs the reader's main screen: a MenuDrawer side menu wraps a ViewPager that holds one
 * ChannelPanel per channel, and favorites, app-recommendation and settings fragments are laid over
 * the pager when those menu entries are picked. onCreate wires the views and broadcast receivers,
 * then loadReadState sets the starting mode, starts InitDataTask and loads the read-status map.
 * The channels list, the pageFragments list and the ArticleManager page store are addressed by the
 * same position index. currentMode records which of the four menu modes is showing and decides
 * which overlay fragment is added or removed. The static helpers at the end take the activity as a
 * parameter so background tasks and handlers can be started without an instance method.
 */
package com.bratevel.choiceness.reader;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.model.Channel;
import com.bratevel.choiceness.model.ChannelData;
import com.bratevel.choiceness.model.ChannelItem;
import com.bratevel.choiceness.model.ChannelMode;
import com.bratevel.choiceness.model.ContentItem;
import com.bratevel.choiceness.browse.AppListFragment;
import com.bratevel.choiceness.browse.CategoryListener;
import com.bratevel.choiceness.browse.ChannelPanel;
import com.bratevel.choiceness.browse.FavoritesFragment;
import com.bratevel.choiceness.browse.PanelListener;
import com.bratevel.choiceness.browse.SettingsFragment;
import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.content.UpdateCheckThread;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.AppPrefs;
import com.bratevel.choiceness.parser.DataParser;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.choiceness.view.ToastWithSound;
import com.bratevel.reader.util.TaskRunner;
import com.bratevel.view.adapter.AdapterCallback;
import com.bratevel.view.adapter.ChannelAdapter;

public class MainFragmentActivity extends FragmentActivity implements
		View.OnClickListener, PanelListener, CategoryListener,AdapterCallback {
	/**
	 * Time in milliseconds of the back press that last showed the exit toast; a second press
	 * within 2000 ms of it exits.
	 */
	private long lastBackPressTime;
	/**
	 * 频道面板基本组成 频道标题ID， 频道面板集合，频道集合， 当前模式， 侧边菜单， 侧边标题
	 */
	private ViewPager viewPager;
	private PageChangeListener pageChangeListener;
	private ChannelPagerAdapter pagerAdapter;
	/**
	 * One panel per channel at the same index as channels; filled by setupPager and emptied by
	 * clearChannels.
	 */
	ArrayList<ChannelPanel> pageFragments = new ArrayList();
	ArrayList<Channel> channels = new ArrayList();

	/**
	 * Null until loadReadState sets READENTRY; while null, onChannelSelected does nothing and
	 * onAttachFragment removes any fragment that attaches.
	 */
	private ChannelMode currentMode;
	MenuDrawer menuDrawer;
	ArticleManager articleManager;
	/**
	 * When non-null, these ads are attached to every cached page in refreshChannels.
	 */
	ArrayList ads;
	DataParser dataParser;
	FileUtils fileUtils;

	private StatusReceiver statusReceiver;
	private FavoritesFragment collectFragment;
	private SettingsFragment settingFragment;
	private AppListFragment recommendFragment;

	/**
	 * Read-status map loaded from the read-map file; handed to each panel when it is built and
	 * reloaded from the file on return from ContentActivity.
	 */
	private Map readStatusMap;

	TextView titleView;
	private ImageView menuButton;
	private ImageView mainGuideView;
	private ImageView favGuideView;
	private ImageView favButton;
	private ListView channelList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuDrawer = MenuDrawer.attach(this);
		menuDrawer.setContentView(R.layout.activity_main);
		menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
		// ******************************************
		statusReceiver = new StatusReceiver(this);
		// The same receiver is registered for two actions; the single unregisterReceiver in
		// onDestroy drops both registrations.
		registerReceiver(this.statusReceiver, new IntentFilter(
				"mobile_bratevel_choiceness"));
		registerReceiver(this.statusReceiver, new IntentFilter(
				"mobile_bratevel_version"));
		// ******************************************
		View menuView = getLayoutInflater().inflate(R.layout.main_menu, null);
		channelList = (ListView) menuView
				.findViewById(R.id.channel_menu_group);
		menuDrawer.setMenuView(menuView);
		// ******************************************
		viewPager = (ViewPager) findViewById(R.id.channel_viewpager);
		titleView = (TextView) findViewById(R.id.channel_title_text);
		menuButton = (ImageView) findViewById(R.id.channel_title_more);
		mainGuideView = (ImageView) findViewById(R.id.channel_title_guide);
		favButton = (ImageView) findViewById(R.id.channel_title_delete);
		favGuideView = (ImageView) findViewById(R.id.channel_title_fav_guide);
		menuButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		mainGuideView.setOnClickListener(this);
		favGuideView.setOnClickListener(this);
		SharedPreferences guidePrefs = getSharedPreferences("GuideStatus",
				MODE_PRIVATE);
		// Defaults to true, so the guide shows until its click handler stores false through
		// AppPrefs.
		if (guidePrefs.getBoolean("main_guide_status", true) == true) {
			mainGuideView.setVisibility(View.VISIBLE);
		} else {
			mainGuideView.setVisibility(View.GONE);
		}
		// ******************************************
		articleManager = ArticleManager.getInstance(this.getApplicationContext());
		fileUtils = this.articleManager.getFileCache();
		dataParser = this.articleManager.getJsonParser();
		// Must come after fileUtils is assigned, because loadReadState reads the map through it.
		loadReadState();
		ArticleManager.logEnabled = false;
	}


	/**
	 * 清理资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(statusReceiver);
		clearChannels();
		currentMode = null;
		ads = null;
		collectFragment = null;
		settingFragment = null;
		recommendFragment = null;
		statusReceiver = null;
		pagerAdapter = null;
		pageChangeListener = null;
	}

	/**
	 * 保存状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 页面停止时执行方法
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 获取指定频道
	 */
	public final Channel getChannel(final int i) {
		// Returns null for any index outside the list; with 3 channels, i = 3 or i = -1 both give
		// null.
		if (i >= 0 && i <= this.channels.size() - 1) {
			return (Channel) this.channels.get(i);
		}
		return null;
	}

	/**
	 * 刷新频道
	 */
	public final void refreshChannels() {
		for (int i = 0; i < this.channels.size(); i++) {
			Channel channel = getChannel(i);
			// For each channel the cached page is tagged with the channel id and given the ads,
			// stored back through setPage and rendered; a null page is still stored and makes
			// setPageContent show status 4.
			ChannelData data = this.articleManager.getCachedPage(channel);
			if (data != null) {
				data.setChannelId(channel.getId());
				if (this.ads != null) {
					DataParser.attachAd(data, this.ads);
				}
			}
			this.articleManager.setPage(data, -1);
			setPageContent(data, i);
		}
		// Message 19 goes to dataHandler after every refresh until disablePrefetch clears
		// shouldPrefetch.
		if (this.shouldPrefetch) {
			this.dataHandler.sendEmptyMessage(19);
		}
	}

	/**
	 * Starts true; only disablePrefetch sets it false.
	 */
	boolean shouldPrefetch = true;

	/**
	 * 刷新指定position的内容
	 */
	@Override
	public final void onAction(final int index, int state) {
		ToastWithSound.isNetworkAvailable(this.getApplicationContext());
		// A missing page or state 0 starts a full ChannelRefreshTask; any other state on a loaded
		// page starts ChannelNextPageTask. For example, index 2 with data and state 1 runs the
		// next-page task for that data. Either task starts only when markOnce returns true for the
		// channel id.
		ChannelData data = getChannelData(index);
		if ((data == null) || (state == 0)) {
			Channel channel = getChannel(index);
			if (this.articleManager.markOnce(channel.getId())) {
				TaskRunner.execute(new ChannelRefreshTask(this, channel,
						index));
			}
		} else if (this.articleManager.markOnce(data.getChannelId())) {
			TaskRunner.execute(new ChannelNextPageTask(this, index, data));
		}
	}

	/**
	 * 打开当前频道中的指定内容
	 */
	@Override
	public final void onSelect(int position, final Object obj) {
		String loadStatus = null;
		// Uses the pager's current page, not a caller-supplied index, to find the panel and its
		// data. If the panel is idle but has no page data, nothing happens.
		int index = this.viewPager.getCurrentItem();
		ChannelPanel panel = getPageFragment(index);
		if (!panel.isLoading()) {
			ChannelData pageData = getChannelData(index);
			if (pageData != null) {
				// Status "0" when the next URL is null or empty, so ismoredata is true only for a
				// non-empty next URL.
				loadStatus = "1";
				if (pageData.getNextUrl() == null) {
					loadStatus = "0";
				} else if (pageData.getNextUrl().equals("")) {
					loadStatus = "0";
				}
				String channelId = pageData.getChannelId();
				Intent intent = new Intent(this, ContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putString("channel", channelId);
				bundle.putBoolean("ismoredata", !"0".equals(loadStatus));
				bundle.putInt("index", index);
				if (obj != null) {
					// A non-null obj must be an Article or the cast throws ClassCastException;
					// with null no "obj" extra is sent.
					bundle.putSerializable("obj", (Article) obj);
				}
				intent.putExtras(bundle);
				// Request code 0; the reply is handled in onActivityResult.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.in_from_left);
				return;
			}
		} else {
			showToast("当前正在截入更多数据中");
		}
	}

	/**
	 * 设置指定对象状态
	 */
	public final void setAdapterItemState(int index, boolean state) {
		if (channelAdapter != null) {
			channelAdapter.setItemState(index, state);
		}
	}

	/**
	 * 打开指定条目
	 */
	@Override
	public final void onEntryClick(ContentItem contentItem) {
		// Copies the ContentItem fields into a new Article and opens it at position 0 of the
		// current channel; a null item opens with no Article.
		int resultIndex = 0;
		Article article;
		if (contentItem == null) {
			article = null;
		} else {
			article = new Article();
			article.setId(contentItem.getId());
			article.setTitle(contentItem.getTitle());
			article.setSource(contentItem.getSource());
			article.setTime(contentItem.getTime());
			article.setSummary(contentItem.getSummary());
			article.setAuthor(contentItem.getAuthor());
			article.setFullDataUrl(contentItem.getFullDataUrl());
			article.setChannel(contentItem.getChannel());
			article.setImgUrl(contentItem.getImageUrl());
		}
		onSelect(resultIndex, article);
	}

	/**
	 * 按频道数据显示页面内容，无数据时设置状态
	 */
	public final void setPageContent(ChannelData channelData, int index) {
		ChannelPanel pageFragment = getPageFragment(index);
		// Null data sets status 4; multi-section "1" renders in mode 1 and any other value in mode
		// 0.
		if (channelData == null) {
			pageFragment.setStatus(4);
		} else if (channelData.getMultiSection().equals("1")) {
			pageFragment.showContent(1, channelData);
		} else {
			pageFragment.showContent(0, channelData);
		}

	}
	
	
	/**
	 * 切换菜单选中的模式
	 */
	@Override
	public final void onChannelSelected(ChannelItem channelItem) {
		// First removes the overlay of the current mode when the selected item has a different
		// mode, then adds the overlay for the new mode only if it is not already current, so
		// picking the same mode twice does not add a fragment twice.
		int k = MenuDrawer.TOUCH_MODE_FULLSCREEN;
		if (this.currentMode != null) {
			boolean guideState;
			SharedPreferences guidePref;
			switch (this.currentMode) {
			case COLLECT:
				if ((collectFragment != null) && (channelItem != null)
						&& (channelItem.getMode() != this.currentMode)) {
					removeFragment(collectFragment);
					FavoritesFragment.setUncheckedIcon(this.favButton);
				}
				// The favorites button and its guide are hidden here even when favorites is picked
				// again; the second switch shows them again for COLLECT.
				this.favGuideView.setVisibility(View.GONE);
				this.favButton.setVisibility(View.GONE);
				break;
			case RECOMMEND:
				if ((this.recommendFragment != null) && (channelItem != null)) {
					if (channelItem.getMode() != currentMode) {
						removeFragment(recommendFragment);
					}
				}
				break;
			case SETTING:
				if ((settingFragment != null) && (channelItem != null)) {
					if (channelItem.getMode() != currentMode) {
						removeFragment(settingFragment);
					}
				}
				break;
			}

			if ((channelItem != null) && (channelItem.getTitle() != null)) {
				switch (channelItem.getMode()) {
				case COLLECT:
					menuDrawer.setTouchMode(k);
					if (this.currentMode != ChannelMode.COLLECT) {
						if (this.collectFragment == null) {
							collectFragment = new FavoritesFragment();
						}
						addFragment(collectFragment);
					}
					this.currentMode = ChannelMode.COLLECT;
					this.favButton.setVisibility(View.VISIBLE);
					guidePref = getSharedPreferences("GuideStatus",
							MODE_PRIVATE);
					// Shows the favorites guide until its click handler stores false.
					guideState = guidePref.getBoolean("fav_guide_status", true);
					if (guideState == true) {
						this.favGuideView.setVisibility(View.VISIBLE);
					} else {
						this.favGuideView.setVisibility(View.GONE);
					}
					break;
				case RECOMMEND:
					menuDrawer.setTouchMode(k);
					if (this.currentMode != ChannelMode.RECOMMEND) {
						if (this.recommendFragment == null) {
							recommendFragment = new AppListFragment();
							recommendFragment.setCategoryListener(this);
						}
						addFragment(recommendFragment);
					}
					currentMode = ChannelMode.RECOMMEND;
					break;
				case READENTRY:
					// Only the first channel keeps full-screen drag; for index 2, for example, the
					// mode becomes TOUCH_MODE_NONE and the drawer opens only through the menu
					// button or back key.
					if (channelItem.getIndex() != 0) {
						k = MenuDrawer.TOUCH_MODE_NONE;
					}
					menuDrawer.setTouchMode(k);
					this.currentMode = ChannelMode.READENTRY;
					// Jumps to the page without the smooth-scroll animation.
					viewPager.setCurrentItem(channelItem.getIndex(), false);
					break;
				case SETTING:
					menuDrawer.setTouchMode(k);
					if (this.currentMode != ChannelMode.SETTING) {
						if (this.settingFragment == null) {
							this.settingFragment = new SettingsFragment();
						}
						addFragment(this.settingFragment);
					}
					this.currentMode = ChannelMode.SETTING;
					break;
				}

				// The title bar and the drawer close run for every mode, after the overlay change.
				onCategorySelected(channelItem.getTitle());
				menuDrawer.closeMenu();
			}

		}

	}

	/**
	 * 设置标题文字
	 */
	@Override
	public final void onCategorySelected(String categoryName) {
		titleView.setText(categoryName);
	}

	/**
	 * 创建侧边菜单的频道列表
	 */
	protected final void buildChannelMenu(ArrayList channels) {
		// The adapter is built once and then reused; the item list is rebuilt on every call.
		if (this.channelAdapter == null) {
			this.channelAdapter = new ChannelAdapter(this, this,
					this.channelList);
			this.channelList.setAdapter(this.channelAdapter);
		}
		ArrayList items = new ArrayList();
		int index = 0;
		Iterator iterator = channels.iterator();
		ChannelItem channelItem;
		Channel channel;
		// Channel rows get indices 0 to n-1 in READENTRY mode, and three fixed rows follow with
		// -1, -2 and -3. For 4 channels that gives 7 rows: 0 to 3, then favorites, recommendations
		// and settings.
		while (iterator.hasNext()) {
			channel = (Channel) iterator.next();
			channelItem = new ChannelItem();
			channelItem.setIndex(index);
			channelItem.setTitle(channel.getTitle());
			channelItem.setImage(channel.getImage());
			channelItem.setMode(ChannelMode.READENTRY);
			items.add(channelItem);
			index++;
		}
		channelItem = new ChannelItem();
		channelItem.setTitle("我的收藏");
		channelItem.setImage("image_channel_favious.png");
		channelItem.setIndex(-1);
		channelItem.setMode(ChannelMode.COLLECT);
		items.add(channelItem);
		channelItem = new ChannelItem();
		channelItem.setIndex(-2);
		channelItem.setTitle("应用推荐");
		channelItem.setImage("image_channel_recommand.png");
		channelItem.setMode(ChannelMode.RECOMMEND);
		items.add(channelItem);
		channelItem = new ChannelItem();
		channelItem.setIndex(-3);
		channelItem.setTitle("设置");
		channelItem.setImage("image_channel_setting.png");
		channelItem.setMode(ChannelMode.SETTING);
		items.add(channelItem);
		channelAdapter.setItems(items);
	}

	/**
	 * 获取指定页面的频道数据
	 */
	public final ChannelData getChannelData(int index) {
		// Pages are looked up in the ArticleManager by pager index, so they must be stored at the
		// same index as their panel.
		return this.articleManager.getPage(index);
	}

	/**
	 * 清空频道和页面
	 */
	public final void clearChannels() {
		// Empties panels, channels and the article cache; the pager adapter and listener are kept
		// for reuse.
		pageFragments.clear();
		channels.clear();
		this.articleManager.clearCache();
	}

	/**
	 * 设置指定页面的状态
	 */
	public final void setPageStatus(int index, int state) {
		ChannelPanel pageFragment = getPageFragment(index);
		pageFragment.setStatus(state);
	}

	/**
	 * 创建频道页面
	 */
	protected final void setupPager(ArrayList channels) {
		// The loop count comes from the parameter, but each channel is read from the field through
		// getChannel, so both must hold the same channels in the same order.
		for (int i = 0; i < channels.size(); i++) {
			Channel channel = getChannel(i);
			ChannelPanel panel = new ChannelPanel(this, i, readStatusMap);
		
			if (channel.getFocusImages().equals("0")) {
				// Colors are picked by i - 1, so the first channel passes -1.
				panel.updateHeader(channel.getTitle(),
						AppPaths.getColor(i - 1));
			}
			panel.setListener(this);
			panel.clearAdapter();
			pageFragments.add(panel);
		}
		// The adapter and listener are created once, but setAdapter runs on every call so the
		// pager picks up the rebuilt panel list.
		if (this.pagerAdapter == null) {
			this.pagerAdapter = new ChannelPagerAdapter(this);
		}
		this.viewPager.setAdapter(this.pagerAdapter);
		if (this.pageChangeListener == null) {
			this.pageChangeListener = new PageChangeListener(this);
		}
		this.viewPager.setOnPageChangeListener(this.pageChangeListener);
	}

	public final ChannelPanel getPageFragment(int position) {
		// No bounds check; a bad position throws IndexOutOfBoundsException from ArrayList.get.
		return (ChannelPanel) this.pageFragments.get(position);
	}
	
	/**
	 * 加载指定资源 未读列表
	 */
	final void loadReadState() {
		// Leaves an existing mode unchanged; only a null mode becomes READENTRY.
		if (currentMode ==null) {
			currentMode = ChannelMode.READENTRY; 
		}
		TaskRunner.execute(new InitDataTask(this));
		this.readStatusMap = this.fileUtils.loadMap(AppPaths.getIsReadMapPath());
	}
	
	/**
	 * 返回时刷新当前页面的阅读状态
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled, and those need extras holding "position"; the map is
		// reloaded from the file before it is given to the panel.
		if (resultCode == RESULT_OK) {
			int position = data.getExtras().getInt("position");
			if (this.pageFragments.size() > 0) {
				int index = this.viewPager.getCurrentItem();
				ChannelData channelData = getChannelData(index);
			
				this.readStatusMap = 
						this.fileUtils.loadMap(AppPaths.getIsReadMapPath());
				ChannelPanel pageFragment = getPageFragment(index);
				if ((channelData != null)
						&& (channelData.getMultiSection().equals("0"))) {
					pageFragment.setData(this.readStatusMap, false);
					// A single-section page scrolls to the returned position plus 2, so position 5
					// scrolls to row 7; a multi-section page only gets the new map.
					int itemIndex = position + 2;
					pageFragment.scrollToPosition(itemIndex);
				} else if ((channelData != null)
						&& (channelData.getMultiSection().equals("1"))) {
					pageFragment.setData(this.readStatusMap, true);
				}

			}

		}

	}

	private ChannelAdapter channelAdapter;
	
	private void showToast(String sentence) {
		// Pads the message with eight spaces on each side.
		StringBuilder toastString = new StringBuilder();
		toastString.append("        ");
		toastString.append(sentence);
		toastString.append("        ");
		Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 未选择模式时移除附加的页面
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments that attach before loadReadState sets currentMode are removed at once. This
		// includes fragments the framework restores during super.onCreate.
		if (this.currentMode == null) {
			removeFragment(fragment);
		}
	}
	
	private void addFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Overlays go into channel_entry_parent; commit schedules the change rather than running
		// it at once.
		fragmentTransaction.add(R.id.channel_entry_parent, fragment);
		fragmentTransaction.commit();
	}

	private void removeFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.remove(fragment);
		fragmentTransaction.commit();
	}

	/**
	 * 回退键的关闭项目
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always returns true. The first press opens the drawer; with the drawer open, a
			// press more than 2000 ms after the last toast shows the toast again, and a closer one
			// exits. For example, a toast at t = 10000 and a press at 11500 exits, while a press
			// at 12500 shows the toast again.
			if (!menuDrawer.isMenuVisible()) {
				menuDrawer.openMenu();
			} else if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
				showToast("再按一次退出程序");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// Logging is switched back on and ExitTask is started before the activity
				// finishes.
				ArticleManager.logEnabled = true;
				new ExitTask(this).start();
				this.finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channel_title_more:
			if (menuDrawer.isMenuVisible()) {
				menuDrawer.closeMenu();
			} else {
				// Before the drawer opens, the adapter is told to set item -1 to true.
				setAdapterItemState(-1, true);
				menuDrawer.openMenu();
			}
			break;
		case R.id.channel_title_guide:
			// The guide flag is stored as false so the guide stays hidden on later launches.
			AppPrefs.setMainGuideStatus(this, false);
			mainGuideView.setVisibility(View.GONE);
			break;
		case R.id.channel_title_fav_guide:
			AppPrefs.setFavGuideStatus(this, false);
			this.favGuideView.setVisibility(View.GONE);
			break;
		case R.id.channel_title_delete:
			// Edit mode can only be toggled once the favorites fragment exists.
			if (collectFragment != null) {
				this.collectFragment.toggleEditMode(this.favButton);
			}
			break;

		}

	}
	
	
	 /**
	  * The handlers are built when the activity is constructed and each holds this activity;
	  * updateHandler is the one given to UpdateCheckThread.
	  */
	 Handler updateHandler = new MainHandler(this);
	 Handler dataHandler = new MoreDataHandler(this);
	 Handler entryHandler = new EntryHandler(this);
	 UpdateCheckThread updateCheckThread;

	/**
	 * 加载指定位置的频道
	 */
	static void loadChannel(MainFragmentActivity activity, int index) {
		Channel channel = activity.getChannel(index);
		// The load starts only when markOnce returns true for the channel id.
		if (activity.articleManager.markOnce(channel.getId())) {
			TaskRunner.execute(new ChannelLoadTask(activity, channel, index));
		}
	}

	static void disablePrefetch(MainFragmentActivity activity) {
		// Stops refreshChannels from sending its prefetch message.
		activity.shouldPrefetch = false;
	}

	/**
	 * 只启动一次版本检查
	 */
	static void startUpdateCheck(MainFragmentActivity activity) {
		// At most one update check starts per activity instance, because the thread field is set
		// before it runs.
		if (activity.updateCheckThread == null) {
			activity.updateCheckThread = new UpdateCheckThread(
					activity.getApplicationContext(), activity.updateHandler);
			TaskRunner.execute(activity.updateCheckThread);
		}
	}

	static void syncChannels(MainFragmentActivity activity) {
		// Each call starts a new ChannelSyncTask, with no check against one already running.
		TaskRunner.execute(new ChannelSyncTask(activity));
	}

}
