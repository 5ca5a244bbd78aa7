package com.alronor.mwb300;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;

import com.alronor.mwb300.service.TBReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When the phone's time or time zone is set, the band's clock follows it, with or without message access. */
@RunWith(RobolectricTestRunner.class)
public class BandClockTest {
    @Test
    public void timeSetMovesBandClock() throws Exception {
        Host host = new Host();
        host.connectBand();
        host.band.clockOffset = 3 * 3600_000L;

        new TBReceiver().onReceive(host.app, new Intent(Intent.ACTION_TIME_CHANGED));
        host.waitUntil(() -> Math.abs(host.band.clockOffset) < 3600_000L, 5000);

        assertEquals(0, host.band.clockOffset / 60_000);
    }

    @Test
    public void timeZoneChangeMovesBandClockWithoutSmsPermission() throws Exception {
        Host host = new Host();
        host.connectBand();
        // The user turned message access off in the phone's settings.
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        host.band.clockOffset = 3 * 3600_000L;

        new TBReceiver().onReceive(host.app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        host.waitUntil(() -> Math.abs(host.band.clockOffset) < 3600_000L, 5000);

        assertEquals(0, host.band.clockOffset / 60_000);
    }
}
