package com.alronor.mwb300.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.exercise.ExercisePageTest;

import app.band.prefs.BandPreferences;
import app.exercise.ExerciseModeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {
    /**
     * First start: permission gate, band select, tutorial, terms, profile, scan and connect, then
     * the main screen with the band connected and setup marked done; an exercise can be started.
     */
    @Test
    public void firstStartRunsTheSetupChainToTheMainScreen() throws Exception {
        Host host = new Host();
        host.band.advertise();
        host.launch();
        host.tap("button1"); // the permission dialog's apply
        host.grant();
        host.waitFor(1500);
        host.tapRow("band_list", 0);
        host.tap("start_button");
        host.tap("checkBoxAgree");
        host.tap("checkBoxPrivate");
        host.tap("confirm_button");
        host.tap("btnName");
        host.type("edittext", "Kim");
        host.tap("set_btn");
        for (String picker : new String[] {"btnBirth", "btn_height", "btn_weight"}) {
            host.tap(picker);
            host.tap("set_btn");
        }
        host.tap("Genger_Male");
        host.tap("btnStart");
        host.waitFor(7000); // the scan
        host.tapRow("bt_list", 0);
        host.waitFor(3000);
        assertEquals(MainActivity.class, host.top().getClass());
        assertTrue(host.band.isConnected());
        assertTrue(BandPreferences.getSwitchSetting(host.app, "app_first_key"));
        assertEquals("Kim", BandPreferences.getUserProfileItem(host.app).getName());
        host.tap("negative"); // not now to the notification-access guide
        assertTrue(host.texts().contains("band_comment: Band connected"));
        host.waitFor(1000);
        ExerciseModeFragment page = ExercisePageTest.page(host, (MainActivity) host.top());
        ExercisePageTest.row(host, page, "EXERCISE_START");
        host.tap("ok_btn");
        host.waitFor(1000);
        assertTrue(host.band.exercising && page.isExerciseOn);
    }
}
