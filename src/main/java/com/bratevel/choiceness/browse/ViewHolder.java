/*
 * Holds a list row's icon and text views, plus a reference to the fragment.
 */
package com.bratevel.choiceness.browse;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	
	ImageView icon;
	TextView title, summary;
	final AppListFragment fragment;
	
	public ViewHolder(AppListFragment fragment) {
		this.fragment = fragment;
	}
}
