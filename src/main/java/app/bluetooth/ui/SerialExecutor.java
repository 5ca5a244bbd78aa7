package app.bluetooth.ui;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.exercise.BackgroundTask;

/** Runs the tasks given to it one at a time, in order, on AsyncTask's thread pool. */
public final class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Runnable active;

    /** The shrunk build passes null here; the argument is not used. */
    public SerialExecutor(Object unused) {
    }

    /** Queues the task wrapped so that, when it ends, the next one starts (BackgroundTask kind 9). */
    @Override
    public synchronized void execute(Runnable task) {
        tasks.offer(new BackgroundTask(9, this, task));
        if (active == null) {
            runNext();
        }
    }

    public synchronized void runNext() {
        active = tasks.poll();
        if (active != null) {
            android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(active);
        }
    }
}
