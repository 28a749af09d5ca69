/*
 * Runs a rejected task on the submitting thread unless the pool is shut down, in which case the
 * task is dropped.
 */
package com.bratevel.reader.util;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池无法接收的任务在调用者线程中执行
 */
final class RejectedTaskHandler implements RejectedExecutionHandler {

    public final void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        if (!executor.isShutdown()) {
            task.run();
        }
    }
}
