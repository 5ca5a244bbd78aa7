package app.listener;

/** Told when the band service becomes available (true) or goes away (false). */
public interface BandStateListener {
    void onBluetoothState(boolean on);
}
