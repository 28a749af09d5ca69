/*
 * Runs SplashActivity.loadSplashImages for the given activity on whatever thread executes it.
 */
package com.bratevel.choiceness.reader;

final class SplashLoader implements Runnable {

	final SplashActivity activity;

	SplashLoader(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SplashActivity.loadSplashImages(activity);
	}
}
