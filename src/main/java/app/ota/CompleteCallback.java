/*
 * Event listener that ignores its code and data and, whenever the owning device has a manager,
 * asks that manager's request queue to check for a retry immediately.
 */
package app.ota;

import app.callback.EventListener;

public final class CompleteCallback implements EventListener {
    public final BandDevice owner;

    public CompleteCallback(final BandDevice owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(final int code, final Object data) {
        final BandDevice owner = this.owner;
        if (owner.getManager() != null) {
            owner.getManager().requestQueue.checkRetryNow();
        }
    }
}
