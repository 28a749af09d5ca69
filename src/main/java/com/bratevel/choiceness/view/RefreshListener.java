/*
 * Callback for a refresh with no arguments and a retry identified by an integer id.
 */
package com.bratevel.choiceness.view;

public interface RefreshListener {
	public void onRefresh();

	public void onRetry(int id);
}
