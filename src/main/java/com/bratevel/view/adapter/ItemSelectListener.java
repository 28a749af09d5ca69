/*
 * Callback that is handed the position of the list item that was selected.
 */
package com.bratevel.view.adapter;

/**
 * 列表条目选中监听
 */
public interface ItemSelectListener {

	void onItemSelected(int position);
}
