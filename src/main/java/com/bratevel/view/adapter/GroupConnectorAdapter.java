/*
 * Flattens a grouped adapter into one list: build records where each group header lands, and
 * getPositionInfo maps any flat position back to a group header or a child. Change notifications
 * from the grouped adapter reach reset through GroupChangeObserver, which rebuilds the positions
 * and refreshes the list.
 */
package com.bratevel.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把分组适配器平铺成列表：所有分组展开，每组一个标题行后接其子行
 */
public final class GroupConnectorAdapter extends BaseAdapter {

	public static final class GroupMetadata {
		// 分组标题行在平铺列表中的位置
		public int flatPosition;
		public int groupPosition;
	}

	private final GroupListAdapter groupAdapter;
	/**
	 * Kept in ascending flatPosition order, which the early break in getPositionInfo depends on.
	 */
	private final ArrayList<GroupMetadata> metadataList = new ArrayList<GroupMetadata>();
	private int count;

	public GroupConnectorAdapter(GroupListAdapter groupAdapter) {
		this.groupAdapter = groupAdapter;
		groupAdapter.registerDataSetObserver(new GroupChangeObserver(this));
		build();
	}

	private void build() {
		metadataList.clear();
		int flat = 0;
		for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
			GroupMetadata metadata = new GroupMetadata();
			metadata.flatPosition = flat;
			metadata.groupPosition = i;
			metadataList.add(metadata);
			// Each group takes one header slot plus its children; e.g. child counts 2 and 3 give
			// headers at 0 and 3 and a total of 7.
			flat += 1 + groupAdapter.getChildrenCount(i);
		}
		count = flat;
	}

	public void reset() {
		build();
		notifyDataSetChanged();
	}

	public PositionInfo getPositionInfo(int flatPosition) {
		GroupMetadata found = null;
		// Finds the last group whose header is at or before the position; e.g. with headers at 0
		// and 3, position 4 picks the second group and child 4 - 3 - 1 = 0.
		for (GroupMetadata metadata : metadataList) {
			if (metadata.flatPosition > flatPosition) {
				break;
			}
			found = metadata;
		}
		// Reached only for a negative position or when there are no groups.
		if (found == null) {
			return PositionInfo.obtain(PositionInfo.CHILD, 0, -1);
		}
		if (found.flatPosition == flatPosition) {
			return PositionInfo.obtain(PositionInfo.GROUP, found.groupPosition, -1);
		}
		return PositionInfo.obtain(PositionInfo.CHILD, found.groupPosition,
				flatPosition - found.flatPosition - 1);
	}

	public List getGroupMetadataList() {
		return metadataList;
	}

	public GroupListAdapter getGroupAdapter() {
		return groupAdapter;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		PositionInfo info = getPositionInfo(position);
		// Header rows have no item, so null is returned for them.
		Object item = info.type == PositionInfo.GROUP ? null
				: groupAdapter.getChild(info.groupPosition, info.childPosition);
		// Recycled only after its fields have been read.
		info.recycle();
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		PositionInfo info = getPositionInfo(position);
		// Headers use view type 0 and children type 1, matching the two types reported above.
		int viewType = info.type == PositionInfo.GROUP ? 0 : 1;
		info.recycle();
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PositionInfo info = getPositionInfo(position);
		View view;
		if (info.type == PositionInfo.GROUP) {
			view = groupAdapter.getGroupView(info.groupPosition, convertView, parent);
		} else {
			view = groupAdapter.getChildView(info.groupPosition, info.childPosition, convertView, parent);
		}
		info.recycle();
		return view;
	}
}
