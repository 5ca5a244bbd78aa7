/*
 * Link states held by BleGattManager, whose connectionState starts at DISCONNECTED.
 */
package app.ota;

public enum ConnectionState {
    CONNECTED,
    DISCONNECTED,
    CONNECTING
}
