/*
 * Runs background work on one shared fixed-size thread pool, and posts work to the main thread
 * through a Handler on the main Looper.
 */
package com.ellarix.weiyouim.rylib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorSv {
    private static ExecutorSv sInstance ;
    private ExecutorService executor;

    private ExecutorSv() {
        // The pool holds twice the core count plus one threads, so 4 processors give 9 threads,
        // and further tasks wait in the queue.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
    }

    public static ExecutorSv getInstance() {
        // The whole check runs under the class lock, so concurrent first calls create a single
        // pool.
        synchronized (ExecutorSv.class){
            if (sInstance == null){
                sInstance = new ExecutorSv();
            }
        }
        return sInstance;
    }

    public static void runOnMainThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        // post queues the runnable, so it runs later on the main thread even when called from that
        // thread.
        handler.post(runnable);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
