package com.alronor.mwb300.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.hidden.DebugOTANetworkSettingActivity;
import com.alronor.mwb300.hidden.HiddenMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class HiddenScreensTest {
    /** The hidden menu builds the settings blob from the preferences and sends it to the band (0x90). */
    @Test
    public void hiddenMenuSendsSettingsBlob() throws Exception {
        Host host = new Host();
        host.connectBand();
        host.app.getSharedPreferences("band_preferences", 0).edit().putInt("urban_goal_step_key", 8000)
                .putBoolean("band_time_format_alarm_key", true).commit();
        host.start(new Intent(host.app, HiddenMainActivity.class), -1);
        HiddenMainActivity hidden = (HiddenMainActivity) host.top();
        assertFalse(hidden.sSetSettingSyncButton.isEnabled());
        hidden.getPhoneSetting(null);
        host.tap("setSettingSync");
        FirmwareUpdateTest.until(host, () -> "Setting sync : ok".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8000, host.band.goalSteps);
        assertEquals(0, host.band.timeFormat);

        // The notification test screen, switched to its schedule test, sends a schedule line to the band.
        hidden.notiTest(null);
        host.settle();
        host.tap("upAndDown");
        host.type("content", "Standup 10:00");
        host.tap("send_btn");
        host.waitUntil(() -> !host.band.shown.isEmpty(), 5000);
        assertEquals(java.util.Arrays.asList("schedule: Standup 10:00"), host.band.shown);
    }

    /** The firmware-server screen stores the test server's address, asks it for its list, and deletes downloaded firmware. */
    @Test
    public void firmwareServerScreenPointsAtTheTestServer() throws Exception {
        Host host = new Host();
        LocalServers servers = host.servers;
        File downloaded = new File(host.app.getCacheDir(), "download_firmware/BI1001.bin");
        downloaded.getParentFile().mkdirs();
        assertTrue(downloaded.createNewFile());
        host.start(new Intent(host.app, DebugOTANetworkSettingActivity.class), -1);
        FirmwareUpdateTest.until(host, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("BI1101"));
        assertTrue(host.view("debug_firmware_server_url").isEnabled());
        ((EditText) host.view("debug_firmware_server_url")).setText(servers.url("/OTA/next/band_info"));
        host.tap("debug_set_firmware_server");
        assertEquals(servers.url("/OTA/next/band_info"),
                host.app.getSharedPreferences("band_preferences", 0).getString("user_firmware_server_url", null));

        host.tap("debug_delete_firmware");
        host.tap("ok_btn");
        assertFalse(downloaded.exists());
        assertTrue(host.texts().contains("band binary"));
    }
}
