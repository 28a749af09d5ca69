/*
 * Grouped list adapter that shows each section's name as a header and the section's articles as
 * child rows. Child rows are drawn with ArticleAdapter.bindRow, marked read when their id is in
 * readMap, and given a click listener holding the article's position across all sections.
 */
package com.bratevel.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.model.ContentSection;

import java.util.List;
import java.util.Map;

/**
 * 分栏文章适配器：每个栏目一个标题行，其后是栏目中的文章
 */
public final class DetailAdapter extends GroupListAdapter {

	final Context context;
	final ListView listView;
	final DetailItemListener listener;
	private List<ContentSection> sections;
	/**
	 * Keys are article ids; while it is null, no row is shown as read.
	 */
	private Map readMap;

	public DetailAdapter(Context context, ListView listView, DetailItemListener listener) {
		this.context = context;
		this.listView = listView;
		this.listener = listener;
	}

	public void setReadMap(Map readMap) {
		this.readMap = readMap;
	}

	/**
	 * This refreshes the list, but setReadMap does not, so set the read map first to have its
	 * colors applied.
	 */
	public void setSections(List<ContentSection> sections) {
		this.sections = sections;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return sections == null ? 0 : sections.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each section's article list must be non-null.
		return sections.get(groupPosition).getArticles().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sections.get(groupPosition).getArticles().get(childPosition);
	}

	@Override
	public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
		}
		TextView titleView = (TextView) convertView.findViewById(R.id.group_title);
		titleView.setText(sections.get(groupPosition).getSortName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
		Article article = (Article) getChild(groupPosition, childPosition);
		convertView = ArticleAdapter.bindRow(context, convertView, article,
				readMap != null && readMap.containsKey(article.getId()));
		// The delete icon is always hidden here, since this adapter has no edit mode.
		convertView.findViewById(R.id.article_delete).setVisibility(View.GONE);
		// 文章在整页文章中的位置
		int position = childPosition;
		// Adds up the sizes of all earlier sections. For example, with sections of 3 and 4
		// articles, child 1 of group 2 gets position 3 + 4 + 1 = 8.
		for (int i = 0; i < groupPosition; i++) {
			position += getChildrenCount(i);
		}
		convertView.setOnClickListener(new DetailClickListener(this, position));
		return convertView;
	}
}
