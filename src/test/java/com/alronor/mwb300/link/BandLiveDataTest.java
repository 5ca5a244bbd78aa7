/*
 * Checks that a real-time push from the connected band updates the stored main item and sends its
 * broadcast. It also checks that an ending hour writes hourly step and heart-rate rows to the
 * database.
 */
package com.alronor.mwb300.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alronor.mwb300.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.band.prefs.BandPreferences;
import app.database.AppDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class BandLiveDataTest {
    @Test
    public void bandPushesReachTheScreensAndTheHourlyHistory() throws Exception {
        Host host = new Host();
        host.connectBand();
        host.band.heartRate = 88;
        host.band.walk(321);
        // The 321 steps from walk go out with this push; the hourly MAX below expects the same 321
        // once hourEnds has stored the hour.
        host.band.pushRealtime();
        host.band.hourEnds();
        // rows adds the counts of both hourly tables, so this waits until at least two rows exist,
        // polling at most 20 times at 500 ms.
        for (int i = 0; i < 20 && rows(host) < 2; i++) {
            host.waitFor(500);
        }

        assertEquals(321, BandPreferences.getUrbanMainItem(host.app).step);
        boolean broadcast = false;
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            broadcast |= "com.alronor.pwb200.ACTION_URBAN_MAIN_INFO".equals(intent.getAction());
        }
        assertTrue(broadcast);
        SQLiteDatabase db = AppDatabaseHelper.getInstance(host.app).getReadableDatabase();
        assertEquals(321, value(db, "SELECT MAX(step) FROM UrbanHour"));
        assertEquals(88, value(db, "SELECT MAX(hrm) FROM UrbanPPGHour"));
    }

    private static int rows(Host host) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(host.app).getReadableDatabase();
        return value(db, "SELECT COUNT(*) FROM UrbanHour") + value(db, "SELECT COUNT(*) FROM UrbanPPGHour");
    }

    private static int value(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // Returns -1 when the cursor has no row; try-with-resources closes the cursor on both
            // paths.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
