/*
 * Fetches the page after the given one on whatever thread runs this task and posts the result to
 * updateHandler.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.model.ChannelData;

/**
 * 加载频道的下一页，结果交给UpdateHandler
 */
final class NextPageTask implements Runnable {

	final ContentActivity activity;
	private final ChannelData page;
	private final int index;

	NextPageTask(ContentActivity activity, ChannelData page, int index) {
		this.activity = activity;
		this.page = page;
		this.index = index;
	}

	@Override
	public void run() {
		ChannelData next = activity.dataManager.fetchPage(page);
		// arg1 carries the index so the handler knows which entry the result belongs to; failure
		// sends -1 with a null object.
		activity.updateHandler.obtainMessage(next != null ? 0 : -1, index, 0, next).sendToTarget();
	}
}
