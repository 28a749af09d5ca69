/*
 * Callback that is handed the Article a deletion in the list concerns.
 */
package com.bratevel.view.adapter;

import com.bratevel.choiceness.model.Article;

/**
 * 编辑模式下删除条目的监听
 */
public interface ItemDeleteListener {

	void onItemDeleted(Article item);
}
