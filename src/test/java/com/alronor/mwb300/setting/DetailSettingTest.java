/*
 * Opens the detail setting screen from the menu and flips band settings through its ButtonPair
 * selectors and interval buttons. It then checks the fields host.band recorded and that reopening
 * the screen shows the same choices. Each band click is followed by a 1500 ms wait so the band's
 * reply arrives before the next change.
 */
package com.alronor.mwb300.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alronor.mwb300.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.band.support.ButtonPair;

@RunWith(RobolectricTestRunner.class)
public class DetailSettingTest {
    /**
     * The selector lists are raw ArrayLists; the cast fails if an entry is not a ButtonPair.
     */
    private static ButtonPair pair(java.util.ArrayList list, int i) {
        return (ButtonPair) list.get(i);
    }

    /** Each band setting changed on the detail screen reaches the band as its frame, and the screen shows it again when reopened. */
    @Test
    public void settingsReachTheBandAndStay() throws Exception {
        Host host = new Host();
        host.openMain();
        host.tap("home_menu_btn");
        host.tapRow("menu_list", MenuActivity.ROW_DETAIL);
        DetailSettingActivity screen = (DetailSettingActivity) host.top();
        pair(screen.alarmSelectors, 4).secondButton.performClick();     // disconnect vibration off
        host.waitFor(1500);
        pair(screen.alarmSelectors, 3).firstButton.performClick();      // heart-rate warning on
        host.waitFor(1500);
        pair(screen.tiltSelectors, 0).firstButton.performClick();       // tilt on
        host.waitFor(1500);
        // Turning tilt on shows a tip; it is closed with set_btn before the next selector is
        // clicked.
        host.tap("set_btn");                                            // the tilt tip

        pair(screen.timeFormatSelectors, 0).firstButton.performClick(); // 12 h
        host.waitFor(1500);
        pair(screen.displayModeSelectors, 0).secondButton.performClick(); // vertical
        host.waitFor(1500);
        pair(screen.ppgIntervalSelectors, 0).secondButton.performClick(); // exercise PPG interval on
        host.waitFor(1500);
        // Checked before the click, so the selected state afterwards is shown to come from this
        // click and the band's reply.
        assertFalse(screen.intervalView.buttons[2].isSelected());
        screen.intervalView.buttons[2].performClick();                  // urban PPG interval
        host.waitFor(1500);
        assertTrue(screen.intervalView.buttons[2].isSelected());        // the band took it
        pair(screen.unitSelectors, 1).secondButton.performClick();      // miles
        // No wait follows these two clicks; the band's unit fields are read only after back and
        // the 1500 ms after it.
        pair(screen.unitSelectors, 0).firstButton.performClick();       // kilograms, speed stays mph
        host.back();
        host.waitFor(1500);

        assertEquals(0, host.band.vibration);
        assertEquals(1, host.band.ppgEnabled);
        assertEquals(1, host.band.tilt);
        assertEquals(0, host.band.timeFormat);
        assertEquals(1, host.band.oledOff); // vertical goes out as 1
        assertEquals(1, host.band.exercisePpgInterval);
        // The third interval button is expected to reach the band as 60.
        assertEquals(60, host.band.interval);
        assertEquals(1, host.band.distanceUnit); // miles go out as 1
        assertEquals(0, host.band.weightUnit);   // kilograms go out as 0
        // Only a non-empty list is required; the items themselves are not checked.
        assertTrue(host.band.displayItems.length > 0);

        // menu_list is tapped right after back, so back has left the app on the menu screen.
        host.tapRow("menu_list", MenuActivity.ROW_DETAIL);
        DetailSettingActivity again = (DetailSettingActivity) host.top();
        assertTrue(pair(again.alarmSelectors, 4).secondButton.isSelected());
        assertTrue(pair(again.alarmSelectors, 3).firstButton.isSelected());
        assertTrue(pair(again.tiltSelectors, 0).firstButton.isSelected());
        assertTrue(pair(again.timeFormatSelectors, 0).firstButton.isSelected());
        assertTrue(pair(again.displayModeSelectors, 0).secondButton.isSelected());
        assertTrue(pair(again.ppgIntervalSelectors, 0).secondButton.isSelected());
        assertTrue(again.intervalView.buttons[2].isSelected());
        // Every earlier choice is expected selected when the screen opens again, except the weight
        // unit, which is not rechecked.
        assertTrue(pair(again.unitSelectors, 1).secondButton.isSelected());
    }
}
