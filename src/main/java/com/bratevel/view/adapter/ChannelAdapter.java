/*
 * Side-menu channel list: each row shows a title, a selection state and an icon read from the app
 * icon directory under the file name of its address. When no icon file decodes and the address
 * starts with http, StringLoader downloads it to that path, and onResult finds the row by its tag
 * to set the image. A tap goes through ChannelClickListener, which marks the row selected and
 * calls the callback.
 */
package com.bratevel.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.model.ChannelItem;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.reader.util.LoadListener;
import com.bratevel.reader.util.StringLoader;

import java.util.ArrayList;

/**
 * 侧边菜单的频道列表，图标从应用图标目录读取，缺少时下载
 */
public final class ChannelAdapter extends BaseAdapter implements LoadListener {

	final Context context;
	final AdapterCallback callback;
	private final ListView listView;
	private final StringLoader iconLoader;
	private ArrayList items;
	private int selected = -1;

	public ChannelAdapter(Context context, AdapterCallback callback, ListView listView) {
		this.context = context;
		this.callback = callback;
		this.listView = listView;
		this.iconLoader = new StringLoader(this);
	}

	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	// state为true时选中第index项，-1表示没有选中项
	public void setItemState(int index, boolean state) {
		// A false state leaves the selection unchanged and only redraws.
		if (state) {
			selected = index;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports zero rows until setItems is called.
		return items == null ? 0 : items.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, null);
		}
		ChannelItem item = (ChannelItem) items.get(position);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.channel_icon);
		TextView titleView = (TextView) convertView.findViewById(R.id.channel_title);
		titleView.setText(item.getTitle());
		convertView.setSelected(position == selected);
		String image = item.getImage();
		// The local path is derived from the address, so each address has one icon file; e.g. two
		// channels sharing an address share the file.
		String iconPath = AppPaths.getAppIconDir() + "/" + AppPaths.getFileName(image);
		Bitmap bitmap = AppPaths.decodeBitmap(iconPath);
		// Tagging with the address lets onResult find this row after a download; a recycled row is
		// retagged here, so a late result for its old address finds no view.
		iconView.setTag(image);
		iconView.setImageBitmap(bitmap);
		// Assumes every item has a non-null image address.
		if (bitmap == null && image.startsWith("http")) {
			iconLoader.load(image, iconPath);
		}
		convertView.setOnClickListener(new ChannelClickListener(this, position, item));
		return convertView;
	}

	@Override
	public void onResult(String path, String url) {
		// findViewWithTag matches with equals, so the url must equal the address used as the tag.
		ImageView iconView = (ImageView) listView.findViewWithTag(url);
		if (iconView != null) {
			iconView.setImageBitmap(AppPaths.decodeBitmap(path));
		}
	}
}
