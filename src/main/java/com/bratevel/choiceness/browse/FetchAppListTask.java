/*
 * Fetches the app list off the UI thread and posts it to the fragment's handler as message 0, or
 * sends -1 for a null result; nothing is sent once the fragment is destroyed.
 */
package com.bratevel.choiceness.browse;

import android.os.Message;

public final class FetchAppListTask implements Runnable {

	final AppListFragment fragment;

	public FetchAppListTask(AppListFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void run() {
		String result = fragment.dataSource.getAppList();
		if(result != null && !fragment.destroyed) {
			Message msg = fragment.uiHandler.obtainMessage();
			msg.obj = result;
			msg.what = 0;
			fragment.uiHandler.sendMessage(msg);
			
		} else if(!fragment.destroyed) {
			fragment.uiHandler.sendEmptyMessage(-1);
			
		} 
	}
}
