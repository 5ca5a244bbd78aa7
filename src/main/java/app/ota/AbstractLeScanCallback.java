/*
 * Abstract base for legacy LE scan callbacks; subclasses supply onLeScan themselves.
 */
package app.ota;

import android.bluetooth.BluetoothAdapter;

public abstract class AbstractLeScanCallback implements BluetoothAdapter.LeScanCallback {
}
