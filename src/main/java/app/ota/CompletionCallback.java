/*
 * Completion handler that records a request's result into one-element arrays shared with its
 * creator, lets the request queue check for a retry, then forwards the result to an optional
 * ResultCallback. The kind chosen at construction only changes the logging. Kind 2 also clears
 * owner.manager's exerciseSyncListener.
 */
package app.ota;

import app.callback.EventListener;
import app.callback.ResultCallback;

public final class CompletionCallback implements EventListener {
    public final int kind;
    public final BandDevice owner;
    /**
     * The completion flag, result code and payload are single-element arrays owned by the creator,
     * so writes made here are visible to it after onEvent returns.
     */
    public final boolean[] completed;
    public final int[] values;
    public final Object[] results;
    public final ResultCallback listener;

    public CompletionCallback(BandDevice owner, boolean[] completed, int[] values, Object[] results, ResultCallback listener, int i) {
        this.kind = i;
        this.owner = owner;
        this.completed = completed;
        this.values = values;
        this.results = results;
        this.listener = listener;
    }

    /**
     * Every branch fills the arrays before the queue and listener run, so anything reading them
     * from checkRetryNow or from the listener sees the finished result.
     */
    @Override
    public final void onEvent(int code, Object data) {
        int type = this.kind;
        ResultCallback listener = this.listener;
        BandDevice owner = this.owner;
        Object[] results = this.results;
        int[] values = this.values;
        boolean[] completed = this.completed;
        switch (type) {
            case 0:
                completed[0] = true;
                values[0] = code;
                results[0] = data;
                BandLogger.logResult(code);
                // A missing manager skips the retry check but still delivers the result to the
                // listener.
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], results[0]);
                }
                return;
            case 1:
                completed[0] = true;
                values[0] = code;
                results[0] = data;
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], results[0]);
                }
                return;
            case 2:
                completed[0] = true;
                values[0] = code;
                results[0] = data;
                BandLogger.log("OnCompleteListener : " + listener, 1);
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                    // Exercise sync completion also clears owner.manager's exerciseSyncListener;
                    // this happens only when getManager() is non-null.
                    owner.manager.exerciseSyncListener = null;
                }
                if (listener != null) {
                    listener.onResult(values[0], results[0]);
                }
                return;
            case 3:
                completed[0] = true;
                values[0] = code;
                results[0] = data;
                BandLogger.trace();
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], results[0]);
                }
                return;
            // Any kind other than 0 to 3 takes the same path as kind 3.
            default:
                completed[0] = true;
                values[0] = code;
                results[0] = data;
                BandLogger.trace();
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], results[0]);
                }
                return;
        }
    }
}
