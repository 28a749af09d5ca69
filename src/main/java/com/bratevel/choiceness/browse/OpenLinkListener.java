/*
 * Click handler that opens an app item's URL in a viewing activity, started from the adapter's
 * context.
 */
package com.bratevel.choiceness.browse;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bratevel.choiceness.model.AppItem;

final class OpenLinkListener implements View.OnClickListener {
	
	final AppListAdapter adapter;
	private final AppItem app;
	   
	OpenLinkListener(AppListAdapter adapter, AppItem app){
		this.adapter = adapter;
		this.app = app;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Setting the type to text/html means only activities that accept that type can match.
		intent.setDataAndType(Uri.parse(app.getUrl()), "text/html");
		adapter.getContext().startActivity(intent);				
	}
}
