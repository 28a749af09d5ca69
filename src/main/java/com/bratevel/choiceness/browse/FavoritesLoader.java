/*
 * A background job that loads the favorites map, sorts its entries with AppComparator, and parses
 * each key's cached category JSON into an Article. It writes the fragment's fields directly, then
 * sends 1 to the handler, or -1 when the map is missing or empty.
 */
package com.bratevel.choiceness.browse;

import com.bratevel.choiceness.model.AppComparator;
import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.parser.AppPaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

final class FavoritesLoader implements Runnable {

	final FavoritesFragment fragment;
	
	FavoritesLoader(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		fragment.favoriteMap = fragment.favoriteStore.loadMap(AppPaths.getFavoriteCollectMapPath());

		if(fragment.favoriteMap != null && !fragment.favoriteMap.isEmpty()) {
			ArrayList<Map.Entry> list = new ArrayList<Map.Entry>(fragment.favoriteMap.entrySet());
			Collections.sort(list, new AppComparator());
			
			fragment.favoriteItems = new ArrayList<Article>();
			for(int i = 0; i < list.size(); i++) {
				// Each key must be a String article id; it builds the same path that onItemDeleted
				// deletes.
				String cacheFile = AppPaths.getFavoriteCategoryPath((String) (((Map.Entry) list.get(i)).getKey()));
				String json = fragment.favoriteStore.readFile(cacheFile);
				Article item = fragment.dataParser.parseArticle(json);
				// Entries that fail to parse are skipped, so one bad file does not drop the rest.
				if(item != null) fragment.favoriteItems.add(item);
			}
			
			fragment.handler.sendEmptyMessage(1);
		} else {
			fragment.handler.sendEmptyMessage(-1);
		}
	}
}
