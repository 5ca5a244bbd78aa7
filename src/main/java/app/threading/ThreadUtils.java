/*
 * A lazily created singleton that answers main-thread checks by delegating to its ThreadPoolUtils.
 */
package app.threading;

import app.executor.BaseTaskExecutor;

public final class ThreadUtils extends BaseTaskExecutor {

    public static volatile ThreadUtils instance;
    public final ThreadPoolUtils threadUtils = new ThreadPoolUtils();

    public static ThreadUtils getInstance() {
        if (instance != null) {
            return instance;
        }

        // Double-checked locking: the volatile field and the second null check make concurrent
        // first calls create one instance.
        synchronized (ThreadUtils.class) {
            if (instance == null) {
                instance = new ThreadUtils();
            }
        }

        return instance;
    }

    public final boolean isOnMainThread() {
        return threadUtils.isMainThread();
    }
}
