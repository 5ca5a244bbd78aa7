/*
 * One item click listener serves several list screens: the type picks the case and c is the owning
 * activity, fragment or dialog. The tapped position indexes the owner's own item list, so each
 * list must match the rows its adapter shows. Cases store the choice in the band preferences,
 * redraw the adapter, or start the next screen.
 */
package androidx.appcompat.widget;

import android.content.Intent;
import com.alronor.mwb300.BandSelectActivity;
import com.alronor.mwb300.TutorialActivity;
import com.alronor.mwb300.item.BandItem;
import android.view.View;
import android.widget.AdapterView;

import app.band.prefs.BandPreferences;
import app.list.ConditionItem;
import app.measure2.HomeFragment;
import com.alronor.mwb300.home.DetailModeParentActivity;

/** R8-merged item click listeners; {@code type} picks the owner's case. */
public final class ItemClickListeners implements AdapterView.OnItemClickListener {
    /**
     * Fixed at construction; c must be of the class its case casts to.
     */
    public final int type;
    public final Object c;

    public ItemClickListeners(int type, Object c) {
        this.type = type;
        this.c = c;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
            case 2: {
                // Band model row: remember the model (the terms screen reads it), then the tutorial.
                BandSelectActivity activity = (BandSelectActivity) c;
                // Position indexes bandItems directly, so the row order must match this list.
                BandItem item = (BandItem) activity.bandItems.get(position);
                // The value is written synchronously before the tutorial is launched.
                activity.getSharedPreferences("band_preferences", 0).edit().putString("key_band_uuid", "PWB_250").commit();
                Intent intent = new Intent(activity, TutorialActivity.class);
                intent.putExtra("alronor.band.uuid", "PWB_250");
                intent.putExtra("extra.band.title", item.getBandName());
                intent.putExtra("alronor.band.change", activity.isBandChange);
                activity.permissionLauncher2.launch(intent);
                return;
            }
            case 4: {
                // Home list row: open the history chart of that row (the SNS row has none).
                HomeFragment fragment = (HomeFragment) c;
                // Bands whose stored UUID is PWB_500 get five chart types, including blood
                // pressure; others get four. For example, position 1 opens condition.bp on PWB_500
                // and condition.heart otherwise.
                String[] types = BandPreferences.getBandUuid(fragment.getActivity()).equalsIgnoreCase("PWB_500")
                        ? new String[]{"condition.step", "condition.bp", "condition.heart", "condition.calorie", "condition.sleep"}
                        : new String[]{"condition.step", "condition.heart", "condition.calorie", "condition.sleep"};
                // Positions past the type list, such as 4 on a four-type band, open nothing.
                if (position >= types.length || fragment.mainActivity == null) {
                    return;
                }
                Intent intent = new Intent(fragment.getActivity(), DetailModeParentActivity.class);
                // The title and the type come from the same position, so the home items must stay
                // in the order of this array.
                intent.putExtra("extra.graphic.title", ((ConditionItem) fragment.items.get(position)).name);
                intent.putExtra("extra.graphic.type", types[position]);
                // Animation 2 slides the new screen in from the right.
                fragment.mainActivity.startActivityWithAnimation(intent, 2);
                return;
            }
            case 3: {
                // App-selection dialog: toggle the row; the checked packages are the apps whose
                // notifications go to the band.
                app.dialog.NotificationSettingDialog dialog = (app.dialog.NotificationSettingDialog) c;
                com.alronor.mwb300.item.NotiSettingItem item = (com.alronor.mwb300.item.NotiSettingItem) dialog.items.get(position);
                item.checked = !item.checked;
                if (dialog.selectedItems == null) {
                    dialog.selectedItems = new java.util.ArrayList();
                }
                // Removing the package before the conditional add keeps each one at most once;
                // unchecking only removes it.
                dialog.selectedItems.remove(item.packageName);
                if (item.checked) {
                    dialog.selectedItems.add(item.packageName);
                }
                // The whole selection is stored as a JSON array string on each tap.
                view.getContext().getSharedPreferences("band_preferences", 0).edit()
                        .putString("notification_alarm_list_key", new org.json.JSONArray(dialog.selectedItems).toString()).commit();
                dialog.adapter.notifyDataSetChanged();
                return;
            }
            case 5: {
                // Calendar apps: check only the tapped app and store it as the forwarded one.
                com.alronor.mwb300.setting.CalendarNotificationActivity activity = (com.alronor.mwb300.setting.CalendarNotificationActivity) c;
                java.util.List list = (java.util.List) activity.adapter.items;
                // Every row's check is set, so only the tapped row ends up checked.
                for (int i = 0; i < list.size(); i++) {
                    ((com.alronor.mwb300.item.CalendarItems) list.get(i)).setIsChecked(i == position);
                }
                com.alronor.mwb300.item.CalendarItems item = (com.alronor.mwb300.item.CalendarItems) list.get(position);
                BandPreferences.setCalendarNotiPackage(activity.getApplicationContext(), item.getPackagename());
                BandPreferences.setCalendarNotiTitle(activity.getApplicationContext(), item.getTitle());
                // The activity keeps the stored title as well, so its own copy matches the
                // preferences.
                activity.calendarTitle = item.getTitle();
                activity.adapter.notifyDataSetChanged();
                return;
            }
            default:
                return;
        }
    }
}
