/*
 * Plain bean: each field has one getter and one setter, and nothing is derived or checked, so a
 * value never set reads as null for the strings and 0 for the two readings.
 */
package com.alronor.mwb300.item;

/**
 * The weather service's answer for the current place: its location key, name and address, and
 * the pressure and temperature reported there (shown beside a measured altitude).
 */
public class AltitudeItem {
    private String location_key;
    private String address;
    private String localizedName;
    private String mobileLink;
    /**
     * A pressure of 0 cannot be told apart from one that was never set, since float fields start
     * at 0.
     */
    private float atmosphericPressure;
    /**
     * The same holds here: an unset temperature reads as 0.
     */
    private float temperature;

    public String getLocation_key() {
        return location_key;
    }

    public void setLocation_key(String location_key) {
        this.location_key = location_key;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public void setMobileLink(String mobileLink) {
        this.mobileLink = mobileLink;
    }

    public float getAtmosphericPressure() {
        return atmosphericPressure;
    }

    public void setAtmosphericPressure(float atmosphericPressure) {
        this.atmosphericPressure = atmosphericPressure;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
