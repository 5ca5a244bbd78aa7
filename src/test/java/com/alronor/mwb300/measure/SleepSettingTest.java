/*
 * Records a night on host.band that ends at the last 06:30 and lets the app's start-up sync store
 * it. It then works the sleep detail screen: the total shown, the alarm switch, the alarm-time
 * dialog and the sleep-range dialog, each checked against what host.band received.
 */
package com.alronor.mwb300.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Calendar;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.home.DetailModeParentActivity;
import com.alronor.mwb300.link.BandSyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.band.prefs.BandPreferences;
import app.database.AppDatabaseHelper;
import app.dialog.SleepSettingDialog;
import app.dialog.SleepSettingDialog2;
import app.measure2.SleepDetailFragment;

/** Sleep history screen: shows the night the band synced; the alarm switch, the alarm time and the sleep range reach the band. */
@RunWith(RobolectricTestRunner.class)
public class SleepSettingTest {
    @Test
    public void syncedNightShownAlarmAndRangeReachBand() throws Exception {
        Host host = new Host();
        host.connectBand();
        // The switch check below expects the band to receive 6 * 60 + 30 with these two settings
        // stored.
        BandPreferences.setIntSetting(6 * 60, host.app, "sleep_alarm_setting_start_time_key");
        BandPreferences.setIntSetting(30, host.app, "sleep_alarm_setting_end_time_key");
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 6);
        morning.set(Calendar.MINUTE, 30);
        // Uses today's 06:30 only if it has passed, otherwise yesterday's, so the recorded night
        // always lies in the past.
        if (morning.after(Calendar.getInstance())) {
            morning.add(Calendar.DATE, -1);
        }
        long offset = host.band.clockOffset;
        // The band's present becomes that morning while slept records the night; the next lines
        // restore the real offset before the app syncs.
        host.band.clockOffset = morning.getTimeInMillis() - System.currentTimeMillis();
        host.band.slept(60, 0, 30, 30, 0, 60, 45, 15, 20, 40);
        host.band.clockOffset = offset;
        host.launchMain();
        // Waits up to 20 s for the start-up sync; 155 is the deep-sleep sum BandSyncTest gets from
        // the same slept arguments.
        host.waitUntil(() -> BandSyncTest.sum(AppDatabaseHelper.getInstance(host.app).getReadableDatabase(),
                "SELECT SUM(hour_deep) FROM UrbanSleepHour") == 155, 20000); // the start's sync, read past the chart lists' cache

        // Row 3 of the home list opens the sleep chart, whose fragment holds the views used below.
        host.tapRow("listView", 3);
        host.waitFor(1000);
        SleepDetailFragment sleep = (SleepDetailFragment) ((DetailModeParentActivity) host.top()).chartFragment;
        assertEquals("the synced night", "05:00", sleep.totalSleepView.getText().toString());
        sleep.alarmSwitch.performClick();
        host.waitFor(1000);
        assertEquals(6 * 60 + 30, host.band.sleepAlarm);
        assertEquals(1, host.band.sleepAlarmOn);
        // The switch preference is checked only after the band's alarm fields were confirmed
        // above.
        assertTrue("stored once the band accepted", BandPreferences.getSwitchSetting(host.app, "key_sleep_alarm_noti_check"));

        // alarm time dialog: 7 h and 45 min, picked by index in 60- and 5-minute steps
        host.tap("sleep_alarm_setting_linear");
        SleepSettingDialog alarm = SleepSettingDialog.current;
        alarm.hourPicker.setValue(8);
        alarm.minutePicker.setValue(10);
        alarm.setButton.performClick();
        host.waitFor(1000);
        assertEquals(7 * 60 + 45, host.band.sleepAlarm);
        assertEquals("07:45", ((TextView) host.view("sleep_alarm_value")).getText().toString());

        // sleep range dialog: 22:30 to 06:00 in 30-minute steps
        host.tap("sleep_setting_linear");
        SleepSettingDialog2 range = SleepSettingDialog2.instance;
        range.startPicker.setValue(46);
        range.endPicker.setValue(13);
        range.confirmButton.performClick();
        host.waitFor(1000);
        // The end minute is joined after a literal 0, so 6:00 is built from 6, ":0" and 0; the
        // stored start is checked in minutes, 1350.
        assertEquals("22:30-6:00", host.band.sleepStartH + ":" + host.band.sleepStartM + "-" + host.band.sleepEndH + ":0" + host.band.sleepEndM);
        assertEquals(22 * 60 + 30, BandPreferences.getIntSetting(host.app, "sleep_setting_start_time_key"));
    }
}
