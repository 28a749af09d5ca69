/*
 * Applies an app-list load result to the fragment: what 0 parses the payload into both lists and
 * shows recommendations, while -1 marks a failure.
 */
package com.bratevel.choiceness.browse;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AppListHandler extends Handler {
	
	final AppListFragment fragment;
	
	AppListHandler(AppListFragment fragment) {
		this.fragment = fragment;
	}
	public final void handleMessage(Message msg) {
		if(fragment.loadingBar.getVisibility() == View.VISIBLE) {
			fragment.loadingBar.setVisibility(View.GONE);
		}

		switch (msg.what) {
		case 0:
			fragment.parseAppList(msg.obj.toString(), fragment.recommendList, fragment.magazineList);
			fragment.showCategory(fragment.recommendList, 2);
			
			if(fragment.refreshButton.getVisibility() == View.VISIBLE) {
				fragment.refreshButton.setVisibility(View.GONE);
			}
			break;
		case -1:
			// Refresh is offered only when nothing is listed, so a failed reload keeps earlier
			// items visible.
			if(fragment.adapter.getCount() == 0) {
				fragment.refreshButton.setVisibility(View.VISIBLE);
			}
			break;
		}
		// Cleared after every message, whatever its what value.
		fragment.loadTask = null;
	}
}
