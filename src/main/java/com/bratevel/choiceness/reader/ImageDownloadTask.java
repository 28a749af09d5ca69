/*
 * Downloads the images of one page in turn. Each map entry holds an image url and the value passed
 * on to downloadFile, and every saved file is posted to ImageHandler with the page index.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.parser.FileUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 依次下载第index页中的图片，下载好的交给ImageHandler放进页面
 */
final class ImageDownloadTask implements Runnable {

	final ContentActivity activity;
	private final Map images;
	private final int index;

	ImageDownloadTask(ContentActivity activity, Map images, int index) {
		this.activity = activity;
		this.images = images;
		this.index = index;
	}

	@Override
	public void run() {
		Iterator iterator = images.entrySet().iterator();
		// isNearPosition(index) is checked again before each image; once it returns false, the
		// remaining images are skipped.
		while (iterator.hasNext() && activity.isNearPosition(index)) {
			Map.Entry image = (Map.Entry) iterator.next();
			String url = (String) image.getKey();
			String path = FileUtils.downloadFile(url, (String) image.getValue());
			// A null path is skipped, and the loop goes on to the next image.
			if (path != null) {
				// Sending the url together with the path lets ImageHandler find the image in the
				// page by the url's file name.
				activity.imageHandler.obtainMessage(0, index, 0, new String[] { url, path })
						.sendToTarget();
			}
		}
	}
}
