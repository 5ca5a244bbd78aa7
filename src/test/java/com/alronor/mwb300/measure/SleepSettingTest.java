package com.alronor.mwb300.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.home.DetailModeParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.band.prefs.BandPreferences;
import app.measure2.SleepDetailFragment;

/** Sleep history screen: the alarm switch sends the stored alarm time to the band. */
@RunWith(RobolectricTestRunner.class)
public class SleepSettingTest {
    @Test
    public void alarmSwitchSendsAlarmToBand() throws Exception {
        Host host = new Host();
        host.connectBand();
        BandPreferences.setIntSetting(6 * 60, host.app, "sleep_alarm_setting_start_time_key");
        BandPreferences.setIntSetting(30, host.app, "sleep_alarm_setting_end_time_key");
        host.start(new Intent(host.app, MainActivity.class), -1);
        host.settle();

        host.tapRow("listView", 3);
        host.waitFor(1000);
        SleepDetailFragment sleep = (SleepDetailFragment) ((DetailModeParentActivity) host.top()).chartFragment;
        sleep.alarmSwitch.performClick();
        host.waitFor(1000);
        assertEquals(6 * 60 + 30, host.band.sleepAlarm);
        assertEquals(1, host.band.sleepAlarmOn);
        assertTrue("stored once the band accepted", BandPreferences.getSwitchSetting(host.app, "key_sleep_alarm_noti_check"));
    }
}
