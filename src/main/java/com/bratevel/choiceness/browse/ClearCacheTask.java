package com.bratevel.choiceness.browse;

final class ClearCacheTask implements Runnable {

	final SettingsFragment fragment;

	ClearCacheTask(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.cacheManager.deleteRecursively(fragment.cacheDir.getAbsolutePath());
		fragment.handler.sendEmptyMessage(0);
	}
}
