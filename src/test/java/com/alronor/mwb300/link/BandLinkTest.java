/*
 * Drives TBService against host.band through Host: connecting to the saved band, resetting the
 * band's clock after the phone's clock changes, and reconnecting after the link drops. Each test
 * builds its own Host. The clock checks accept any offset within a minute of the phone's time, not
 * an exact match.
 */
package com.alronor.mwb300.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.service.TBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.band.prefs.BandPreferences;
import app.ota.ConnectionState;

@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {
    /** Connect, handshake (the band takes the phone's clock), then firmware read and the offline goal pushed. */
    @Test
    public void serviceConnectsToSavedBandAndSyncsIt() throws Exception {
        Host host = new Host();
        // The band starts three hours behind the phone, so the final under-a-minute check shows
        // the handshake set the band's clock.
        host.band.clockOffset = -3 * 3600_000L;
        // Stored before connecting so the sync after connection has a step goal to push; the same
        // 8000 is compared with host.band.goalSteps at the end.
        BandPreferences.setIntSetting(8000, host.app, "urban_goal_step_key");

        TBService service = host.connectBand();

        assertTrue(service.isConnectedSDK());
        boolean connected = false;
        // One CONNECTED state broadcast among all the sent intents is enough; other state
        // broadcasts before or after it don't change the result.
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            connected |= "com.alronor.pwb200.ACTION_BAND_CONNECT_STATE".equals(intent.getAction())
                    && intent.getSerializableExtra("com.alronor.pwb200.extra.connect_state") == ConnectionState.CONNECTED;
        }
        assertTrue(connected);
        assertTrue(Math.abs(host.band.clockOffset) < 60_000L);
        assertEquals(host.band.firmware, BandPreferences.getBandFwVersion(host.app));
        assertEquals(8000, host.band.goalSteps);
    }

    /** The phone's clock is set: the service hands the new time to the band (RTC 0x50). */
    @Test
    public void phoneTimeChangeResetsBandClock() throws Exception {
        Host host = new Host();
        host.connectBand();
        // Skewed only after connectBand, so the handshake's own clock set cannot explain the
        // correction below; only the time-change broadcast can.
        host.band.clockOffset = 2 * 3600_000L;

        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Polls at most 20 times at 500 ms, about ten seconds, and stops early once the offset is
        // within a minute.
        for (int i = 0; i < 20 && Math.abs(host.band.clockOffset) > 60_000L; i++) {
            host.waitFor(500);
        }

        assertTrue(Math.abs(host.band.clockOffset) < 60_000L);
    }

    /** The link drops; the service reconnects to the saved band as the screens ask on resume. */
    @Test
    public void droppedLinkIsReconnected() throws Exception {
        Host host = new Host();
        TBService service = host.connectBand();
        host.band.dropLink();
        host.waitFor(500);
        // The 500 ms wait lets the drop reach the service first; isConnected must be false here or
        // the reconnect below would prove nothing.
        assertTrue(!service.isConnected());
        // Skewed while disconnected, so the final clock check shows the reconnect ran the
        // handshake again.
        host.band.clockOffset = 3600_000L;

        service.reconnectSavedBand();
        for (int i = 0; i < 20 && !service.isConnectedSDK(); i++) {
            host.waitFor(500);
        }

        assertTrue(service.isConnectedSDK() && host.band.isConnected());
        assertTrue(Math.abs(host.band.clockOffset) < 60_000L);
    }
}
