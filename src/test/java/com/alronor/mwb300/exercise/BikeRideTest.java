package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.BikeDriveActivity;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.service.TBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.band.handlers.TBServiceManager;
import app.band.prefs.BandPreferences;
import app.exercise.ExerciseModeFragment;

/**
 * A bike ride started from the app: the riding screen shows its live values as fixes come in, the
 * foreground notification stands while the main screen is covered, a lost link pauses the ride
 * (the stopwatch stands) and the reconnect resumes it; stopped, the stopwatch stands at the ride's time.
 */
@RunWith(RobolectricTestRunner.class)
public class BikeRideTest {
    @Test
    public void rideLivePauseAndResume() throws Exception {
        Host host = new Host();
        ExerciseModeFragment page = ExercisePageTest.openPage(host);
        page.tabView.modeButtons[3].performClick();
        host.settle();
        ExercisePageTest.row(host, page, "EXERCISE_START");
        host.tap("ok_btn");
        host.waitFor(1000);
        ExercisePageTest.row(host, page, "EXERCISE_BIKE_MODE");
        assertTrue(host.top() instanceof BikeDriveActivity);
        TBService service = TBServiceManager.getInstance(host.app).service;
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Exercise is being recorded.", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // 30 fixes 40 m and 3 s apart (48 km/h), four satellites in view; the band's minute record comes at 60 s
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        GnssStatus.Builder sky = new GnssStatus.Builder();
        for (int s = 1; s <= 4; s++) {
            sky.addSatellite(GnssStatus.CONSTELLATION_GPS, s, 30, 45, 0, true, true, true, false, 0, false, 0);
        }
        double lat = 37.5;
        long t = System.currentTimeMillis();
        for (int i = 0; i < 30; i++) {
            Location l = ExerciseRunTest.fix(lat += 40 / 111195.0, t += 3000);
            l.setSpeed(13.3f);
            shadowOf(lm).simulateLocation(l);
            shadowOf(lm).simulateGnssStatus(sky.build());
            host.waitFor(3000);
        }
        String riding = host.texts();
        // the minute-1 record: 19 steps of 40 m, 760 m (0.47 mi) in the minute (28.3 mph); the last fix's 47.9 km/h (29.8 mph)
        assertTrue(riding, riding.contains("tv_bike_distance_amount: 0.47\n") && riding.contains("tv_bike_average_speed_amount: 28.3\n")
                && riding.contains("tv_bike_current_speed_amount: 29.8\n"));
        assertNotEquals(stopwatch(host), stopwatch(host));

        host.band.dropLink();
        host.waitFor(1000);
        assertEquals(ExerciseStateItem.EXERCISE_STATE.PAUSE, BandPreferences.getExerciseState(host.app).state);
        assertEquals("Start", page.currentModeFragment.itemRows.get(page.currentModeFragment.indexOfKey("EXERCISE_START")).valueText.getText().toString());
        assertEquals(stopwatch(host), stopwatch(host));

        // the link comes back: the band still rides, so the app takes the ride up again
        service.reconnectSavedBand();
        host.waitUntil(() -> BandPreferences.getExerciseState(host.app).state == ExerciseStateItem.EXERCISE_STATE.START, 10000);
        assertTrue(host.band.exercising && page.isExerciseOn);
        assertEquals("Stop", page.currentModeFragment.itemRows.get(page.currentModeFragment.indexOfKey("EXERCISE_START")).valueText.getText().toString());
        assertNotEquals(stopwatch(host), stopwatch(host));

        // Stop: the stopwatch stands at the ride's time and the current speed goes to zero
        host.tap("btn_bike_mode_enable");
        host.waitFor(3000);
        assertEquals(stopwatch(host), stopwatch(host));
        String time = clock(host);
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d\\.\\d\\d"));
        assertTrue(host.texts().contains("tv_bike_current_speed_amount: 0.0\n"));
    }

    /** The riding screen's whole stopwatch: hours:minutes:seconds.hundredths. */
    static String clock(Host host) throws InterruptedException {
        BikeDriveActivity ride = (BikeDriveActivity) host.top();
        return ((TextView) ride.findViewById(R.id.hoursTxt)).getText() + ":" + ((TextView) ride.findViewById(R.id.minutesTxt)).getText() + ":" + stopwatch(host);
    }

    /** The riding screen's stopwatch (seconds and hundredths), read after a moment. */
    static String stopwatch(Host host) throws InterruptedException {
        Thread.sleep(30);
        host.waitFor(200);
        BikeDriveActivity ride = (BikeDriveActivity) host.top();
        return ((TextView) ride.findViewById(R.id.secsTxt)).getText() + "." + ((TextView) ride.findViewById(R.id.millsTxt)).getText();
    }
}
