/*
 * Runs each task on one shared cached pool, which reuses idle threads and adds new threads when
 * all are busy.
 */
package com.cp.sdk.common.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JavaThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void doIt(Runnable task) {
        POOL.execute(task);
    }
}
