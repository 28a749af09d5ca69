/*
 * Shows the saved favorite articles in a PullGroupListView with its title bar, featured view,
 * header and footer removed. onCreateView starts a FavoritesLoader on TaskRunner. The loader fills
 * favoriteMap and favoriteItems and then signals handler, a FavoritesHandler, to bind the items or
 * show the empty prompt. Deleting an item removes it from the map and deletes its files. onDetach
 * writes the map back, or removes the map file when every favorite has been deleted. Selecting an
 * item opens ContentActivity on the full list.
 */
package com.bratevel.choiceness.browse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.DataParser;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.choiceness.reader.ContentActivity;
import com.bratevel.choiceness.view.PullGroupListView;
import com.bratevel.reader.util.TaskRunner;
import com.bratevel.view.adapter.ArticleAdapter;
import com.bratevel.view.adapter.ItemDeleteListener;
import com.bratevel.view.adapter.ItemSelectListener;

import java.util.ArrayList;
import java.util.Map;

public final class FavoritesFragment extends Fragment implements ItemDeleteListener, ItemSelectListener {
	
	private PullGroupListView listView;
	ArticleAdapter adapter;
	TextView emptyText;
	ImageView checkIcon;
	ProgressBar progressBar;
	
	DataParser dataParser;
	FileUtils favoriteStore;
	/**
	 * Keyed by article id. It is loaded on the worker thread, changed on the UI thread by
	 * deletions, and saved in onDetach.
	 */
	Map favoriteMap;
	ArrayList<Article> favoriteItems;
	
	
	public Handler handler = new FavoritesHandler(this);
	
	
	@Override
	public void onItemSelected(int position) {
		Intent detailIntent = new Intent(getActivity(), ContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("channel", "我的收藏");
		// The whole list goes along with the position, so the reader gets every favorite and not
		// just the selected one.
		bundle.putSerializable("lists", favoriteItems);
		bundle.putBoolean("isreadLocal", true);
		detailIntent.putExtras(bundle);
		startActivity(detailIntent);
	
	}
	
	public static void setUncheckedIcon(ImageView view) {
		view.setImageResource(R.drawable.btn_class_edit);
	}
	
	/**
	 * notifyDataSetChanged redraws every row, so each one shows or hides its edit controls to
	 * match the new mode.
	 */
	public void toggleEditMode(ImageView view) {
		if (adapter.isEditMode()) {
			adapter.setEditMode(false);
			setUncheckedIcon(view);
		} else {
			adapter.setEditMode(true);
			view.setImageResource(R.drawable.btn_class_finished);
		}
		adapter.notifyDataSetChanged();
	}
	

	@Override
	public void onItemDeleted(Article item) {
		// Removes the entry and all three stored files: the category JSON that FavoritesLoader
		// parses, the image keyed by its URL, and the article body.
		favoriteMap.remove(item.getId());
		favoriteStore.deleteRecursively(AppPaths.getFavoriteCategoryPath(item.getId()));
		favoriteStore.deleteRecursively(AppPaths.getFavoriteImagePath(item.getImageUrl()));
		favoriteStore.deleteRecursively(AppPaths.getFavoriteArticlePath(item.getId()));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When restored from saved state, no view is created.
		if(savedInstanceState !=null) return null;
		View rootView = inflater.inflate(R.layout.type_list, null);
		
		listView = (PullGroupListView)rootView.findViewById(R.id.payment_list_tv);
		emptyText = (TextView) rootView.findViewById(R.id.empty_text);
		checkIcon = (ImageView) rootView.findViewById(R.id.modify_button);
		progressBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
		
		emptyText.setVisibility(View.GONE);
		checkIcon.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		
		favoriteStore = new FileUtils();
		dataParser = new DataParser();
		
		adapter = new ArticleAdapter(getActivity(),listView,this);
		listView.setAdapter(adapter);
		adapter.setDeleteListener(this);
		
		listView.removeTitleBar();
		listView.removeFeaturedView();
		listView.removeHeader();
		listView.removeFooter();
		
		// The loader uses favoriteStore and dataParser off the UI thread, so both must be created
		// before it starts.
		TaskRunner.execute(new FavoritesLoader(this));
		
		return rootView;
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		listView = null;
		adapter = null;
		// A null adapter is the signal FavoritesHandler checks to ignore results that arrive after
		// the page has closed.
		dataParser = null;
	}
	
	
	public void onDetach() {
		super.onDetach();
		
		// A non-empty map is saved, an emptied map has its file deleted, and a map that was never
		// loaded (still null) changes nothing on disk.
		if(favoriteMap != null && !favoriteMap.isEmpty() && favoriteStore != null) {
			favoriteStore.saveMap(favoriteMap, AppPaths.getFavoriteCollectMapPath());
		} else if(favoriteMap != null && favoriteStore != null) {
			favoriteStore.deleteRecursively(AppPaths.getFavoriteCollectMapPath());
		}
	}
}
