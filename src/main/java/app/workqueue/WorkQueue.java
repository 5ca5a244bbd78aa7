/*
 * Task queue served by four worker threads, which the constructor creates and starts. enqueue adds
 * a task while holding the queue's monitor, then wakes one waiting worker with notify. A task
 * already in the queue is moved to the front instead of being added again.
 */
package app.workqueue;

import android.util.Log;

import app.band.handlers.SmsNotifyTask;

import java.util.LinkedList;

public final class WorkQueue {
    private static final int NUM_THREADS = 4;

    public static WorkQueue instance;


    //worker thread  pool
    public final WorkerThread threads[] = new WorkerThread[NUM_THREADS];

    public final LinkedList queue = new LinkedList();


    public WorkQueue() {

        synchronized (this.threads) {

            for (int i = 0; i < NUM_THREADS; i++) {
                this.threads[i] = new WorkerThread(this, "WorkQueue:#" + i);
                this.threads[i].start();
            }
        }
    }

    public final void enqueue(SmsNotifyTask sensorDataGatheringRunnable) {

        synchronized (this.queue) {

            // remove matches by equals, so a task already queued is taken out and put back first.
            if (this.queue.remove(sensorDataGatheringRunnable)) {

                Log.e("c", "removed from queue: Key:-1");
                this.queue.addFirst(sensorDataGatheringRunnable);
            } else {
                this.queue.addLast(sensorDataGatheringRunnable);
            }

            try {
                // Sleeps 33 ms while still holding the queue lock, so workers cannot take tasks
                // during that time.
                Thread.sleep(33);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.queue.notify();
        }
    }
}
