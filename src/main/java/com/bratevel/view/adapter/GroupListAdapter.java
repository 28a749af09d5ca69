/*
 * Base for a list shown as groups, each a header row followed by child rows; subclasses supply the
 * group count, each group's child count, the child data and the row views.
 */
package com.bratevel.view.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分组列表适配器，每组一个标题行和若干子行
 */
public abstract class GroupListAdapter {

	private final DataSetObservable observable = new DataSetObservable();

	public abstract int getGroupCount();

	public abstract int getChildrenCount(int groupPosition);

	public abstract Object getChild(int groupPosition, int childPosition);

	public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

	public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	/**
	 * Call after the data behind the counts changes, so that onChanged runs on every observer
	 * registered through registerDataSetObserver.
	 */
	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}
}
