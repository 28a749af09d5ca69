/*
 * List adapter for articles that binds each row's title, source, read color, delete icon and click
 * handlers. bindRow is shared with DetailAdapter, so both lists draw article rows the same way.
 * Edit mode only controls whether the delete icon shows; the delete and click listeners receive
 * this adapter together with the article or its position.
 */
package com.bratevel.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.model.Article;

import java.util.List;

/**
 * 文章列表适配器，已读的文章标题变灰，编辑模式下可删除
 */
public final class ArticleAdapter extends FlatListAdapter {

	final Context context;
	final ListView listView;
	final ItemSelectListener selectListener;
	ItemDeleteListener deleteListener;
	/**
	 * Kept as the reference passed to setItems. getCount treats null as empty, but getItem and
	 * getView expect items to be set.
	 */
	List<Article> items;
	private boolean editMode;

	public ArticleAdapter(Context context, ListView listView, ItemSelectListener listener) {
		this.context = context;
		this.listView = listView;
		this.selectListener = listener;
	}

	public void setItems(List<Article> articles) {
		this.items = articles;
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * This does not refresh the list; rows pick up the new mode the next time they are bound.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setDeleteListener(ItemDeleteListener listener) {
		this.deleteListener = listener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids do not stay with an article when items changes.
		return position;
	}

	// 文章行：标题（已读的变灰）和来源，分栏列表的文章行也用它
	static View bindRow(Context context, View convertView, Article article, boolean read) {
		// A recycled row is reused as it is, so every view set below must be set again for each
		// article.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_article, null);
		}
		TextView titleView = (TextView) convertView.findViewById(R.id.article_title);
		titleView.setText(article.getTitle());
		// Read titles are grey, 0xFF999999, and unread titles dark, 0xFF333333; both colors are
		// fully opaque.
		titleView.setTextColor(read ? 0xFF999999 : 0xFF333333);
		((TextView) convertView.findViewById(R.id.article_source)).setText(article.getSource());
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Article article = items.get(position);
		convertView = bindRow(context, convertView, article, isRead(article.getId()));
		ImageView deleteView = (ImageView) convertView.findViewById(R.id.article_delete);
		// Visibility is set on every bind because a recycled row may have been bound in the other
		// mode.
		deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// New listeners are created on each bind, so a recycled row never keeps its previous
		// article or position.
		deleteView.setOnClickListener(new ArticleDeleteListener(this, article));
		convertView.setOnClickListener(new ArticleClickListener(this, position));
		return convertView;
	}
}
