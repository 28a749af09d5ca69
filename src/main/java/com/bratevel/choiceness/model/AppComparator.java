/*
 * Orders map entries by numeric value, largest first; each value must be a Number or the cast
 * fails.
 */
package com.bratevel.choiceness.model;

import java.util.Comparator;
import java.util.Map;

/**
 * 收藏按保存时间排序，最新的在前
 */
public class AppComparator implements Comparator<Map.Entry> {

	@Override
	public int compare(Map.Entry lhs, Map.Entry rhs) {
		long left = ((Number) lhs.getValue()).longValue();
		long right = ((Number) rhs.getValue()).longValue();
		return left < right ? 1 : (left == right ? 0 : -1);
	}
}
