/*
 * Settings screen fragment: it wires six views to one click listener, shows the cache size, flips
 * the four guide flags together, toggles the stored login status and opens the about, feedback and
 * login screens. Cache clearing shows a non-cancelable dialog and hands a ClearCacheTask to
 * TaskRunner. The task reads cacheManager, cacheDir and handler from this fragment, so
 * onCreateView must have set them first. onDestroy nulls the views and cache fields, and onDetach
 * drops the dialog so a later click builds one for the new activity.
 */
package com.bratevel.choiceness.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.AppPrefs;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.choiceness.reader.AboutUsAcitivty;
import com.bratevel.choiceness.reader.FeedbackAcitivty;
import com.bratevel.choiceness.weibo.WeiboLoginActivity;
import com.bratevel.reader.util.TaskRunner;

import java.io.File;
import java.text.DecimalFormat;

public final class SettingsFragment extends Fragment implements
		OnClickListener {
	private ImageView guideToggle;
	private TextView versionView;
	private Button loginButton;
	private TextView aboutView;
	private TextView feedbackView;
	private Button clearCacheButton;
	/**
	 * Filled in onCreateView and read by ClearCacheTask's constructor on the main thread; null
	 * before the view is created and again after onDestroy.
	 */
	FileUtils cacheManager;
	File cacheDir;
	/**
	 * Message 0 from ClearCacheTask arrives here once the cache directory has been deleted.
	 */
	Handler handler = new DismissHandler(this);
	/**
	 * Built lazily on the first clear-cache click and reused while the fragment stays attached.
	 */
	Dialog progressDialog;

	void resetCacheText() {
		// 设置页关闭后清理才完成时不再更新
		if (clearCacheButton != null)
			clearCacheButton.setText("0k");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auto_download_toggle:
			// The toggle's selected state decides the outcome: a selected toggle is cleared and
			// all four guide flags are written false, otherwise it is selected and all four are
			// written true.
			if (guideToggle.isSelected()) {
				guideToggle.setSelected(false);
				AppPrefs.setMainGuideStatus(getActivity(),false);
				AppPrefs.setMenuGuideStatus(getActivity(),false);
				AppPrefs.setFavGuideStatus(getActivity(),false);
				AppPrefs.setReadGuideStatus(getActivity(),false);
			} else {
				guideToggle.setSelected(true);
				AppPrefs.setMainGuideStatus(getActivity(),true);
				AppPrefs.setMenuGuideStatus(getActivity(),true);
				AppPrefs.setFavGuideStatus(getActivity(),true);
				AppPrefs.setReadGuideStatus(getActivity(),true);
			}
			break;
		}
		// A second switch, so the toggle id falls to default here while every other id is handled
		// only here.
		switch (v.getId()) {
		case R.id.about:
			Intent intent = new Intent(getActivity(), AboutUsAcitivty.class);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.translate_from_right_in,
					R.anim.translate_from_right_out);
			break;
		case R.id.feedback:
			Intent feedbackIntent = new Intent(getActivity(), FeedbackAcitivty.class);
			startActivity(feedbackIntent);
			getActivity().overridePendingTransition(
					R.anim.translate_from_right_in,
					R.anim.translate_from_right_out);
			break;
		case R.id.clear_cache:
			// setCancelable(false) keeps the back key from dismissing the dialog while deletion
			// runs, and the isShowing check avoids a second show on a repeated click.
			if (progressDialog == null) {
				FragmentActivity activity = getActivity();
				View promptView = LayoutInflater.from(activity).inflate(
						R.layout.message_dialog, null);
				TextView titleView = ((TextView) promptView
						.findViewById(R.id.title));
				titleView.setText("正在执行删除...");
				Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(
						R.color.transparent);
				dialog.setCancelable(false);
				dialog.setContentView(promptView);
				progressDialog = dialog;
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			// The task is constructed here, on the main thread, so it captures cacheManager and
			// the cache path before onDestroy can null them.
			TaskRunner.execute(new ClearCacheTask(this));
			break;
		// A logged-in user is logged out locally by storing -1 and relabelling the button; any
		// other status opens the login screen instead.
		case R.id.login:
			// login status: 1 when logged in, -1 when logged out
			if (AppPrefs.getLoginStatus(getActivity()) == 1) {
				loginButton.setText("登录");
				AppPrefs.setLoginStatus(getActivity(),-1);
			} else {
				Intent loginIntent = new Intent(getActivity(),
						WeiboLoginActivity.class);
				startActivity(loginIntent);
				getActivity().overridePendingTransition(
						R.anim.translate_from_right_in,
						R.anim.translate_from_right_out);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// The view is inflated and the fields set only when there is no saved state; otherwise
		// null is returned.
		if (savedInstanceState == null) {
			view = inflater.inflate(R.layout.settings_layout, null);
			guideToggle = (ImageView) view
					.findViewById(R.id.auto_download_toggle);
			loginButton = (Button) view.findViewById(R.id.login);
			clearCacheButton = (Button) view.findViewById(R.id.clear_cache);
			versionView = (TextView) view.findViewById(R.id.version);
			aboutView = (TextView) view.findViewById(R.id.about);
			feedbackView = (TextView) view.findViewById(R.id.feedback);

			guideToggle.setOnClickListener(this);
			versionView.setOnClickListener(this);
			aboutView.setOnClickListener(this);
			feedbackView.setOnClickListener(this);
			clearCacheButton.setOnClickListener(this);
			loginButton.setOnClickListener(this);
			// Runs before the size is measured, so the label still reads "0k" if measuring throws.
			resetCacheText();
			try {
				cacheManager = new FileUtils();
				cacheDir = new File(AppPaths.getCachePath());
				long cacheSize = cacheManager.getDirSize(cacheDir);
				DecimalFormat df = new DecimalFormat("#.0");
				// The size is shown with one decimal in the largest unit below 1024: for example
				// 1536 bytes is under 1024*1024, so it becomes 1536/1024.0 = 1.5 and prints
				// "1.5K".
				String cacheSizeStr = cacheSize < 1024 ? df.format((double) cacheSize)
						+ "B" : cacheSize < (1024 * 1024) ? df
						.format(cacheSize / 1024.0) + "K"
						: cacheSize < (1024 * 1024 * 1024) ? df
								.format(cacheSize / (1024.0 * 1024)) + "M" : df
								.format(cacheSize / (1024.0 * 1024 * 1024))
								+ "G";
				clearCacheButton.setText(cacheSizeStr);
			} catch (Exception ex) {
				// Failures are only printed; the button keeps the text set by resetCacheText.
				ex.printStackTrace();
			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the button reference here is what lets resetCacheText skip the update once the
		// page is gone.
		guideToggle = null;
		loginButton = null;
		clearCacheButton = null;
		versionView = null;
		aboutView = null;
		feedbackView = null;
		cacheManager = null;
		cacheDir = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels a dialog still on screen when the fragment leaves its activity, then drops it so
		// the next click builds a new one against the new activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		progressDialog = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only -1 shows the login label; any other stored value, including 1, shows the logout
		// label.
		if (AppPrefs.getLoginStatus(getActivity()) == -1) {
			loginButton.setText("登录");
		} else {
			loginButton.setText("注销");
		}
	}
}
