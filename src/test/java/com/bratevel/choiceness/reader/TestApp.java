package com.bratevel.choiceness.reader;

import android.os.Environment;

import com.bratevel.reader.app.CrashApplication;

import contentserver.ContentServer;

import java.io.File;

import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app as the tests run it: the device's SD card mounted, images decoded as
 * on a device and the content server started before CrashApplication starts
 * loading.
 */
public class TestApp extends CrashApplication {

	static ContentServer server;

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as on a device, a missing or broken image file decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		if (server == null) {
			try {
				server = new ContentServer(0, new File("stubs/server/data"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("content.server", server.getBase());
		}
		super.onCreate();
	}
}
