/*
 * Checks the home-screen widget through Robolectric's AppWidgetManager shadow. In the first test a
 * connected band pushes realtime data and a walk, and the widget's step, heart-rate and calorie
 * texts are compared with the band's values. Tapping the widget must then start MainActivity. In
 * the second test no profile exists: the intent recorded from the widget tap is started by the
 * test itself, and the intro screen must end up on top.
 */
package com.alronor.mwb300.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.IntroActivity;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.widget.BandWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /** The home-screen widget shows what the band reports (steps, calories, heart rate) and opens the app. */
    @Test
    public void widgetShowsBandValuesAndOpensTheApp() throws Exception {
        Host host = new Host();
        host.connectBand();
        int id = shadowOf(AppWidgetManager.getInstance(host.app)).createWidget(BandWidgetProvider.class, R.layout.widget_layout);
        // Realtime reporting is turned on first, and the short wait lets it take effect before the
        // walk adds steps.
        host.band.pushRealtime();
        host.waitFor(500);
        host.band.walk(1200);
        // The wait polls until the steps text reads 1200, so the later asserts only run once the
        // widget has been redrawn with the walk's values.
        host.waitUntil(() -> "1200".equals(String.valueOf(((TextView) shadowOf(AppWidgetManager.getInstance(host.app))
                .getViewFor(id).findViewById(R.id.widget_steps_value)).getText())), 30000);
        View widget = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(id);
        assertEquals(String.valueOf(host.band.heartRate), ((TextView) widget.findViewById(R.id.widget_heart_value)).getText().toString());
        // the band's calories for 1200 steps of its wearer
        assertEquals(String.valueOf(Math.round(1200 * host.band.weight * 0.0005f)),
                ((TextView) widget.findViewById(R.id.widget_calorie_value)).getText().toString());
        widget.findViewById(R.id.root_layout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tapped before any profile is made, the widget's main screen hands over to the intro and closes without a crash. */
    @Test
    public void widgetTapWithoutProfileOpensIntro() throws Exception {
        Host host = new Host();
        host.grant();
        int id = shadowOf(AppWidgetManager.getInstance(host.app)).createWidget(BandWidgetProvider.class, R.layout.widget_layout);
        host.settle();
        shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(id).findViewById(R.id.root_layout).performClick();
        // The intent is only recorded by the shadow application, not run, so the test must start
        // it itself.
        Intent tapped = shadowOf(host.app).getNextStartedActivity();
        shadowOf(host.app).clearNextStartedActivities();   // the host starts it, once
        host.start(tapped, -1);
        host.settle();
        // Passing the top activity as the message names whichever screen opened instead when the
        // check fails.
        assertTrue(String.valueOf(host.top()), host.top() instanceof IntroActivity);
    }
}
