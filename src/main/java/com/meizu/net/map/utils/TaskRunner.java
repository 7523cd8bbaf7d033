package com.meizu.net.map.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide runner: execute() runs work on a small pool of background threads, post() runs
 * work on the main thread.
 */
public class TaskRunner {
    private static TaskRunner instance;

    private final ExecutorService executor;
    private final Handler mainHandler;

    private TaskRunner() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskRunner-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public void execute(Runnable task) {
        execute(task, null);
    }

    /**
     * Runs the task in the background; onDone, when given, then runs on the main thread.
     */
    public void execute(final Runnable task, final Runnable onDone) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                if (onDone != null) {
                    mainHandler.post(onDone);
                }
            }
        });
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }
}
