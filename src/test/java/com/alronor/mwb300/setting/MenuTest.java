package com.alronor.mwb300.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alronor.mwb300.BandSelectActivity;
import com.alronor.mwb300.Host;
import com.alronor.mwb300.PolicyActivity;
import com.alronor.mwb300.extreme.ExtremeHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** Each screen row of the settings menu opens its screen; back returns to the menu. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        Host host = new Host();
        host.start(new Intent(host.app, MenuActivity.class), 1);
        int[] rows = {MenuActivity.ROW_DETAIL, MenuActivity.ROW_CALENDAR, MenuActivity.ROW_HISTORY, MenuActivity.ROW_MANUAL,
                MenuActivity.ROW_POLICY, MenuActivity.ROW_BAND_CHANGE};
        Class<?>[] screens = {DetailSettingActivity.class, CalendarNotificationActivity.class, ExtremeHistoryActivity.class,
                UserManualActivity.class, PolicyActivity.class, BandSelectActivity.class};
        for (int i = 0; i < rows.length; i++) {
            host.tapRow("menu_list", rows[i]);
            assertEquals(screens[i], host.top().getClass());
            host.top().finish();
            host.settle();
            assertEquals(MenuActivity.class, host.top().getClass());
        }
    }
}
