/*
 * Drives the splash screen: what 0 shows the image file whose path is in obj, and any other value
 * opens the main screen.
 */
package com.bratevel.choiceness.reader;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

/**
 * 0显示一张启动图，-1进入主界面
 */
final class SplashHandler extends Handler {

	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.splashImageView.setImageBitmap(BitmapFactory.decodeFile((String) msg.obj));
		} else if (!activity.isFinishing()) {
			SplashActivity.openMainActivity(activity);
		}
	}
}
