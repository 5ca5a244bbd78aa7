package com.alronor.mwb300.setup;

import static org.junit.Assert.assertTrue;

import com.alronor.mwb300.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeValuesTest {
    /** The home page shows today's records that the band synced after the daily start connected it. */
    @Test
    public void homePageShowsTodaysRecordsFromTheBand() throws Exception {
        RuntimeEnvironment.setQualifiers("h1600dp"); // room for every row of the home list
        Host host = new Host();
        DailyStartTest.paired(host);
        host.band.heartRate = 77;
        host.band.walk(4321);
        host.band.slept(60, 0, 30, 30, 0, 45);
        host.launch();
        host.waitFor(12000);
        host.tap("negative"); // not now to the notification-access guide
        int calories = host.band.hours.values().stream().mapToInt(h -> h[2]).sum();
        String shown = host.texts();
        assertTrue(shown, shown.contains("value: 4321\nunit: steps"));
        assertTrue(shown, shown.contains("value: 77\nunit: bpm"));
        assertTrue(shown, shown.contains("value: " + calories + "\nunit: kcal"));
        assertTrue(shown, shown.contains("value: 02h 45m")); // 165 minutes asleep
        assertTrue(shown, shown.contains("band_comment: Band connected\nbattery_status: 85%"));
    }
}
