/*
 * Connection callbacks with an added failure notice that carries a BandEvent.
 */
package app.playservices;

import android.os.Bundle;

import status.BandEvent;

public interface ConnectionObserver {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);

    void onConnectionFailed(BandEvent result);
}
