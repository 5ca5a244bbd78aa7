/*
 * Keeps scanned devices unique by address in an internal BleDeviceMap and exposes them as a list.
 * The add methods write only to the map, so the list's own elements stay stale until updateBleList
 * refills them from the map, sorted by descending RSSI. The size and contains methods read the
 * map, not the list.
 */
package com.alronor.mwb300.item;

import android.bluetooth.BluetoothDevice;

import java.util.AbstractMap;
import java.util.ArrayList;

public class BleDeviceList extends ArrayList<BleDevice> {
    BleDeviceMap mDeviceMap = new BleDeviceMap();

    @Override
    public BleDeviceList clone() {
        // super.clone copies the field reference, so the clone shares this list's BleDeviceMap.
        return (BleDeviceList) super.clone();
    }

    public void add(BluetoothDevice bluetoothDevice, int rssi) {
        this.mDeviceMap.updateDevice(new BleDevice(bluetoothDevice.getAddress(), bluetoothDevice.getName(), rssi));
    }

    public void addFilteredDevice(String modelName, BluetoothDevice bluetoothDevice, int rssi) {
        String deviceName;
        // The model name picks the display name. For PWB_250, the advertised name must contain one
        // of three tags, or the device is dropped. Any model not listed here falls back to
        // URBAN-S.
        if(modelName.equalsIgnoreCase("PWB_100")) {
            deviceName = "Croise.E";
        } else if (modelName.equalsIgnoreCase("PWB_250")) {
            if(bluetoothDevice.getName().contains("BMHC")){
                deviceName = "BMHC";
            } else if (bluetoothDevice.getName().contains("URBAN-S+")) {
                deviceName = "URBAN-S+";
            } else if (bluetoothDevice.getName().contains("MWB-300")) {
                deviceName = "MWB-300";
            }  else {
                return;
            }
        } else if (modelName.equalsIgnoreCase("PWB_400")) {
            deviceName = "URBAN-Pro";
        }  else if (modelName.equalsIgnoreCase("PWB_500")) {
            deviceName = "URBAN-BP";
        }  else {
            deviceName = "URBAN-S";
        }
        this.mDeviceMap.updateDevice(new BleDevice(bluetoothDevice.getAddress(), deviceName, rssi));
    }

    public void clearMap() {
        this.mDeviceMap.clear();
    }

    @Override
    public boolean contains(Object obj) {
        // The argument must be a BluetoothDevice; any other type throws ClassCastException.
        return this.mDeviceMap.contains(((BluetoothDevice) obj).getAddress());
    }

    @Override
    public int size() {
        AbstractMap abstractMap = this.mDeviceMap;
        return abstractMap != null ? abstractMap.size() : 0;
    }

    public synchronized BleDeviceList updateBleList() {
        return this.mDeviceMap.getRssiSortedList(this, BleDeviceMap.SortOrder.descending);
    }
}
