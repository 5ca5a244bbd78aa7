/*
 * Plain holder with public, mutable fields for two icon ints, a name, an integer value and a unit
 * string. The constructor takes subsicon second, before name.
 */
package com.alronor.mwb300.item;

public class ExerciseItem {
    public int icon;
    public String name;
    public int subsicon;
    public String unit;
    public int value;

    public ExerciseItem(int icon, int subsicon, String name, int value, String unit) {
        this.icon = icon;
        this.subsicon = subsicon;
        this.name = name;
        this.value = value;
        this.unit = unit;
    }
}
