/*
 * Notified when a connection is made or suspended, with a cause code.
 */
package app.playservices;

import android.os.Bundle;

public interface ConnectionCallbacks {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);
}
