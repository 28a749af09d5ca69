/*
 * Runs Runnables either concurrently on a shared static pool or one after another on a single
 * background thread; both executors are private and created when the class loads.
 */
package com.bratevel.reader.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskRunner {
    /**
	 * 无内存缓存的队列
	 */
    private static final SynchronousQueue workQueue = new SynchronousQueue();

    /**
	 * 创建线程池<br>
	 * 核心线程5个，最大线程数为无穷，空闲线程30秒后回收
	 */
    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            5, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, workQueue,
            new RejectedTaskHandler());

    /**
     * Tasks here run strictly in submission order, never in parallel with each other.
     */
    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
	 * 在线程池中执行任务
	 */
    public static void execute(Runnable loadTask) {
        // Because the SynchronousQueue stores nothing, each task goes straight to an idle thread
        // or a newly started one; a rejected task goes to RejectedTaskHandler.
        threadPool.execute(loadTask);
    }

    /**
     * 在唯一线程中依次执行任务
     */
    public static void executeSerial(Runnable task) {
        singleThreadExecutor.execute(task);
    }
}
