/*
 * Runs the submitted tasks on one shared background pool.
 */
package com.seldalor.common_utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background pool of the components.
 */
public class ThreadPool {

    /**
     * A cached pool reuses idle threads and creates new threads without limit, so tasks never wait
     * in a queue.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void startThread(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
