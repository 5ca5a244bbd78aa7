/*
 * Passes each connection change from the band SDK to every listener in manager.listeners, logging
 * it first.
 */
package app.ota;

import java.util.ArrayList;

import listener.ConnectionListener;

/** The manager's connection listener: passes each connection change to every registered one. */
public final class BandListener implements ConnectionListener {
    public final BandManager manager;

    public BandListener(BandManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectionStateChanged(int result, ConnectionState state) {
        BandLogger.log("onConnectionStateChanged : " + result + ", " + state, 4);
        // Loops over a copy, so a listener may register or unregister during its callback without
        // breaking the loop.
        for (Object listener : new ArrayList<Object>((ArrayList<?>) manager.listeners)) {
            ((ConnectionListener) listener).onConnectionStateChanged(result, state);
        }
    }
}
