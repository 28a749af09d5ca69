/*
 * Callback for clicks and long clicks on an item identified by an integer id.
 */
package com.bratevel.choiceness.view;

public interface ItemClickListener {
	public void onItemClicked(int id);

	public void onItemLongClicked(int id);
}
