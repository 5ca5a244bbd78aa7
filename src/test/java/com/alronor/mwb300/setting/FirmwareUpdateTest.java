package com.alronor.mwb300.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alronor.mwb300.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    /** The menu's firmware row: the local list offers a newer version, it is downloaded and sent to the band page by page. */
    @Test
    public void newerFirmwareIsOfferedDownloadedAndSent() throws Exception {
        Host host = new Host();
        LocalServers servers = host.servers;
        servers.firmwareVersion("BI1231", 5000);
        host.openMain();
        host.tap("home_menu_btn");
        host.waitFor(2000);
        host.tapRow("menu_list", MenuActivity.ROW_FIRMWARE);
        host.waitUntil(() -> host.root().findViewById(com.alronor.mwb300.R.id.ok_btn) != null, 30000);
        host.tap("ok_btn");
        java.util.Set<String> progress = new java.util.TreeSet<>();
        host.waitUntil(() -> {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\(\\d+%\\)").matcher(host.texts());
            if (m.find()) {
                progress.add(m.group());
            }
            return host.band.firmwareReceived.size() >= servers.firmware.length;
        }, 30000);
        assertArrayEquals(servers.firmware, host.band.firmwareReceived.toByteArray());
        assertTrue(progress.toString(), progress.size() >= 2);
        host.waitFor(2000);
        String success = host.app.getString(com.alronor.mwb300.R.string.ota_update_success);
        assertTrue(shadowOf((android.app.NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getAllNotifications().stream().anyMatch(n -> success.equals(String.valueOf(n.extras.getCharSequence("android.title")))));
    }

    /**
     * A firmware whose last page is whole 12-byte packets (5896 = 4096 + 150 * 12) reaches the band
     * intact, its last packet included.
     */
    @Test
    public void firmwareEndingOnAWholePacketReachesTheBandIntact() throws Exception {
        Host host = new Host();
        LocalServers servers = host.servers;
        servers.firmwareVersion("BI1231", 5896);
        host.openMain();
        host.tap("home_menu_btn");
        host.tapRow("menu_list", MenuActivity.ROW_FIRMWARE);
        host.waitUntil(() -> host.root().findViewById(com.alronor.mwb300.R.id.ok_btn) != null, 30000);
        host.tap("ok_btn");
        host.waitUntil(() -> host.band.firmwareReceived.size() >= servers.firmware.length, 30000);
        assertArrayEquals(servers.firmware, host.band.firmwareReceived.toByteArray());
    }

    /** When the list says the app must be updated first, the store page is read and a newer app version sends the user to the store. */
    @Test
    public void newerAppInTheStoreIsOffered() throws Exception {
        Host host = new Host();
        LocalServers servers = host.servers;
        servers.firmwareVersion("BI1231", 5000, true);
        servers.storeVersion("9.9.9");
        host.app.getSharedPreferences("band_preferences", 0).edit().putString("key_band_uuid", "PWB_250")
                .putString("band_firmware_version", "BI1101").putInt("band_firmware_type", 1).commit();
        host.launchMain();
        host.tap("cancle"); // no band is registered: the user declines to connect one
        host.tap("home_menu_btn");
        host.tapRow("menu_list", MenuActivity.ROW_FIRMWARE);
        host.waitUntil(() -> servers.requests.contains(LocalServers.STORE_PAGE) && host.texts().contains("new version of the app is available"), 30000);
        host.view("ok_btn").performClick();
        Intent store = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + host.app.getPackageName(), store.getDataString());
    }
}
