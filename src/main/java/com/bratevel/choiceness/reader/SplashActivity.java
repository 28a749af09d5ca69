/*
 * Shows a splash screen and then opens MainFragmentActivity. onCreate first checks that external
 * storage is mounted: if not, it shows a dialog; if so, it sets the background, starts a
 * SplashLoader through TaskRunner and registers with WeChat. loadSplashImages sleeps between
 * steps, so it must run off the UI thread. It hands each cover image path, then an end marker, to
 * the shared handler.
 */
package com.bratevel.choiceness.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.model.AppCoverAd;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.reader.util.TaskRunner;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 启动页
 */
public class SplashActivity extends Activity {

	/**
	 * Receives the messages from loadSplashImages: what 0 carries an image path as obj, and an
	 * empty what -1 marks the end.
	 */
	Handler handler = new SplashHandler(this);
	ImageView splashImageView;
	ArticleManager dataManager;
	private IWXAPI wxApi;

	/**
	 * Finishing after startActivity removes the splash from the back stack. The transition
	 * override then applies the slide animation.
	 */
	static void openMainActivity(SplashActivity activity) {
		activity.startActivity(new Intent(activity, MainFragmentActivity.class));
		activity.finish();
		activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	// 依次发送每张启动图的本地路径，最后发送 -1 表示结束
	static void loadSplashImages(SplashActivity activity) {
		AppCoverAd coverAd = activity.dataManager.getCoverAd();
		if (coverAd != null && coverAd.getImageUrls().size() > 0) {
			for (String url : coverAd.getImageUrls()) {
				try {
					// Each image waits 2 s before its path is sent, so three URLs take about 6 s
					// before -1. An interrupt is only logged and the loop goes on.
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String path = AppPaths.getCoverImagePath(url);
				Message message = activity.handler.obtainMessage(0, path);
				activity.handler.sendMessage(message);
			}
			activity.handler.sendEmptyMessage(-1);
			return;
		}
		// With no cover ad or no URLs, -1 follows after 3 s. If that sleep is interrupted, -1 is
		// never sent.
		try {
			Thread.sleep(3000L);
			activity.handler.sendEmptyMessage(-1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		dataManager = ArticleManager.getInstance(getApplicationContext());
		splashImageView = (ImageView) findViewById(R.id.imageView_splash);
		// 判断SD卡是否可用
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// On this branch no loader starts and wxApi stays null.
			new AlertDialog.Builder(this)
					.setMessage("请插入SD卡...")
					.setPositiveButton("\u786e\u5b9a",
							new DialogConfirmListener(this)).show();
		} else {
			splashImageView.setBackgroundResource(R.drawable.splash_bg);
			TaskRunner.execute(new SplashLoader(this));
			// 注册微信
			wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole process at any point, even while the splash is still waiting.
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
