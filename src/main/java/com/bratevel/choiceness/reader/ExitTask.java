/*
 * Thread run on exit. When logging is enabled, it reads the saved reading records, wraps them in
 * square brackets, posts them, and deletes the file only after a non-null response.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.FileUtils;

/**
 * 退出时上传阅读记录，上传成功后删除
 */
final class ExitTask extends Thread {

	final MainFragmentActivity activity;

	ExitTask(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!ArticleManager.logEnabled) {
			return;
		}
		// A null read skips the upload.
		String records = FileUtils.readFile(AppPaths.getReadMapPath());
		if (records != null) {
			// The file's contents are wrapped in brackets before posting, so the file holds only
			// the items that go between them.
			String result = activity.articleManager.postLog(
					activity.getApplicationContext(), "[" + records + "]");
			if (result != null) {
				// On a null result the file is kept, so the records are sent again on a later
				// exit.
				activity.fileUtils.deleteRecursively(AppPaths.getReadMapPath());
			}
		}
	}
}
