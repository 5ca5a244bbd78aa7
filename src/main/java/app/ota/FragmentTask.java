package app.ota;

/**
 * The request queue's worker. It writes the head request, then waits for the reply: a notify
 * means the head may have changed (a new head is written); a wait running out writes the same
 * head again, and once the retries are used up the request fails with code 2 (time-out). It ends
 * when interrupted, stopped or when the queue is empty.
 */
public final class FragmentTask extends Thread {
    public final RequestQueue queue;
    public volatile boolean running;
    /** When the wait for the head's reply runs out; Long.MAX_VALUE while its timing is stopped. */
    public volatile long deadline;
    private Object sent;
    /**
     * The head last written on each queue. A worker started while the previous one was stopped
     * (a request queued while it was busy) takes it over with its time-out, so it does not write
     * the same request again and draw a second reply that would answer the next request.
     */
    private static final java.util.Map<RequestQueue, Object> WRITTEN =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    public FragmentTask(RequestQueue queue) {
        super("BandRequestQueue");
        this.queue = queue;
        this.sent = WRITTEN.get(queue);
        this.deadline = System.currentTimeMillis() + queue.timeout;
    }

    private Object head() {
        synchronized (queue.requestList) {
            return queue.requestList.isEmpty() ? null : queue.requestList.get(0);
        }
    }

    @Override
    public void run() {
        try {
            while (running && !isInterrupted()) {
                Object head = head();
                if (head == null) {
                    break;
                }
                if (head != sent) {
                    sent = head;
                    WRITTEN.put(queue, head);
                    RequestQueue.processNext(queue);
                    deadline = System.currentTimeMillis() + queue.timeout;
                }
                long wait = deadline - System.currentTimeMillis();
                if (wait > 0) {
                    synchronized (this) {
                        wait(wait);
                    }
                    continue;
                }
                queue.retryCount++;
                BandLogger.log("request time out, retry " + queue.retryCount + " / " + queue.retryLimit, 4);
                deadline = System.currentTimeMillis() + queue.timeout;
                if (queue.retryCount > queue.retryLimit) {
                    queue.onError(2);
                } else {
                    RequestQueue.processNext(queue);
                }
            }
        } catch (InterruptedException e) {
            BandLogger.log("request worker interrupted", 2);
        } finally {
            synchronized (queue) {
                if (queue.thread == this) {
                    queue.thread = null;
                }
            }
        }
    }
}
