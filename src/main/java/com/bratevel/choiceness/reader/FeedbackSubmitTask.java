/*
 * Posts the feedback params to the feedback address with retries and reports 0 or -1 to the
 * activity's sendHandler.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.content.ArticleManager;

/**
 * 发送意见反馈
 */
final class FeedbackSubmitTask implements Runnable {

	final FeedbackAcitivty activity;
	private final String params;

	FeedbackSubmitTask(FeedbackAcitivty activity, String params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		String result = ArticleManager.getInstance(activity.getApplicationContext())
				.fetchWithRetry(ArticleManager.feedbackUrl, params);
		// Only a null result counts as failure; the response text is not inspected.
		activity.sendHandler.sendEmptyMessage(result != null ? 0 : -1);
	}
}
