package com.miui.zeus.mimo.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's one pool for fire-and-forget background work (requests, downloads, tracking, init).
 */
public final class ThreadPools {
    private static final AtomicInteger COUNT = new AtomicInteger();

    public static final ExecutorService BACKGROUND_EXECUTOR = new ThreadPoolExecutor(4, 4, 30L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "mimo-bg-" + COUNT.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });

    static {
        ((ThreadPoolExecutor) BACKGROUND_EXECUTOR).allowCoreThreadTimeOut(true);
    }

    private ThreadPools() {
    }
}
