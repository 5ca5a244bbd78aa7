package app.task2;

/**
 * results for status updates to the AsyncTask
 *
 */
public final class AsyncTaskResult {
    public final BackgroundTask task;
    public final Object[] data;

    /**
     * This pairs a task with the values of one update. data is the varargs array as passed.
     */
    public AsyncTaskResult(BackgroundTask task, Object...data) {
        this.task = task;
        this.data = data;
    }
}
