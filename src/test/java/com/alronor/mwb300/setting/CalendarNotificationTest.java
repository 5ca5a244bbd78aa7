/*
 * Installs two launcher apps in the shadow package manager and picks one on the calendar screen
 * reached from the menu. It then checks the shared preferences the screen writes: the forwarding
 * switch under key_calendar_noti_check and the package under key_calendar_noti_package.
 */
package com.alronor.mwb300.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.alronor.mwb300.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarNotificationTest {
    /**
     * Registers pkg with a MAIN/LAUNCHER activity so launcher-activity queries find it; the
     * nonLocalizedLabel is the text the menu is later checked for.
     */
    private static void installApp(Host host, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(host.app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** The calendar row lists the calendar apps; the one picked is kept for forwarding and shown in the menu. */
    @Test
    public void pickedCalendarAppIsKeptForForwarding() throws Exception {
        Host host = new Host();
        installApp(host, "org.example.calendar", "A Calendar");
        installApp(host, "org.other.calendar", "B Calendar");
        host.openMain();
        host.grant();
        host.tap("home_menu_btn");
        host.tapRow("menu_list", MenuActivity.ROW_CALENDAR);
        // Waits up to 30 s until both installed apps are listed.
        host.waitUntil(() -> ((ListView) host.view("calendar_list")).getAdapter().getCount() == 2, 30000);
        assertEquals(2, ((ListView) host.view("calendar_list")).getAdapter().getCount());
        // Row 1 is picked first, and row 0's radio button later changes the pick, so the saved
        // package must be row 0's app, org.example.calendar.
        host.tapRow("calendar_list", 1);
        // Forwarding is on unless turned off: the switch shows it and stores what it is set to.
        assertTrue(((android.widget.Switch) host.view("switch_btn")).isChecked());
        host.tap("switch_btn");
        // Each read defaults to the opposite of the expected value, so the check fails if the key
        // was never written.
        assertEquals(false, host.app.getSharedPreferences("band_preferences", 0).getBoolean("key_calendar_noti_check", true));
        host.tap("switch_btn");
        assertEquals(true, host.app.getSharedPreferences("band_preferences", 0).getBoolean("key_calendar_noti_check", false));
        // The radio button of a row picks its app as well.
        android.widget.RadioButton radio = (android.widget.RadioButton) ((android.view.ViewGroup) ((ListView) host.view("calendar_list")).getChildAt(0)).getChildAt(2);
        assertTrue(radio.isEnabled());
        radio.performClick();
        host.settle();
        assertTrue(radio.isChecked());
        // Back must land on MenuActivity, whose texts must include the label of the app now
        // picked.
        host.back();
        assertEquals(MenuActivity.class, host.top().getClass());
        assertTrue(host.texts(), host.texts().contains("A Calendar"));

        // What TbNotificationService reads to forward this app's notifications to the band.
        assertEquals("org.example.calendar", host.app.getSharedPreferences("band_preferences", 0).getString("key_calendar_noti_package", null));
    }
}
