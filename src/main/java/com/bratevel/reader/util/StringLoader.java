/*
 * Downloads url contents to local files in the background and reports each completion through
 * LoadListener. cache maps each in-flight url to its path; it is shared with ResultHandler, which
 * removes the entry on completion. Downloads are queued on TaskRunner's serial executor.
 */
package com.bratevel.reader.util;

import android.os.Handler;

import com.bratevel.choiceness.parser.FileUtils;

import java.util.HashMap;

/**
 * 将url对应的文件下载到指定路径<br>
 * {@link #load(String, String)} 返回null，下载完成后会调用 {@link LoadListener#onResult(String, String)}
 *
 */
public final class StringLoader {
    public StringLoader(LoadListener onResult) {
        listener = onResult;
    }

    final Handler resultHandler = new ResultHandler(this);

    FileUtils fileUtil = new FileUtils();

    HashMap cache = new HashMap();

    LoadListener listener;

    public final String load(String url, String path) {
        // Null or empty urls are ignored.
        if (url != null && !url.equals("")) {
            // 如果url已经在下载中，下载完成后会调用onResult
            if (!cache.containsKey(url)) {
                // 如果还没有读入缓存，将他读入缓存
                cache.put(url, path);
                TaskRunner.executeSerial(new CacheWriteTask(this, url, path));
            }
        }
        // Always returns null; the result arrives only through the listener.
        return null;
    }

}
