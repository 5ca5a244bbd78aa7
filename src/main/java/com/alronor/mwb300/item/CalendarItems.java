/*
 * Mutable row model holding an icon drawable, a title and a package name, plus two independent
 * flags: this item's own checked state and an all-checked state. Nothing here links the two flags;
 * callers set each one through its own setter.
 */
package com.alronor.mwb300.item;

import android.graphics.drawable.Drawable;

public class CalendarItems {
    private boolean allChecked;
    private Drawable icon;
    private boolean isChecked;
    private String packagename;
    private String title;

    /**
     * Argument order is icon, title, package name, then the item flag before the all flag; the two
     * booleans are easy to swap.
     */
    public CalendarItems(Drawable icon, String title, String packagename, boolean isChecked, boolean allChecked) {
        this.icon = icon;
        this.title = title;
        this.packagename = packagename;
        this.isChecked = isChecked;
        this.allChecked = allChecked;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getPackagename() {
        return this.packagename;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isAllChecked() {
        return this.allChecked;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
