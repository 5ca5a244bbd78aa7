/*
 * An executor helper whose one query tells whether the calling thread is the main looper's thread.
 */
package app.threading;

import android.os.Looper;

import app.executor.BaseTaskExecutor;

import java.util.concurrent.Executors;

public final class ThreadPoolUtils extends BaseTaskExecutor {
    public final Object lock = new Object();

    public ThreadPoolUtils() {
        Executors.newFixedThreadPool(4, new PoolThreadFactory());
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
