/*
 * Describes a flat list position as a group header or a child row, with its group and child
 * indices. obtain reuses a pooled instance when one is available and overwrites all three fields;
 * recycle returns an instance to the pool.
 */
package com.bratevel.view.adapter;

import java.util.ArrayList;

/**
 * 平铺位置对应的分组信息，用完后回收
 */
public final class PositionInfo {

	public static final int CHILD = 1;
	public static final int GROUP = 2;

	private static final ArrayList<PositionInfo> pool = new ArrayList<PositionInfo>();

	public int type;
	public int groupPosition;
	public int childPosition;

	static PositionInfo obtain(int type, int groupPosition, int childPosition) {
		PositionInfo info;
		synchronized (pool) {
			info = pool.isEmpty() ? new PositionInfo() : pool.remove(pool.size() - 1);
		}
		info.type = type;
		info.groupPosition = groupPosition;
		info.childPosition = childPosition;
		return info;
	}

	public void recycle() {
		synchronized (pool) {
			// The pool keeps at most five instances, and recycled instances beyond that are
			// dropped.
			if (pool.size() < 5) {
				pool.add(this);
			}
		}
	}
}
