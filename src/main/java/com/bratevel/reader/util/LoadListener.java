/*
 * Callback contract that receives a local path together with a URL string.
 */
package com.bratevel.reader.util;

/**
 * 当缓存文件写入完成后会调用
 */
public interface LoadListener {
    public void onResult(String path, String url);
}
