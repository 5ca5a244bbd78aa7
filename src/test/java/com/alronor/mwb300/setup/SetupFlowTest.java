package com.alronor.mwb300.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.exercise.ExercisePageTest;
import com.alronor.mwb300.item.BleDevice;
import com.alronor.mwb300.item.BleDeviceMap;
import com.alronor.mwb300.item.UserProfileItem;
import com.alronor.mwb300.setting.MenuActivity;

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

    /** The profile screen in feet: a stored 182 cm shows as 6' 0", and the height picker opens on it. */
    @Test
    public void profileInFeetShowsSixFootForAHundredAndEightyTwoCentimetres() throws Exception {
        Host host = new Host();
        UserProfileItem profile = new UserProfileItem();
        profile.setName("Kim");
        profile.setBirth(1990);
        profile.setHeight(182);
        profile.setWeight(70);
        profile.setSex(0);
        BandPreferences.setUserProfileItem(host.app, profile);
        host.launchMain();
        host.tap("cancle"); // no band is registered: the user declines to connect one
        host.tap("home_menu_btn");
        host.tapRow("menu_list", MenuActivity.ROW_PROFILE);
        host.tap("btn_height_unit2");
        assertEquals("6' 0\"", ((TextView) host.view("btn_height")).getText().toString());
        host.tap("btn_height");
        host.tap("set_btn"); // the picker's value taken as it opened
        assertEquals("6' 0\"", ((TextView) host.view("btn_height")).getText().toString());
    }

    /** A copy of the found devices counts them, as the scan list counts its own. */
    @Test
    public void foundDevicesCopyCountsThem() {
        BleDeviceMap found = new BleDeviceMap();
        found.updateDevice(new BleDevice("00:11:22:33:44:55", "MWB-300", -60));
        assertEquals(1, found.getList().size());
    }
}
