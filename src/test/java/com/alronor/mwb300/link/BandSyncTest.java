/*
 * Runs a full sync through MultiModeTask after host.band has recorded five hours of steps and a
 * night of sleep. It then checks the totals stored in the database.
 */
package com.alronor.mwb300.link;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.service.TBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.AppDatabaseHelper;
import app.exercise.MultiModeTask;

@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {
    @Test
    public void syncStoresStepsAndSleepFromTheBand() throws Exception {
        Host host = new Host();
        TBService service = host.connectBand();
        // Five hours of walking and a five-hour night: several 12-byte chunks each.
        long now = host.band.clockOffset;
        for (int hoursAgo = 4; hoursAgo >= 0; hoursAgo--) {
            // Moving the band's clock back puts each walk in a different past hour: 500, 400, 300,
            // 200 and 100 steps, 1500 in all.
            host.band.clockOffset = now - hoursAgo * 3600_000L;
            host.band.walk(100 * (hoursAgo + 1));
        }
        // Restored so the band runs on its original clock for the sleep record and the sync.
        host.band.clockOffset = now;
        host.band.slept(60, 0, 30, 30, 0, 60, 45, 15, 20, 40);
        new MultiModeTask(service).execute();
        host.waitFor(20000);
        SQLiteDatabase db = AppDatabaseHelper.getInstance(host.app).getReadableDatabase();
        assertEquals(1500, sum(db, "SELECT SUM(step) FROM UrbanHour"));
        assertEquals(155, sum(db, "SELECT SUM(hour_deep) FROM UrbanSleepHour"));
    }

    /**
     * Public so SleepSettingTest can wait on the same sleep total; returns -1 when the cursor has
     * no row.
     */
    public static int sum(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
