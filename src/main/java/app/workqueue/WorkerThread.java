/*
 * Loops taking the first task from the shared WorkQueue list under that list's monitor, sleeping
 * while it is empty, and runs each task outside the lock so other workers can take tasks
 * meanwhile.
 */
package app.workqueue;

/** One worker of the WorkQueue: waits on the shared queue, takes its first task and runs it. */
public final class WorkerThread extends Thread {
    public final WorkQueue workQueue;

    public WorkerThread(WorkQueue workQueue, String name) {
        super(name);
        this.workQueue = workQueue;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            Runnable task;
            synchronized (workQueue.queue) {
                while (workQueue.queue.isEmpty()) {
                    try {
                        workQueue.queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                task = (Runnable) workQueue.queue.removeFirst();
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
