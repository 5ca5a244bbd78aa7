package com.alronor.mwb300.item;

import android.graphics.drawable.Drawable;

/** One installed app in the "app notifications" list: checked apps forward their notifications to the band. */
public class NotiSettingItem {
    public String packageName;
    public Drawable icon;
    public String appName;
    public boolean checked;

    public NotiSettingItem(String packageName, Drawable icon, String appName, boolean checked) {
        this.packageName = packageName;
        this.icon = icon;
        this.appName = appName;
        this.checked = checked;
    }
}
