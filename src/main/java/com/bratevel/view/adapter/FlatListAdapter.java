/*
 * Base adapter whose subclasses call isRead(id), which is true only once a read map is set and
 * holds that id as a key.
 */
package com.bratevel.view.adapter;

import android.widget.BaseAdapter;

import java.util.Map;

/**
 * 单列表适配器，记录已读状态
 */
public abstract class FlatListAdapter extends BaseAdapter {

	private Map readMap;

	public void setReadMap(Map readMap) {
		this.readMap = readMap;
	}

	protected final boolean isRead(String id) {
		return readMap != null && readMap.containsKey(id);
	}
}
