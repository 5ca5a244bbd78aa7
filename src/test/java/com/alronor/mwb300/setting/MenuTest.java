/*
 * Checks the settings menu by driving the app through the test Host, with no band registered. The
 * test declines the connect prompt, opens the exercise page and reaches the menu through that
 * page's menu button. It then taps each screen row in turn, and every opened screen must be
 * finished before the next row is tapped. Last, it taps the app-version row ten times and unpacks
 * the zip that this produces.
 */
package com.alronor.mwb300.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.alronor.mwb300.BandSelectActivity;
import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.exercise.ExercisePageTest;
import com.alronor.mwb300.PolicyActivity;
import com.alronor.mwb300.extreme.ExtremeHistoryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** Each screen row of the settings menu opens its screen; back returns to the menu. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        Host host = new Host();
        MainActivity main = host.launchMain();
        host.tap("cancle"); // no band is registered: the user declines to connect one
        ExercisePageTest.page(host, main);
        host.tap("exercise_menu_btn");
        int[] rows = {MenuActivity.ROW_DETAIL, MenuActivity.ROW_CALENDAR, MenuActivity.ROW_HISTORY, MenuActivity.ROW_MANUAL,
                MenuActivity.ROW_POLICY, MenuActivity.ROW_BAND_CHANGE};
        Class<?>[] screens = {DetailSettingActivity.class, CalendarNotificationActivity.class, ExtremeHistoryActivity.class,
                UserManualActivity.class, PolicyActivity.class, BandSelectActivity.class};
        // rows and screens are parallel arrays, so entry i of one must match entry i of the other;
        // adding a row needs both arrays edited at the same index.
        for (int i = 0; i < rows.length; i++) {
            host.tapRow("menu_list", rows[i]);
            assertEquals(screens[i], host.top().getClass());
            // The opened screen is finished directly rather than through the back key, and settle
            // lets the menu resume before it is asserted on top.
            host.top().finish();
            host.settle();
            assertEquals(MenuActivity.class, host.top().getClass());
        }

        // The tenth tap on the app-version row zips the database and the preferences onto the storage root and mails them.
        File zip = new File(Environment.getExternalStorageDirectory(), "band_data.zip");
        for (int i = 0; i < 10; i++) {
            // The check runs before every tap, so taps one to nine must leave no zip behind; only
            // the tenth may create it.
            assertFalse(zip.exists());
            host.tapRow("menu_list", MenuActivity.ROW_APP_VERSION);
        }
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                // Only the database entry is read, and its byte count is appended to the name, so
                // the size inside the zip can be compared with the file on disk.
                names.add(e.getName() + (e.getName().endsWith(".db") ? ":" + in.readAllBytes().length : ""));
            }
        }
        // List equality also pins the entry order (database first) and that there are exactly two
        // entries.
        assertEquals(Arrays.asList("pwb-200.db:" + host.app.getDatabasePath("pwb-200.db").length(), "band_preferences.xml"), names);
    }
}
