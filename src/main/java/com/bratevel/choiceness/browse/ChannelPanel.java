/*
 * A vertical panel that wraps one PullGroupListView together with a status text, a retry button
 * and a loading bar, for the page at a given index. The list stays hidden until showContent binds
 * either an ArticleAdapter (style 0) or a grouped DetailAdapter (style 1). Each adapter is created
 * lazily and given the shared read-status map. The panel receives the list and adapter callbacks
 * and forwards them to its PanelListener, or opens URLs itself through intents. setStatus switches
 * between the pull-to-refresh states and the retry and empty prompts.
 */
package com.bratevel.choiceness.browse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.model.ChannelData;
import com.bratevel.choiceness.model.ContentItem;
import com.bratevel.choiceness.reader.WebviewActivity;
import com.bratevel.choiceness.view.BannerListener;
import com.bratevel.choiceness.view.ItemClickListener;
import com.bratevel.choiceness.view.PullGroupListView;
import com.bratevel.view.adapter.ArticleAdapter;
import com.bratevel.view.adapter.DetailAdapter;
import com.bratevel.view.adapter.DetailItemListener;
import com.bratevel.view.adapter.ItemSelectListener;

import java.util.Map;

public final class ChannelPanel extends LinearLayout 
	implements View.OnClickListener, BannerListener, ItemClickListener, ItemSelectListener, DetailItemListener{

	PullGroupListView listView;
	ArticleAdapter listAdapter;
	/**
	 * Passed to whichever adapter is built so it can mark items as read; setData replaces it on an
	 * existing adapter.
	 */
	private Map readStatusMap;

	DetailAdapter detailAdapter;
	
	/**
	 * The page index given to the list; the retry button reports it back as an item click.
	 */
	int index;
	TextView statusText;
	ImageView retryButton;
	ProgressBar loadingBar;
	
	PanelListener listener;
	
	public ChannelPanel(Context c, int index, Map readStatusMap) {
		super(c);
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		View view = LayoutInflater.from(c).inflate(R.layout.panel_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);

		listView = (PullGroupListView) view.findViewById(R.id.payment_list_tv);
		statusText = (TextView) view.findViewById(R.id.empty_text);
		retryButton = (ImageView) view.findViewById(R.id.modify_button);
		loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
		listView.setPageIndex(index);
		listView.setListener(this);
		// Hidden until the first showContent, so only the prompt area shows at first.
		listView.setVisibility(View.GONE);
		retryButton.setOnClickListener(this);

		addView(view, params);
		this.index = index;
		this.readStatusMap = readStatusMap;
	}
	
	private static void setVisible(View v, boolean isvisible) {
		if(isvisible)
			v.setVisibility(View.VISIBLE);
		else
			v.setVisibility(View.GONE);
	}

	/**
	 * Built once on first use; later calls return the same adapter, which keeps the read map it
	 * was given.
	 */
	private DetailAdapter getDetailAdapter() {
		if(detailAdapter == null) {
			detailAdapter = new DetailAdapter(getContext(), listView, this);
			detailAdapter.setReadMap(readStatusMap);
		}
		return detailAdapter;
	}
	
	public void clearAdapter() {
		listView.setAdapter(null);
	}

	
	@Override
	public void onItemSelected(int position) {
		if(listener != null) listener.onSelect(position, null);
	}
	
	// style 0 shows the article list, style 1 the grouped magazine list
	public void showContent(int style, ChannelData data) {
		// The panel switches back from the prompt state only when the list is not visible, which
		// happens before the first content and after setStatus 3 or 4.
		if(this.listView.getVisibility() != View.VISIBLE) {
			setVisible(this.listView, true);
			setVisible(this.retryButton, false);
			setVisible(this.statusText, false);
			setVisible(this.loadingBar, false);
		}
		
		switch(style) {
		case 0:
			if(listAdapter == null) {
				listAdapter = new ArticleAdapter(getContext(), this.listView, this);
				listAdapter.setReadMap(readStatusMap);
				this.listView.setListAdapter(listAdapter);
			}
			listAdapter.setItems(data.getArticles());
			
			// An empty next URL means there are no more pages, so finishLoad(true, 0) marks the
			// end; any other value leaves loading more open.
			if(! data.getNextUrl().equals("")) {
				this.listView.finishLoad(false, 0);
			} else {
				this.listView.finishLoad(true, 0);
			}
			setStatus(0);
			break;

		case 1:
			// The first grouped bind also removes the title bar, and later binds reset the sticky
			// header before attaching the adapter again.
			if(detailAdapter == null) {
				this.listView.setGroupAdapter(getDetailAdapter());
				this.listView.removeTitleBar();
			} else {
				this.listView.resetSticky();
				this.listView.setGroupAdapter(getDetailAdapter());				
			}
			// detailAdapter is non-null here because getDetailAdapter ran in both branches above.
			detailAdapter.setSections(data.getSections());
			this.showItems(data);
			this.listView.onRefreshComplete();
			// The grouped list is always reported as finished, with no more pages to load.
			this.listView.finishLoad(true, 0);
			break;
		}
	}
	
	
	@Override
	public void onItemOpen(ContentItem item) {
		if(listener != null) listener.onEntryClick(item);
	}
	
	
	public void showItems(ChannelData data) {
		// The banner area is filled only when there is at least one banner; otherwise the featured
		// view is removed.
		if(data != null && data.getBanners() != null && data.getBanners().size() > 0) {
			this.listView.setBannerData(data.getBanners(), this);
		} else {
			this.listView.removeFeaturedView();
		}
	}
	
	
	public void setListener(PanelListener listener) {
		this.listener = listener;
	}


	@Override
	public void onUrlOpen(String url) {
		// Hands the URL to whatever external app Android picks for the data and MIME type set
		// below.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setDataAndType(uri, "video/mp4");
		intent.setDataAndType(uri, "video/3gp");
		getContext().startActivity(intent);
	}


	public void updateHeader(String title, int color) {
		this.listView.setTitle(title, color);
	}


	/**
	 * Needs the matching adapter to exist already, which means showContent must have run with that
	 * style. In detail mode the group adapter is attached again after resetting the sticky header,
	 * so its rows redraw with the new map.
	 */
	public void setData(Map readStatusMap, boolean isDetail) {
		if(isDetail) {
			detailAdapter.setReadMap(readStatusMap);
			this.listView.resetSticky();
			this.listView.setGroupAdapter(detailAdapter);
		} else {
			this.listAdapter.setReadMap(readStatusMap);
			this.listAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onPositionSelected(int position) {
		if(listener != null) listener.onSelect(position, null);
	}


	@Override
	public void onTopicOpen(String url) {
		Intent intent = new Intent();
		// The action string is the same value as Intent.ACTION_VIEW, so any app that can view the
		// URI may handle it.
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		getContext().startActivity(intent);
	}


	public boolean isLoading() {
		return this.listView.isLoading();
	}


	// 0: refresh done, 1: load failed, 2: refresh done and nothing more to load,
	// 3: show retry prompt, 4: show empty prompt
	public void setStatus(int status) {
		switch(status) {
		case 0:
			listView.onRefreshComplete();
			break;			
		case 1:
			listView.finishLoad(false, -1);
			break;			
		case 2:
			listView.onRefreshComplete();
			listView.finishLoad(true, 0);
			break;			
		case 3:
			// INVISIBLE instead of GONE keeps the list's space; showContent later sees it as not
			// visible and restores the normal view.
			listView.setVisibility(View.INVISIBLE);
			setVisible(this.retryButton, true);
			setVisible(this.statusText, true);
			setVisible(this.loadingBar, false);
			statusText.setText(R.string.prompt_retry);
			break;
		case 4:
			this.listView.setVisibility(View.INVISIBLE);
			setVisible(this.retryButton, false);
			setVisible(this.statusText, true);
			setVisible(this.loadingBar, false);
			this.statusText.setText(R.string.prompt_loading);
			break;
		}
	}


	@Override
	public void onSpecialOpen(String url) {
		// Opens the URL in the app's own WebviewActivity, passing it under the "targetUrl" extra.
		Intent intent = new Intent(getContext(), WebviewActivity.class);
		intent.putExtra("targetUrl", url);
		getContext().startActivity(intent);
	}


	public void scrollToPosition(int position) {
		// Scrolls so that the item sits 30 pixels below the top of the list.
		this.listView.setSelectionFromTop(position, 30);
	}


	@Override
	public void onItemClicked(int position) {
		// A click is reported as state 0 and a long click as state 1, both with the same position.
		if(listener != null) listener.onAction(position, 0);
	}


	@Override
	public void onItemLongClicked(int position) {
		if(listener != null) listener.onAction(position, 1);
	}


	@Override
	public void onClick(View v) {
		// A retry switches to the loading prompt and reports the panel's own index as a state-0
		// action, the same call a normal item click makes.
		setVisible(retryButton, false);
		setVisible(statusText, true);
		setVisible(loadingBar, true);
		statusText.setText(R.string.prompt_loading);
		onItemClicked(index);
	}

}
