/*
 * Turns a list of app entries into rows showing an icon, a name and a summary, reusing inflated
 * rows through a ViewHolder kept as the row's tag. Each icon is read from a file named after the
 * app in the icon directory. When no bitmap decodes, a default image is shown and the fragment's
 * imageLoader is asked to fetch the icon URL into that file path. The icon URL is also set as the
 * image view's tag, which is the key AppListFragment.onResult uses to find the row when a download
 * finishes.
 */
package com.bratevel.choiceness.browse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.model.AppItem;
import com.bratevel.choiceness.parser.AppPaths;

import java.util.ArrayList;

public final class AppListAdapter extends ArrayAdapter {
	
	final AppListFragment fragment;
	private ArrayList items;
	private int itemLayout = R.layout.layout_app_item;
	
	public AppListAdapter(AppListFragment fragment, Context context) {
		super(context, R.layout.layout_app_item);
		this.fragment = fragment;
	}
	
	private AppItem getApp(int position) {
		return (AppItem)items.get(position);
	}
	
	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		// Before setItems is first called there is no list, so the adapter reports zero rows
		// instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getApp(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		AppItem app;
		
		if(convertView == null) {
			holder = new ViewHolder(fragment);
			convertView = LayoutInflater.from(getContext()).inflate(itemLayout, null);
			convertView.setTag(holder);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.title = (TextView) convertView.findViewById(R.id.app_title);
			holder.summary = (TextView) convertView.findViewById(R.id.app_summary);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		app = getApp(position);
		// The tag is set on every bind because rows are recycled; without it, a late download
		// could find a row that now shows a different app.
		holder.icon.setTag(app.getIcon());
		
		// The file name comes from the app name, so two apps with the same name read the same icon
		// file.
		String iconPath = AppPaths.getAppIconDir() + "/" + app.getName();
		Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
		if(bitmap != null) {
			holder.icon.setImageBitmap(bitmap);
		} else {
			// The placeholder replaces whatever bitmap a recycled row still holds from its
			// previous app.
			holder.icon.setImageResource(R.drawable.icon_default);
			fragment.imageLoader.load(app.getIcon(), iconPath);
		}
		
		holder.title.setText(app.getName());
		holder.summary.setText(app.getContent());	
		
		convertView.setOnClickListener(new OpenLinkListener(this, app));
		
		return convertView;
	}
	
}
