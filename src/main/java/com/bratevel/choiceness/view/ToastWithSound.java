/*
 * A Toast that carries its own MediaPlayer for a notification sound. createToast builds a
 * full-width custom toast. isNetworkAvailable checks the active network and, when none is usable,
 * shows one lazily created static toast. show plays the sound only when soundEnabled is true and
 * otherwise releases the player.
 */
package com.bratevel.choiceness.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.choiceness.R;

public final class ToastWithSound extends Toast {
	private boolean soundEnabled = false;
	private MediaPlayer player;
	private static ToastWithSound sharedToast;

	private ToastWithSound(Context context) {
		super(context);
		player = MediaPlayer.create(context, R.raw.toast_sound);
		// The completion listener releases the player after one playback.
		player.setOnCompletionListener(new PlayerReleaseListener(this));
	}

	public static ToastWithSound createToast(Context context, CharSequence text) {
		ToastWithSound toast = new ToastWithSound(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		View v = inflate.inflate(R.layout.toast_layout, null);
		v.setMinimumWidth(metrics.widthPixels);
		TextView tv = (TextView) v.findViewById(R.id.toast_text);
		tv.setText(text);
		toast.setView(v);
		toast.setDuration(100);
		// The vertical offset is 10 dp in pixels, for example 20 px at density 2.0.
		toast.setGravity(Gravity.CENTER, 0, (int) (metrics.density * 10));
		return toast;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		boolean available = (ni != null && ni.isAvailable());
		if (!available) {
			// The shared toast is built once with the context of the first caller and is reused
			// after that.
			if (sharedToast == null) {
				sharedToast = ToastWithSound.createToast(context,
						" 网络有问题，请检查！ ");
			}
			sharedToast.show();
		}
		return available;
	}

	@Override
	public final void show() {
		super.show();
		if (soundEnabled) {
			player.start();
		} else {
			player.release();
		}
	}
}
