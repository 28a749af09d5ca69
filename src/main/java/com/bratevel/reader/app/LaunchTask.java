/*
 * Does the startup work off the main thread. It copies any bundled default icons that are missing
 * to the icon directory and downloads missing cover-ad images. It then calls the application's
 * loadData, fetches the channel list and broadcasts it no sooner than 5 seconds after the task
 * began. Last, it reports the install.
 */
package com.bratevel.reader.app;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.bratevel.choiceness.model.AppCoverAd;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

final class LaunchTask implements Runnable {
    final CrashApplication application;

    private final Intent intent;

    LaunchTask(CrashApplication application, Intent intent) {
        this.application = application;
        this.intent = intent;
    }

    public final void run() {
        long startTime = System.currentTimeMillis();
        application.choicenessManager.getFileCache();
        AssetManager assets = application.getAssets();
        // 复制缺失的默认图标
        try {
            String[] files = assets.list("default_icon");
            for (String item : files) {
                File file = new File(AppPaths.getAppIconDir() + "/" + item);
                // Only icons absent from the icon directory are copied, so existing files are
                // never overwritten.
                if (file.exists()) continue;
                InputStream i = assets.open("default_icon/" + item);
                FileUtils.saveStream(i, AppPaths.getAppIconDir() + "/" + item);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        application.choicenessManager.getFileCache();
        AppCoverAd coverAd = application.choicenessManager.getCoverAd();
        // With no cover ad, the image step is skipped. Each image URL maps to a local path and is
        // downloaded only if that file is missing.
        if (coverAd != null){
            for (String url : coverAd.getImageUrls()) {
                String name = AppPaths.getCoverImagePath(url);
                File file = new File(name);
                if (!file.exists()) {
                    FileUtils.downloadFile(url,name);
                }
            }
        }

        application.loadData();
        // 加载分类数据并广播
        ArrayList channels = application.choicenessManager.getChannels();
        // The broadcast is sent only when channels is non-null. postNewInstall below runs either
        // way.
        if (channels != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("what", 0);
            bundle.putSerializable("listcategory", channels);
            intent.putExtras(bundle);
            // 保证从启动起至少经过5秒再广播
            long time = System.currentTimeMillis() - startTime;
            if (time < 5000) {
                SystemClock.sleep(5000 - time);
            }
            application.sendBroadcast(intent);
        }

        application.choicenessManager.postNewInstall(application.getApplicationContext());
    }
}
