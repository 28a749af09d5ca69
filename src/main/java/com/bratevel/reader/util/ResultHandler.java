/*
 * Receives the completion messages that CacheWriteTask posts. It runs on the Looper of the thread
 * that created the owning StringLoader, and reports each finished url to the listener.
 */
package com.bratevel.reader.util;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    ResultHandler(StringLoader stringLoader) {
        owner = stringLoader;
    }

    final StringLoader owner;

    @Override
    public final void handleMessage(Message msg) {
        String url = (String) msg.obj;
        if (url != null) {
            // The cached value is the target path passed to load. Removing the url afterwards lets
            // a later load of it start a new download.
            owner.listener.onResult((String)owner.cache.get(url), url);
            owner.cache.remove(url);
        }
    }
}
