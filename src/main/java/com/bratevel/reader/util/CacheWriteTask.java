/*
 * Runs on a worker thread for StringLoader. It downloads url to path, then posts a message
 * carrying the url to the owner's ResultHandler so the listener is told on the handler's thread.
 */
package com.bratevel.reader.util;

import android.os.Message;

import com.bratevel.choiceness.parser.FileUtils;

/**
 * 缓存文件写入
 *
 */
final class CacheWriteTask implements Runnable {
    CacheWriteTask(StringLoader stringLoader, String url, String path) {
        owner = stringLoader;
        this.url = url;
        this.path = path;
    }

    final StringLoader owner;

    private final String url;

    private final String path;

    public final void run() {
        owner.fileUtil.downloadFile(url, path);

        // what is 0 and obj is the url, which ResultHandler uses as the cache key.
        Message msg = owner.resultHandler.obtainMessage(0, url);
        owner.resultHandler.sendMessage(msg);
    }
}
