/*
 * Comment list whose rows show the author, text, date, praise count and all replies, with praise
 * and reply buttons handled by per-row listeners built around the comment. setItems replaces the
 * list, addItems appends a page, and binding the last row asks the callback for more.
 */
package com.bratevel.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.model.Comment;
import com.bratevel.choiceness.reader.CommentAdapterCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表：每条评论带其回复、点赞和回复按钮，显示到最后一条时加载下一页
 */
public final class CommentAdapter extends BaseAdapter {

	final Activity activity;
	final ListView listView;
	final CommentAdapterCallback callback;
	private final ArrayList<Comment> items = new ArrayList<Comment>();

	public CommentAdapter(Activity activity, ListView listView, CommentAdapterCallback callback) {
		this.activity = activity;
		this.listView = listView;
		this.callback = callback;
	}

	public void setItems(List<Comment> comments) {
		// Cleared before adding so a fresh first page keeps no old comments; addItems then
		// refreshes once.
		items.clear();
		addItems(comments);
	}

	public void addItems(List<Comment> comments) {
		items.addAll(comments);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment, null);
		}
		Comment comment = items.get(position);
		((TextView) convertView.findViewById(R.id.comment_user)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
		((TextView) convertView.findViewById(R.id.comment_date)).setText(comment.getDate());
		TextView praiseView = (TextView) convertView.findViewById(R.id.comment_praise);
		praiseView.setText(comment.getScoreNum());
		// New listeners are set on each bind so a recycled row acts on its current comment, not on
		// the one it showed before.
		praiseView.setOnClickListener(new PraiseClickListener(this, comment));
		convertView.findViewById(R.id.comment_reply).setOnClickListener(
				new ReplyClickListener(this, comment));
		LinearLayout repliesLayout = (LinearLayout) convertView.findViewById(R.id.comment_replies);
		// Cleared first because a recycled row still holds the previous comment's reply views.
		repliesLayout.removeAllViews();
		for (Comment reply : comment.getReplies()) {
			TextView replyView = new TextView(activity);
			replyView.setText(reply.getUserName() + ": " + reply.getContent());
			repliesLayout.addView(replyView);
		}
		// Runs each time the last row is bound, including when scrolling back to it, so the
		// callback may get repeated requests for the same page; e.g. with 20 items, binding
		// position 19 triggers it.
		if (position == items.size() - 1) {
			callback.onLoadMore();
		}
		return convertView;
	}
}
