package listener;

import app.ota.ConnectionState;

/** Told each change of the band connection. */
public interface ConnectionListener {
    void onConnectionStateChanged(int result, ConnectionState state);
}
