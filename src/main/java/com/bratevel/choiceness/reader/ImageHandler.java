/*
 * Puts a downloaded image into page arg1 by matching the file name of its url and pointing it at
 * the saved path.
 */
package com.bratevel.choiceness.reader;

import android.os.Handler;
import android.os.Message;

import com.bratevel.choiceness.parser.AppPaths;

/**
 * 把下载好的图片放进页面，页面中的图片以文件名标识
 */
final class ImageHandler extends Handler {

	final ContentActivity activity;

	ImageHandler(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String[] image = (String[]) msg.obj;
		activity.pageView.setPageImage(msg.arg1, AppPaths.getFileName(image[0]), image[1]);
	}
}
