/*
 * Names each pool thread "AsyncTask #n", with n taken from an atomic counter that starts at 1, so
 * threads created at the same time still get distinct numbers.
 */
package app.task2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为线程池创建带序号的 AsyncTask 线程
 */
public final class AsyncTaskThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger(1);
    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + count.getAndIncrement());
    }
}
