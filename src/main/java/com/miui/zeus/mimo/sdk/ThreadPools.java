/*
 * Exposes one static executor that every SDK component shares. It is built when the class is first
 * used.
 */
package com.miui.zeus.mimo.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's one pool for fire-and-forget background work (requests, downloads, tracking, init).
 */
public final class ThreadPools {
    /**
     * Numbers the thread names: mimo-bg-1, mimo-bg-2, and so on.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** Threads are made as needed and let go when idle: callers such as the dispatcher set the limits. */
    public static final ExecutorService BACKGROUND_EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "mimo-bg-" + COUNT.incrementAndGet());
                    // Daemon threads do not keep the process's JVM alive on their own.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private ThreadPools() {
    }
}
