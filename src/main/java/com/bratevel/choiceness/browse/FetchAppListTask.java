package com.bratevel.choiceness.browse;

import android.os.Message;

public final class FetchAppListTask implements Runnable {

	final AppListFragment fragment;

	public FetchAppListTask(AppListFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void run() {
		String result = fragment.dataSource.getGap();
		if(result != null && !fragment.destroyed) {
			Message mag = fragment.uiHandler.obtainMessage();
			mag.obj = result;
			mag.what = 0;
			fragment.uiHandler.sendMessage(mag);
			
		} else if(!fragment.destroyed) {
			fragment.uiHandler.sendEmptyMessage(-1);
			
		} 
	}
}
