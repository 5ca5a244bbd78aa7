/*
 * Stores scanned devices keyed by address, so updating a device with an address already present
 * replaces the older entry. The methods declared here are synchronized on the map; the inherited
 * HashMap methods are not.
 */
package com.alronor.mwb300.item;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class BleDeviceMap extends HashMap<String, BleDevice> {

    public enum SortOrder {
        ascending,
        descending
    }

    public synchronized boolean contains(String address) {
        return containsKey(address);
    }

    public synchronized BleDevice getDevice(String address) {
        return get(address);
    }

    public synchronized BleDeviceList getList() {
        BleDeviceList bleDeviceList;
        bleDeviceList = new BleDeviceList();
        // The new list's own map is filled first, because that list's size and contains read its
        // map.
        bleDeviceList.mDeviceMap.putAll(this);
        bleDeviceList.addAll(values());
        return bleDeviceList;
    }

    public synchronized BleDeviceList getRssiSortedList(BleDeviceList bleDeviceList, final SortOrder sortOrder) {
        bleDeviceList.clear();
        bleDeviceList.addAll(values());
        // An RSSI of 0 always sorts last. Under descending, stronger signals come first, so -40, 0
        // and -70 become -40, -70, 0. Under ascending, only the zero rule applies and every other
        // pair compares equal, so the stable Collections.sort keeps those entries in map iteration
        // order.
        Collections.sort(bleDeviceList, new Comparator<BleDevice>() {
            public int compare(BleDevice bleDevice, BleDevice bleDevice2) {
                int rssi = bleDevice.getRssi();
                int rssi2 = bleDevice2.getRssi();
                if (rssi == 0 && rssi2 == 0) {
                    return 0;
                }
                if (rssi == 0) {
                    return 1;
                }
                if (rssi2 == 0) {
                    return -1;
                }
                switch (sortOrder) {
                    case descending:
                        return rssi2 - rssi;
                    default:
                        return 0;
                }
            }
        });
        return bleDeviceList;
    }

    public synchronized void updateDevice(BleDevice bleDevice) {
        put(bleDevice.getAddress(), bleDevice);
    }
}
