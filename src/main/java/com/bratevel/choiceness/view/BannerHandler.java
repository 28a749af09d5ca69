/*
 * Handler that takes a message holding an image path in obj and a page index in arg1, scales that
 * image through the banner and sets the bitmap on that page of its image group.
 */
package com.bratevel.choiceness.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class BannerHandler extends Handler {
	final BannerView banner;

	BannerHandler(BannerView view) {
		this.banner = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj != null) {
			String path = msg.obj.toString();
			int page = msg.arg1;
			if (path != null) {
				Bitmap bitmap = banner.scaleBitmap(path);
				banner.imageGroup.setPageBitmap(bitmap, page);
			}
		}
	}
}
