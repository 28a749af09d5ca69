/*
 * Single-method contract that receives the article to open and a title string.
 */
package com.bratevel.choiceness.reader;

import com.bratevel.choiceness.model.Article;

/**
 * 打开文章阅读的控制接口，由文章卡片的使用者实现
 */
public interface ReaderLauncher {

	void launch(Article column, String title);
}
