package com.pririra.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's shared worker pool (socket reader and writer threads). */
public final class MultiExecutor {
    private static final MultiExecutor INSTANCE = new MultiExecutor();
    private ExecutorService executorService;

    private MultiExecutor() {
    }

    public static MultiExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }
    }

    public synchronized ExecutorService getExecutorService() {
        init();
        return executorService;
    }

    public synchronized void executorServiceShutDown() {
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }
}
