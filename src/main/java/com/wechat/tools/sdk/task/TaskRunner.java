/*
 * Runs submitted tasks on one shared cached pool, which reuses idle threads and starts new ones
 * when all are busy.
 */
package com.wechat.tools.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background executor.
 */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "TaskRunner");
        // Daemon threads never hold the JVM open waiting for queued or running tasks.
        thread.setDaemon(true);
        return thread;
    });

    private TaskRunner() {
    }

    public static void submit(Runnable task) {
        EXECUTOR.execute(task);
    }
}
