/*
 * Runs a task once through a shared default executor. execute checks and advances the status,
 * calls onPreExecute on the caller's thread, stores the arguments on the worker and then submits
 * the future that wraps that worker. Subclasses supply doInBackground and onPostExecute.
 */
package app.task2;

import app.bluetooth.ui.AsyncTaskFuture;
import app.bluetooth.ui.SerialExecutor;
import app.measure.WorkerTask;
import app.util.BitUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ui.chart.ChartHandler;

public abstract class BackgroundTask {

    public final static ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    public final static ChartHandler SERIAL_EXECUTOR;
    
    public static volatile SerialExecutor sDefaultExecutor;

    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AtomicBoolean taskInvoked = new AtomicBoolean();

    // 1: 等待执行, 2: 正在执行
    public volatile int status = 1;

    public final WorkerTask worker = new WorkerTask(this);

    public final AsyncTaskFuture future = new AsyncTaskFuture(this, worker, 1);

    static {

        sDefaultExecutor = new SerialExecutor(null);
        ThreadFactory sThreadFactory = new AsyncTaskThreadFactory();
        BlockingQueue<Runnable> sPoolWorkQueue =
                new LinkedBlockingQueue<Runnable>(10);

        // Five core threads and at most 128, with idle extra threads dropped after one second. The
        // queue holds 10 tasks; once both the queue and the pool are full, ThreadPoolExecutor's
        // default policy rejects new work.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
                5,
                128,
                1,
                TimeUnit.SECONDS,
                sPoolWorkQueue,
                sThreadFactory);
        SERIAL_EXECUTOR = new ChartHandler(null);

    }

    public final void execute(Object... extras) {
        SerialExecutor exec = sDefaultExecutor;
        // The messages tie case 1 to a task that is still running and case 2 to one that has
        // already run, so a second execute throws instead of submitting the task twice.
        if (status != 1) {
            switch (BitUtils.ordinal(status)) {
                case 1:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case 2:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
            }
        }

        // The status changes before onPreExecute, so a call made from inside it already sees the
        // task as started.
        status = 2;

        onPreExecute();

        worker.params = extras;
        exec.execute(future);
    }

    public void onPreExecute() {
    }

    public abstract Object doInBackground(Object... params);

    public abstract void onPostExecute(Object result);
}
