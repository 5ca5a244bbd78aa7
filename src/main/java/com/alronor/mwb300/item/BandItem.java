/*
 * Mutable holder for an integer icon value, a name and a title string. The constructor sets all
 * three, and the setters can replace any of them later with no validation or null checks.
 */
package com.alronor.mwb300.item;

public class BandItem {
    private int bandIcon;
    private String bandName;
    private String bandTitle;

    public BandItem(int bandIcon, String bandName, String bandTitle) {
        this.bandIcon = bandIcon;
        this.bandName = bandName;
        this.bandTitle = bandTitle;
    }

    public int getBandIcon() {
        return this.bandIcon;
    }

    public String getBandName() {
        return this.bandName;
    }

    public String getBandTitle() {
        return this.bandTitle;
    }

    public void setBandIcon(int bandIcon) {
        this.bandIcon = bandIcon;
    }

    public void setBandName(String bandName) {
        this.bandName = bandName;
    }

    public void setBandTitle(String bandTitle) {
        this.bandTitle = bandTitle;
    }
}
