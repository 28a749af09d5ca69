/*
 * Runnable that deletes the settings page's cache directory recursively, then sends an empty
 * message 0 to that fragment's handler so the main thread learns the deletion has finished.
 */
package com.bratevel.choiceness.browse;

import com.bratevel.choiceness.parser.FileUtils;

final class ClearCacheTask implements Runnable {

	final SettingsFragment fragment;
	// 在主线程取出：任务开始前设置页可能已关闭
	final FileUtils cacheManager;
	final String cachePath;

	ClearCacheTask(SettingsFragment fragment) {
		this.fragment = fragment;
		cacheManager = fragment.cacheManager;
		cachePath = fragment.cacheDir.getAbsolutePath();
	}

	@Override
	public void run() {
		cacheManager.deleteRecursively(cachePath);
		fragment.handler.sendEmptyMessage(0);
	}
}
