/*
 * Seeds hourly step and heart-rate rows through UrbanDbUtil, opens the home screen, and checks the
 * values DetailModeParentActivity's chart shows. The steps chart is checked by hour, then dragged
 * back to a row from an earlier day, then switched to the week tab; the heart-rate chart is
 * checked by hour. balloon draws the chart to an off-screen bitmap and reads currentValue once
 * drawing has run. drag sends a down, move and up sequence and then runs the main looper.
 */
package com.alronor.mwb300.measure;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.R;
import com.alronor.mwb300.home.DetailModeParentActivity;
import com.alronor.mwb300.item.UrbanItem;
import com.alronor.mwb300.item.UrbanPPGItem;
import com.alronor.mwb300.item.UserProfileItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.band.TimeFormatter;
import app.band.prefs.BandPreferences;
import app.database.UrbanDbUtil;

/** History charts: home list row, then the chart of the rows the app's DB code stored, by period, dragged back a day. */
@RunWith(RobolectricTestRunner.class)
public class HistoryChartTest {
    @Test
    public void homeRowOpensChartsOfStoredRowsByPeriod() throws Exception {
        Host host = new Host();
        host.grant();
        UserProfileItem profile = new UserProfileItem();
        profile.setBirth(1990);
        profile.setHeight(175);
        profile.setWeight(70);
        BandPreferences.setUserProfileItem(host.app, profile);
        Calendar c = Calendar.getInstance();
        // Minutes set to 0 on both calendars so the stored times fall on whole hours.
        c.set(Calendar.MINUTE, 0);
        Calendar y = Calendar.getInstance();
        y.set(Calendar.MINUTE, 0);
        // The 5-step row goes 30 hours back and the 50-step row 26 hours back; y ends on the
        // latter, which the drag loop looks for.
        y.add(Calendar.HOUR_OF_DAY, -30);
        UrbanDbUtil.insertUrbanWithGapFill(host.app, new UrbanItem(5, 1, 1, 0, y.get(Calendar.WEEK_OF_YEAR), TimeFormatter.format(y.getTime())));
        y.add(Calendar.HOUR_OF_DAY, 4);
        UrbanDbUtil.insertUrbanWithGapFill(host.app, new UrbanItem(50, 5, 1, 0, y.get(Calendar.WEEK_OF_YEAR), TimeFormatter.format(y.getTime())));
        // todaySteps counts only rows that still fall on today: at 01:xx just the hour before
        // counts, 100, while from 03:xx on all three add up to 600.
        int today = c.get(Calendar.DAY_OF_YEAR), todaySteps = 0;
        for (int h = 1; h <= 3; h++) {
            c.add(Calendar.HOUR_OF_DAY, -1);
            todaySteps += c.get(Calendar.DAY_OF_YEAR) == today ? 100 * h : 0;
            String time = TimeFormatter.format(c.getTime());
            // Steps 100, 200 and 300 at one, two and three hours back, with heart rates 71, 72 and
            // 73; the newest hour holds 100 steps and 71 bpm.
            UrbanDbUtil.insertUrbanWithGapFill(host.app, new UrbanItem(100 * h, 50, 10, 0, c.get(Calendar.WEEK_OF_YEAR), time));
            UrbanDbUtil.insertPpgWithGapFill(host.app, new UrbanPPGItem(70 + h, 0, c.get(Calendar.WEEK_OF_YEAR), time));
        }
        host.launchMain();
        host.tap("cancle"); // no band is registered: the user declines to connect one

        // Row 0 of the home list opens the steps chart and row 1 the heart-rate chart; waitFor
        // lets the activity come up before host.top is read.
        host.tapRow("listView", 0);
        host.waitFor(1000);
        DetailModeParentActivity steps = (DetailModeParentActivity) host.top();
        assertEquals("HOUR " + steps.chartType, 100, balloon(steps), 0);
        assertEquals("300 steps", shown(steps, R.id.top_value_view));
        // dragged back into the day before, the pane shows that hour and the balloon its steps
        String then = new SimpleDateFormat("yyyy. MM. dd EEE HH:00", Locale.US).format(y.getTime());
        // Drags 10 px at a time, at most 100 times, and balloon redraws the chart before the pane
        // is read again; stops as soon as the pane shows that hour.
        for (int k = 0; k < 100 && !shown(steps, R.id.current_date).equals(then); k++) {
            drag(steps, 10);
            balloon(steps);
        }
        assertEquals(then, shown(steps, R.id.current_date));
        assertEquals(50, balloon(steps), 0);
        // The third period tab is the one the assertion labels WEEK.
        steps.periodTabView.buttons[2].performClick();
        host.waitFor(1000);
        assertEquals("WEEK", todaySteps, balloon(steps), 0);
        host.back();

        host.tapRow("listView", 1);
        host.waitFor(1000);
        assertEquals("heart HOUR", 71, balloon((DetailModeParentActivity) host.top()), 0);
    }

    /** A slow drag to the right across the chart, toward earlier hours. */
    private static void drag(DetailModeParentActivity activity, float dx) {
        // The three events share one down time and are stamped at 0, 1 and 2 seconds, spreading
        // the gesture over two seconds.
        long t = SystemClock.uptimeMillis();
        View v = activity.chartView;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 80, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100 + dx, 80, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100 + dx, 80, 0));
        // Runs queued main-thread work so anything the touch scheduled has happened before the
        // caller reads the screen.
        ShadowLooper.idleMainLooper();
    }

    private static String shown(DetailModeParentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Draws the chart as the screen would and returns the value its centre balloon shows. */
    private static double balloon(DetailModeParentActivity activity) {
        // The chart must be laid out: a width or height of 0 makes Bitmap.createBitmap throw.
        activity.chartView.draw(new Canvas(Bitmap.createBitmap(activity.chartView.getWidth(), activity.chartView.getHeight(), Bitmap.Config.ARGB_8888)));
        return activity.chartView.currentValue;
    }
}
