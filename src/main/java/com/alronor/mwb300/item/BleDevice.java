/*
 * Mutable record of one scanned Bluetooth device: its address, display name and signal strength
 * (RSSI). The no-argument constructor leaves both strings null and RSSI at 0.
 */
package com.alronor.mwb300.item;

public class BleDevice {
    private String mAddress;
    private String mName;
    /**
     * BleDeviceMap sorts an RSSI of 0 after every non-zero reading.
     */
    private int mRssi;

    public BleDevice(String address, String name, int rssi) {
        this.mAddress = address;
        this.mName = name;
        this.mRssi = rssi;
    }

    public BleDevice() {
    }

    public String getAddress() {
        return this.mAddress;
    }

    public String getName() {
        return this.mName;
    }

    public int getRssi() {
        return this.mRssi;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setRssi(int rssi) {
        this.mRssi = rssi;
    }

    public void setmName(String name) {
        this.mName = name;
    }
}
