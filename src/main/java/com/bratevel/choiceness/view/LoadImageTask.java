package com.bratevel.choiceness.view;

import com.bratevel.choiceness.model.ContentItem;
import com.bratevel.choiceness.parser.FileUtils;

final class LoadImageTask implements Runnable {
	final BannerView banner;
	private final ContentItem item;
	private final String imagePath;
	private final int position;

	LoadImageTask(BannerView view, ContentItem item2, String path, int page) {
		this.banner = view;
		this.item = item2;
		this.imagePath = path;
		this.position = page;
	}

	@Override
	public final void run() {
		String ifile = FileUtils.downloadFile(this.item.getImageUrl(),
				this.imagePath);
		banner.sendImageMessage(position, ifile);
	}
}
