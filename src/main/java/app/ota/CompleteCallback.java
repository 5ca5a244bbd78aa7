package app.ota;

import app.receiver.ManagerHolder;
import w4.EventListener;

/**
 * Clears the manager's listeners on any event. The code and data are ignored.
 */
public final class CompleteCallback implements EventListener {
    public final ManagerHolder owner;

    public CompleteCallback(final ManagerHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(final int code, final Object data) {
        final ManagerHolder owner = this.owner;
        if (owner.getManager() != null) {
            owner.getManager().listeners.clear();
        }
    }
}
