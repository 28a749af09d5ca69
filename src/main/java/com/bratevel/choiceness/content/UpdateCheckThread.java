/*
 * Background thread that requests the update URL through ArticleManager with a timeout of 5,
 * parses the reply and posts the outcome to the given handler.
 */
package com.bratevel.choiceness.content;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bratevel.choiceness.model.UpdateInfo;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.DataParser;

public final class UpdateCheckThread extends Thread{

	private Context context;
	private Handler handler;
	
	public UpdateCheckThread(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		double currentVersion = AppPaths.getAppVersion(context);
		ArticleManager articleManager = ArticleManager.getInstance(context);
		String json = articleManager.fetchUrl(ArticleManager.updateUrl, 5);
		DataParser dataParser = new DataParser();
		UpdateInfo updateInfo = dataParser.parseUpdateInfo(json);
		// message 8 offers the update, message 9 means none is needed
		if (updateInfo != null && "updateaction".equals(updateInfo.getAction())) {
			double latestVersion = updateInfo.getVersion();
			// Equal versions count as up to date: current 1.2 with latest 1.2 sends 9, while
			// latest 1.3 sends 8 carrying the UpdateInfo.
			if (latestVersion <= currentVersion) {
				handler.sendEmptyMessage(9);
			}else{
				Message msg = new Message();
				msg.what = 8;
				msg.obj = updateInfo;
				handler.sendMessage(msg);
			}
		}else{
			// A null UpdateInfo or any action other than "updateaction" also sends 9.
			handler.sendEmptyMessage(9);
		}
	}

}
