/*
 * Shows the app list with two category tabs placed in a list header. On creation it parses the
 * cached JSON from the app push file into a recommended list (app_type 2) and a magazine list (any
 * other type), shows the recommended list if it has entries, and then starts a FetchAppListTask
 * whose result comes back through uiHandler. Icons missing from disk are downloaded by imageLoader
 * and reported to onResult. The destroyed flag is shared with the background task and with
 * onResult, so results that arrive after onDestroy has nulled the views are dropped.
 */
package com.bratevel.choiceness.browse;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.model.AppItem;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.reader.util.LoadListener;
import com.bratevel.reader.util.StringLoader;
import com.bratevel.reader.util.TaskRunner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppListFragment extends Fragment implements
		View.OnClickListener, LoadListener {

	ImageView refreshButton;
	ProgressBar loadingBar;

	private View headerView;
	private ImageView recommendTab;
	private ImageView magazineTab;
	private ListView listView;

	AppListAdapter adapter;
	StringLoader imageLoader;

	/**
	 * Both lists are filled in place by parseAppList, and the tab clicks switch the adapter
	 * between them.
	 */
	ArrayList recommendList;
	ArrayList magazineList;
	/**
	 * Read from the fetch thread in FetchAppListTask, set to true in onDestroy, and reset to false
	 * by startLoading.
	 */
	boolean destroyed = false;
	ArticleManager dataSource;
	/**
	 * While this is non-null, later startLoading calls do not start a second fetch.
	 */
	Runnable loadTask;

	private CategoryListener categoryListener;
	private FileUtils fileUtils;

	public Handler uiHandler = new AppListHandler(this);

	private void startLoading() {
		// The spinner appears only when there is nothing to show, so a cached list stays visible
		// while it is refreshed.
		if (adapter.getCount() == 0)
			loadingBar.setVisibility(View.VISIBLE);
		destroyed = false;

		if (loadTask == null) {
			loadTask = new FetchAppListTask(this);
			TaskRunner.execute(loadTask);
		}
	}

	/**
	 * Category 1 selects the magazine tab and any other value selects the recommended tab; a null
	 * list leaves the tabs and the adapter unchanged.
	 */
	void showCategory(ArrayList items, int category) {
		if (items != null) {
			if (category == 1) {
				recommendTab.setSelected(false);
				magazineTab.setSelected(true);
			} else {
				recommendTab.setSelected(true);
				magazineTab.setSelected(false);
			}
			adapter.setItems(items);
		}
	}

	public final void setCategoryListener(final CategoryListener listener) {
		categoryListener = listener;
	}

	public void onResult(String path, String url) {
		// 图标下载完成时页面已关闭
		if (destroyed)
			return;
		// Finds the icon view that the adapter tagged with this URL; if no visible row has that
		// tag, nothing is updated here.
		ImageView imageView = (ImageView) listView.findViewWithTag(url);
		if (imageView != null)
			imageView.setImageBitmap(AppPaths.decodeBitmap(path));
	}

	/**
	 * Expects a JSON array of objects and sorts each one into a list by its app_type. A null
	 * string leaves both lists untouched.
	 */
	public void parseAppList(String json, ArrayList recommendList,
			ArrayList magazineList) {
		if (json == null)
			return;

		try {
			JSONArray rootAry = new JSONArray(json);
			// The lists are cleared only after the text parses as an array, so text that is not an
			// array keeps the previous contents.
			recommendList.clear();
			magazineList.clear();

			for (int j = 0; j < rootAry.length(); j++) {
				JSONObject appObj = rootAry.getJSONObject(j);

				AppItem item = new AppItem();
				item.setName(appObj.optString("app_name"));
				item.setIcon(appObj.optString("app_ico"));
				item.setContent(appObj.optString("app_content"));
				item.setUrl(appObj.optString("app_url"));
				// getInt throws when app_type is missing or not a number, which sends control to
				// the catch with both lists only partly filled; the text fields use optString, so
				// a missing one is just empty.
				item.setType(appObj.getInt("app_type"));

				if (item.getType() == 2) {
					recommendList.add(item);
				} else {
					magazineList.add(item);
				}
			}

		} catch (Exception ex) {
			// Any parse failure deletes the cached file, so the same text is not read again on the
			// next start.
			fileUtils.deleteRecursively(AppPaths.getAppPushFilePath());
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.app_refresh:
			view.setVisibility(View.GONE);
			startLoading();
			break;
		case R.id.recommend_tab:
			// The number passed to showCategory matches the app_type used for that list in
			// parseAppList.
			showCategory(recommendList, 2);
			if (categoryListener != null)
				categoryListener.onCategorySelected("应用推荐");
			break;
		case R.id.magazine_tab:
			showCategory(magazineList, 1);
			if (categoryListener != null)
				categoryListener.onCategorySelected("杂志系列");
			break;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the fragment is restored from saved state, it creates no view at all.
		if (savedInstanceState != null)
			return null;
		View view = inflater.inflate(R.layout.app_layout, null);

		recommendList = new ArrayList();
		magazineList = new ArrayList();

		listView = (ListView) view.findViewById(R.id.apps_list);
		refreshButton = (ImageView) view.findViewById(R.id.app_refresh);
		loadingBar = (ProgressBar) view.findViewById(R.id.app_loading);
		refreshButton.setOnClickListener(this);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.category_tab, null);

		recommendTab = (ImageView) headerView.findViewById(R.id.recommend_tab);
		magazineTab = (ImageView) headerView.findViewById(R.id.magazine_tab);

		recommendTab.setOnClickListener(this);
		magazineTab.setOnClickListener(this);

		this.headerView = headerView;
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);

		imageLoader = new StringLoader(this);
		adapter = new AppListAdapter(this, getActivity());
		listView.setAdapter(adapter);

		dataSource = ArticleManager.getInstance(getActivity()
				.getApplicationContext());
		fileUtils = dataSource.getFileCache();
		String json = fileUtils.readFile(AppPaths.getAppPushFilePath());
		// The cached copy is parsed first, so the screen has content before the network fetch
		// returns.
		parseAppList(json, recommendList, magazineList);

		if (recommendList != null && recommendList.size() > 0) {
			showCategory(recommendList, 2);
		}
		// The fetch runs even when the cache was parsed, so the list is refreshed from the
		// network.
		startLoading();

		return view;
	}

	public void onDestroy() {
		super.onDestroy();
		// The flag is set before the fields are nulled, so background results checked against it
		// skip views that no longer exist.
		destroyed = true;

		loadingBar = null;
		refreshButton = null;
		recommendTab = null;
		magazineTab = null;
		headerView = null;
		listView = null;
		adapter = null;
		imageLoader = null;
		recommendList = null;
		magazineList = null;
		categoryListener = null;
	}

}
