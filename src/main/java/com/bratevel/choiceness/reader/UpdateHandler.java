/*
 * Handles results in the article reader: a next channel page loaded for continued reading, a
 * failure to load it, or a comment count. For a next page, it merges the data, extends the article
 * list and page count, and then moves to the following page.
 */
package com.bratevel.choiceness.reader;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bratevel.choiceness.model.ChannelData;
import com.bratevel.choiceness.parser.DataParser;

/**
 * 0下一页加载完成，接着显示其文章；-1加载失败；1显示评论数
 */
final class UpdateHandler extends Handler {

	final ContentActivity activity;

	UpdateHandler(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// The count is shown only if its page is still the current one.
			if (msg.arg1 == activity.getCurrentPosition()) {
				activity.hintView.setText(msg.obj + "条评论");
				activity.hintView.setVisibility(View.VISIBLE);
			}
			return;
		}
		// Here arg1 is the index used to look up the stored channel page.
		ChannelData page = activity.dataManager.getPage(msg.arg1);
		activity.dataManager.removeMark(page.getChannelId());
		if (msg.what == 0) {
			ChannelData next = (ChannelData) msg.obj;
			DataParser.mergePages(next, page);
			activity.articles.addAll(next.getArticles());
			// articleCount is kept equal to the list size, so the page view gets the new total.
			activity.articleCount = activity.articles.size();
			activity.pageView.setPageCount(activity.articleCount);
			// An empty nextUrl means this was the last page, so the view stops offering more.
			if ("".equals(next.getNextUrl())) {
				activity.pageView.setNoMoreData();
			}
			// Selects the page after the current one, now that the appended articles exist.
			activity.onPageSelected(activity.getCurrentPosition() + 1);
		} else {
			activity.hintView.setText("加载失败");
			activity.hintView.setVisibility(View.VISIBLE);
		}
	}
}
