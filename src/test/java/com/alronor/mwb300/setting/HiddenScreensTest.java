package com.alronor.mwb300.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.hidden.DebugOTANetworkSettingActivity;
import com.alronor.mwb300.hidden.HiddenMainActivity;
import com.alronor.mwb300.hidden.NotiTestActivity;
import com.alronor.mwb300.hidden.PacketLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.band.prefs.AppLog;
import stubs.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class HiddenScreensTest {
    /** Debug logging on: the switch "log.enable" as AppMain restores it at start. */
    static void debugLogOn(Host host) {
        host.app.getSharedPreferences("band_preferences", 0).edit().putBoolean("log.enable", true).commit();
        AppLog.enabled = true;
    }

    static void volumeUp(Host host, MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        host.settle();
    }

    /** Taps the button that shows this text (the hidden screens' buttons have onClick handlers, no ids). */
    static void press(Host host, String text) {
        ArrayList<View> found = new ArrayList<>();
        host.root().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        host.settle();
    }

    static void toast(Host host, String text) throws Exception {
        host.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    /**
     * Volume-up, then the home screen's hidden target within a second, opens the hidden menu, only
     * while debug logging is on; its buttons reach the band, the preferences and the alarm.
     */
    @Test
    public void volumeUpThenHiddenTargetOpensTheHiddenMenu() throws Exception {
        Host host = new Host();
        MainActivity main = host.openMain();
        SharedPreferences prefs = host.app.getSharedPreferences("band_preferences", 0);
        prefs.edit().putInt("urban_goal_step_key", 8000).putBoolean("band_time_format_alarm_key", true)
                .putInt("sleep_setting_start_time_key", 60).commit(); // sleep from 1:00
        volumeUp(host, main);
        host.tap("textview1");
        assertEquals(MainActivity.class, host.top().getClass()); // debug logging off
        debugLogOn(host);
        volumeUp(host, main);
        host.waitFor(1100);
        host.tap("textview1");
        assertEquals(MainActivity.class, host.top().getClass()); // the key was more than a second ago
        volumeUp(host, main);
        host.tap("textview1");
        HiddenMainActivity hidden = (HiddenMainActivity) host.top();

        // The settings blob built from the preferences goes to the band (0x90); the band's settings come back (0x92).
        assertFalse(hidden.sSetSettingSyncButton.isEnabled());
        press(host, "Build settings packet");
        press(host, "Send settings packet");
        toast(host, "설정 완료");
        assertEquals(8000, host.band.goalSteps);
        assertEquals(0, host.band.timeFormat);
        assertEquals("1:00", host.band.sleepStartH + ":" + String.format("%02d", host.band.sleepStartM));
        host.band.ppgLevel = 150;
        press(host, "Read band settings");
        toast(host, "Band setting : ok");
        assertEquals(150, prefs.getInt("ppg_max_noti_key", 0));

        press(host, "Water lock on");
        toast(host, "WaterLock set success...");
        press(host, "Read water lock");
        host.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("WaterLock state = "), 30000);
        assertEquals("WaterLock state = 1", ShadowToast.getTextOfLatestToast());

        // DB import copies the preferences file from the storage root over the app's: the running
        // app goes on with the imported settings, and its next write keeps them.
        File external = Environment.getExternalStorageDirectory();
        File own = new File(host.app.getApplicationInfo().dataDir, "shared_prefs/band_preferences.xml");
        String goal = "\"urban_goal_step_key\" value=\"";
        Files.write(new File(external, "band_preferences.xml").toPath(),
                new String(Files.readAllBytes(own.toPath())).replace(goal + "8000\"", goal + "12000\"").getBytes());
        press(host, "DB import");
        toast(host, "DB import done");
        host.tap("show_device_btn");
        assertFalse(prefs.getBoolean("search_filtered_urban_s", true));
        assertEquals("Show All Ble Devices", ((TextView) host.view("show_device_btn")).getText().toString());
        assertTrue(new String(Files.readAllBytes(own.toPath())).contains(goal + "12000\""));
        press(host, "Build settings packet");
        press(host, "Send settings packet");
        toast(host, "설정 완료");
        assertEquals(12000, host.band.goalSteps);

        // The schedule alarm: at the picked time the band shows a schedule line.
        press(host, "Schedule alarm time");
        host.tap("button1");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        host.waitUntil(() -> !host.band.shown.isEmpty(), 5000);
        assertTrue(host.band.shown.toString(), host.band.shown.get(0).matches("schedule: \\d\\d:\\d\\d"));

        press(host, "Packet test");
        assertEquals(PacketLogActivity.class, host.top().getClass());
        host.back();

        // The notification test screen: an SMS test, then (switched) the schedule test.
        press(host, "Notification test");
        assertEquals(NotiTestActivity.class, host.top().getClass());
        host.type("content", "See you");
        host.tap("send_btn");
        host.tap("upAndDown");
        host.type("content", "Standup 10:00");
        host.tap("send_btn");
        host.waitUntil(() -> host.band.shown.size() >= 3, 5000);
        assertEquals(host.band.shown.subList(1, 3).toString(), "schedule: Standup 10:00", host.band.shown.get(2));
        assertTrue(host.band.shown.toString(), host.band.shown.get(1).contains("See you"));
    }

    /** Eleven taps on the hidden target open the packet log: its buttons write the test frames, the band's 0x1E frames are listed. */
    @Test
    public void elevenTapsOpenThePacketLog() throws Exception {
        Host host = new Host();
        host.openMain();
        debugLogOn(host);
        for (int i = 0; i < 11; i++) {
            host.tap("textview1");
        }
        assertEquals(PacketLogActivity.class, host.top().getClass());
        press(host, "Start");
        host.waitFor(200);
        assertTrue(host.band.packetTest);
        host.band.push(0x1E, new byte[] {0});
        host.waitFor(200);
        assertTrue(((TextView) host.view("log_tv")).getText().toString().contains(" : AA1E0100"));
        press(host, "Stop");
        host.waitFor(200);
        assertFalse(host.band.packetTest);
    }

    /**
     * The firmware-server screen (the hidden menu's last button) stores the test server's address,
     * asks it for its list, resets it, deletes downloaded firmware and keeps its switches.
     */
    @Test
    public void firmwareServerScreenPointsAtTheTestServer() throws Exception {
        Host host = new Host();
        LocalServers servers = host.servers;
        File downloaded = new File(host.app.getCacheDir(), "download_firmware/BI1001.bin");
        downloaded.getParentFile().mkdirs();
        assertTrue(downloaded.createNewFile());
        MainActivity main = host.openMain();
        debugLogOn(host);
        volumeUp(host, main);
        host.tap("textview1");
        press(host, "Firmware server");
        assertEquals(DebugOTANetworkSettingActivity.class, host.top().getClass());
        host.waitUntil(() -> ((TextView) host.view("debug_firmware_list")).getText().toString().contains("BI1101"), 30000);
        SharedPreferences prefs = host.app.getSharedPreferences("band_preferences", 0);
        assertTrue(host.view("debug_firmware_server_url").isEnabled());
        host.tap("debug_reset_firmware_server"); // the default address is stored, not asked
        assertEquals("https://firmware.example/TestServer/OTA/MWB_300/band_info", prefs.getString("user_firmware_server_url", null));
        ((EditText) host.view("debug_firmware_server_url")).setText(servers.url("/OTA/next/band_info"));
        host.tap("debug_set_firmware_server");
        assertEquals(servers.url("/OTA/next/band_info"), prefs.getString("user_firmware_server_url", null));

        host.tap("debug_delete_firmware");
        host.tap("ok_btn");
        assertFalse(downloaded.exists());
        assertTrue(host.texts().contains("band binary"));

        host.tap("enable_fw_check");
        host.tap("show_firmware_version_menu");
        host.tap("show_log");
        assertEquals(Arrays.asList(true, false, false, false), Arrays.asList(prefs.getBoolean("user_firmware_check_enable", false),
                prefs.getBoolean("show_firmware_version_menu_item", true), prefs.getBoolean("log.enable", true), AppLog.enabled));
    }
}
