/*
 * Drives the app's notification listener with notifications built in the test, and checks the text
 * the fake band records. Each test connects a band through Host and sets the preferences that
 * choose which packages are forwarded. It then creates TbNotificationService through Robolectric,
 * posts notifications to it and waits up to five seconds for the band's shown list to grow. A
 * chosen chat app is expected as "notification: title: text". A calendar reminder is expected as
 * "schedule: title", without its text.
 */
package com.alronor.mwb300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.graphics.Typeface;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.alronor.mwb300.service.TbNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.band.prefs.BandPreferences;

/** Notifications of the chosen apps and calendar reminders are shown on the band. */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationForwardTest {
    /**
     * Wraps the notification for pkg, which is both package and op package, with id 1, no tag, uid
     * 10001, the current user and the current time as post time.
     */
    private static StatusBarNotification posted(Host host, String pkg, CharSequence title, String text) {
        Notification n = new Notification.Builder(host.app, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void appNotificationShowsOnBand() throws Exception {
        Host host = new Host();
        host.connectBand();
        // The user picked the chat app for band notifications.
        BandPreferences.setSwitchSetting(host.app, "notification_alarm_key", true);
        // The chosen packages are kept as a JSON array string under notification_alarm_list_key in
        // band_preferences; only org.example.chat is listed.
        host.app.getSharedPreferences("band_preferences", 0).edit()
                .putString("notification_alarm_list_key", "[\"org.example.chat\"]").commit();
        // The user gave the app notification access, so the system binds its listener.
        TbNotificationService listener = Robolectric.buildService(TbNotificationService.class).create().get();

        listener.onNotificationPosted(posted(host, "org.example.chat", "Lee", "Lunch at noon?"));
        // Forwarding to the band does not finish inside onNotificationPosted, so the list is
        // polled rather than read at once.
        host.waitUntil(() -> !host.band.shown.isEmpty(), 5000);

        assertEquals(Arrays.asList("notification: Lee: Lunch at noon?"), host.band.shown);

        // A chat app that sets its title in bold: the text still reaches the band.
        SpannableString bold = new SpannableString("Lee");
        // The bold span covers all three characters of "Lee", so the title arrives as a
        // SpannableString; only the text part of the result is checked.
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        listener.onNotificationPosted(posted(host, "org.example.chat", bold, "See you there"));
        host.waitUntil(() -> host.band.shown.size() > 1, 5000);
        // Index 1 is the second forwarded message; on failure the whole list is printed.
        assertTrue(host.band.shown.toString(), host.band.shown.get(1).endsWith(": See you there"));
    }

    @Test
    public void calendarReminderShowsOnBand() throws Exception {
        Host host = new Host();
        host.connectBand();
        // Only the calendar package is set here, with no switch or app list, yet the reminder is
        // still expected on the band.
        BandPreferences.setCalendarNotiPackage(host.app, "org.example.calendar");
        TbNotificationService listener = Robolectric.buildService(TbNotificationService.class).create().get();

        listener.onNotificationPosted(posted(host, "org.example.calendar", "Dentist 15:00", "in 30 minutes"));
        host.waitUntil(() -> !host.band.shown.isEmpty(), 5000);

        // The body "in 30 minutes" is not part of the expected band text.
        assertEquals(Arrays.asList("schedule: Dentist 15:00"), host.band.shown);
    }
}
