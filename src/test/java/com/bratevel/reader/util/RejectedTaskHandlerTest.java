package com.bratevel.reader.util;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class RejectedTaskHandlerTest {

	@Test
	public void aTaskThePoolCannotTakeRunsOnTheCallerUnlessThePoolIsShutDown() {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), new RejectedTaskHandler());
		AtomicInteger ran = new AtomicInteger();
		Thread caller = Thread.currentThread();
		pool.execute(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		pool.execute(() -> {
			if (Thread.currentThread() == caller) {
				ran.incrementAndGet();
			}
		});
		assertEquals(1, ran.get());
		pool.shutdown();
		pool.execute(ran::incrementAndGet);
		assertEquals(1, ran.get());
	}
}
