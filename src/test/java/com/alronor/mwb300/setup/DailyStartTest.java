/*
 * Checks a normal start after setup is already done. paired writes what the first start would
 * leave behind: permissions, a profile, the setup flag, the band type and the band's name and
 * address. It then makes the band advertise. The test launches the app and waits for the main
 * screen and then for the reconnect. It dismisses the notification-access prompt and checks that
 * the first back keeps the main screen and the second leaves no activity.
 */
package com.alronor.mwb300.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.item.UserProfileItem;

import app.band.prefs.BandPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyStartTest {
    /** What the first start leaves behind: permissions, profile, the paired band, setup done. */
    static void paired(Host host) throws Exception {
        host.grant();
        UserProfileItem profile = new UserProfileItem();
        profile.setName("Kim");
        profile.setBirth(1980);
        profile.setHeight(170);
        profile.setWeight(60);
        profile.setSex(0);
        BandPreferences.setUserProfileItem(host.app, profile);
        // These two keys go straight into the band_preferences file beside the BandPreferences
        // calls, with commit so they are written before the launch reads them.
        host.app.getSharedPreferences("band_preferences", 0).edit().putBoolean("key.validate.check.app.type", true)
                .putString("key_band_uuid", "PWB_250").commit();
        BandPreferences.setSwitchSetting(host.app, "app_first_key", true);
        BandPreferences.setDeviceName(host.app, host.band.name);
        BandPreferences.setAddress(host.app, host.band.address);
        // Advertising comes last, once the address is stored, so the band the app looks for is
        // visible when it starts scanning.
        host.band.advertise();
    }

    /** A saved band: the splash goes straight to the main screen, which reconnects; back twice leaves. */
    @Test
    public void dailyStartGoesStraightToTheMainScreenAndBackTwiceLeaves() throws Exception {
        Host host = new Host();
        paired(host);
        host.launch();
        host.waitFor(1500);
        assertEquals(MainActivity.class, host.top().getClass());
        // A further ten seconds gives the main screen time to scan and reconnect before
        // isConnected is checked.
        host.waitFor(10000);
        assertTrue(host.band.isConnected());
        assertTrue(host.texts().contains("Notification access"));
        host.tap("negative"); // not now to the notification-access guide
        host.back();
        // The screen texts are the failure message, so an unexpected dialog shows up in the
        // report.
        assertEquals(host.texts(), MainActivity.class, host.top().getClass());
        host.back();
        // A null top means the second back finished the main screen and no activity is left.
        assertNull(host.top());
    }
}
