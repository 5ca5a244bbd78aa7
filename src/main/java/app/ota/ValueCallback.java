/*
 * Completes one pending request: the reply code and data go into caller-owned one-element arrays
 * with the done flag set, the owning manager's request queue is asked to retry now, and the
 * ResultCallback receives the stored code and data. The switch on the construction-time kind
 * branches identically except for kinds 4 and 5, which call removeCurrentSyncData before the retry
 * check; kinds 0 to 3, 6 and any other value share one path.
 */
package app.ota;

import app.callback.EventListener;
import app.callback.ResultCallback;

/**
 * Records one reply in one-element arrays supplied by the caller, clears the manager's listeners,
 * then forwards the code and data to the ResultCallback. Every kind takes this same path. Kinds 4
 * and 5 (SMS, schedule) also drop the finished text session first.
 */
public final class ValueCallback implements EventListener
{
    /**
     * Selects the branch in onEvent; set from the constructor's last argument, while the first
     * argument becomes owner.
     */
    public final int kind;
    /**
     * flags, values and objects are caller-owned; only element 0 of each is written, so each needs
     * length at least 1.
     */
    public final boolean[] flags;
    public final int[] values;
    public final Object[] objects;
    public final BandDevice owner;
    public final ResultCallback listener;

    public ValueCallback(final BandDevice kind, final boolean[] flags, final int[] values, final Object[] objects, final ResultCallback listener, final int kind2) {
        this.kind = kind2;
        this.owner = kind;
        this.flags = flags;
        this.values = values;
        this.objects = objects;
        this.listener = listener;
    }

    @Override
    public final void onEvent(final int code, final Object data) {
        final int kind = this.kind;
        final ResultCallback listener = this.listener;
        final BandDevice owner = this.owner;
        final Object[] objects = this.objects;
        final int[] values = this.values;
        final boolean[] flags = this.flags;
        switch (kind) {

            case 0:
                // The done flag and reply are stored before the retry check and callback, so they
                // are in place even if either throws.
                flags[0] = true;
                values[0] = code;
                objects[0] = data;
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    // The listener gets the stored code and data back from the arrays; a null
                    // listener leaves the reply only in the arrays.
                    listener.onResult(values[0], objects[0]);
                }
                break;
            case 1:
            {
                flags[0] = true;
                values[0] = code;
                objects[0] = data;
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], objects[0]);
                }
                break;
            }

            case 2:
            {
                flags[0] = true;
                values[0] = code;
                objects[0] = data;
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], objects[0]);
                }
                break;
            }
            case 3:
            {
                flags[0] = true;
                values[0] = code;
                objects[0] = data;
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], objects[0]);
                }
                break;
            }
            case 4:
            {
                flags[0] = true;
                values[0] = code;
                objects[0] = data;
                if (owner.getManager() != null) {
                    // The current sync data is dropped before the retry check; with no manager
                    // both steps are skipped but the reply is still stored and forwarded.
                    owner.getManager().removeCurrentSyncData();
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], objects[0]);
                }
                break;
            }

            case 5:
            {
                flags[0] = true;
                values[0] = code;
                objects[0] = data;
                if (owner.getManager() != null) {
                    // Same order as kind 4: sync data removed, then retry checked.
                    owner.getManager().removeCurrentSyncData();
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], objects[0]);
                }
                break;
            }
            case 6:
            {
                flags[0] = true;
                values[0] = code;
                objects[0] = data;
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], objects[0]);
                }
                break;
            }
            // Any kind outside 0 to 6, including negatives, takes the same path as kinds 0 to 3
            // and 6.
            default:
            {
                flags[0] = true;
                values[0] = code;
                objects[0] = data;
                if (owner.getManager() != null) {
                    owner.getManager().requestQueue.checkRetryNow();
                }
                if (listener != null) {
                    listener.onResult(values[0], objects[0]);
                }
                break;
            }
        }
    }
}
