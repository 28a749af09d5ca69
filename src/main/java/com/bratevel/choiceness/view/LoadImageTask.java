/*
 * Downloads the image of a banner item to the given path in the background. It hands the path
 * returned by FileUtils.downloadFile, with the page position, to BannerView.sendImageMessage, so
 * it reaches the same handler as a cached image.
 */
package com.bratevel.choiceness.view;

import com.bratevel.choiceness.model.ContentItem;
import com.bratevel.choiceness.parser.FileUtils;

final class LoadImageTask implements Runnable {
	final BannerView banner;
	private final ContentItem item;
	private final String imagePath;
	private final int position;

	LoadImageTask(BannerView banner, ContentItem item, String imagePath, int position) {
		this.banner = banner;
		this.item = item;
		this.imagePath = imagePath;
		this.position = position;
	}

	@Override
	public final void run() {
		String path = FileUtils.downloadFile(this.item.getImageUrl(),
				this.imagePath);
		banner.sendImageMessage(position, path);
	}
}
