/*
 * Completion handler like CompletionCallback, but with a single path for every kind. It marks
 * completion, stores code and data in the creator's one-element arrays, lets the request queue
 * check for a retry and forwards the result to the optional listener, in that order.
 */
package app.ota;

import app.callback.EventListener;
import app.callback.ResultCallback;

public final class RequestCompletionCallback implements EventListener {
    public final int kind;
    public final BandDevice owner;
    public final boolean[] completed;
    public final int[] values;
    public final Object[] results;
    public final ResultCallback listener;

    public RequestCompletionCallback(BandDevice owner, boolean[] completed, int[] values, Object[] results, ResultCallback listener, int i) {
        this.kind = i;
        this.owner = owner;
        this.completed = completed;
        this.values = values;
        this.results = results;
        this.listener = listener;
    }

    @Override
    public final void onEvent(int code, Object data) {
        // kind is stored but does not change behaviour, since all labels fall into one path.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            default:
                boolean[] completedFlags = this.completed;
                completedFlags[0] = true;
                this.values[0] = code;
                this.results[0] = data;
                BandLogger.trace();
                if (this.owner.getManager() != null) {
                    this.owner.getManager().requestQueue.checkRetryNow();
                }
                ResultCallback callback = this.listener;
                if (callback != null) {
                    callback.onResult(this.values[0], this.results[0]);
                }
                break;
        }
    }
}
