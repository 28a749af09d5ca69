/*
 * Builds one article card view. The title, summary and author come straight from the Article, and
 * the cover comes from an icon file keyed by the title. When that file does not decode, a default
 * background is shown and the StringLoader is asked to fetch the image into the same path. A tap
 * on the card toggles the hidden action button through ToggleClickListener, and a tap on that
 * button runs ActionClickListener with the reader, column and article.
 */
package com.bratevel.choiceness.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.reader.ReaderLauncher;
import com.bratevel.reader.util.StringLoader;

/**
 * 文章卡片控件
 */
public final class ItemCardView {

	private View view;

	private TextView authorView;

	private TextView titleView;

	private TextView summaryView;

	private ImageView coverView;

	/**
	 * Package-private so that ToggleClickListener can show and hide it.
	 */
	ImageView actionView;

	/**
	 * 控件构造器
	 * 
	 * @param context
	 *            上下文
	 * @param column
	 *            文章所属栏目
	 * @param article
	 *            文章结构包装
	 * @param reader
	 *            阅读控制类
	 */
	public ItemCardView(Context context, Article column, Article article,
			StringLoader loader, ReaderLauncher reader) {
		view = LayoutInflater.from(context)
				.inflate(R.layout.item_card, null);
		authorView = (TextView) view.findViewById(R.id.textview_part_author);
		titleView = (TextView) view.findViewById(R.id.textview_part_title);
		summaryView = (TextView) view.findViewById(R.id.textview_part_summary);
		coverView = (ImageView) view.findViewById(R.id.imageview_part_cover);
		actionView = (ImageView) view.findViewById(R.id.imageview_part_bookpage);
		actionView.setVisibility(View.GONE);
		titleView.setText(article.getTitle());
		String webIconPath = AppPaths.getWebIconPath(article.getTitle());
		Bitmap bitmap = AppPaths.decodeBitmap(webIconPath);
		coverView.setImageBitmap(bitmap);
		if(bitmap == null){
			// The cover is tagged with the image URL it is waiting for.
			coverView.setTag(article.getImageUrl());
			coverView.setBackgroundResource(R.drawable.card_cover_default);
			loader.load(article.getImageUrl(), webIconPath);
		}
		summaryView.setText(article.getSummary());
		authorView.setText(article.getAuthor());
		actionView.setOnClickListener(new ActionClickListener(this, reader,
				column, article));
		view.setOnClickListener(new ToggleClickListener(this));
	}

	public final View getView() {
		return view;
	}
}
