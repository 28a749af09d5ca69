/*
 * Releases the MediaPlayer once its sound finishes, freeing it after a single toast sound.
 */
package com.bratevel.choiceness.view;

import android.media.MediaPlayer;

final class PlayerReleaseListener implements MediaPlayer.OnCompletionListener {
	final ToastWithSound toast;

	PlayerReleaseListener(ToastWithSound toast) {
		this.toast = toast;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
