package com.alronor.mwb300.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.extreme.ExtremeHistoryActivity;
import com.alronor.mwb300.extreme.ExtremeHistoryDetailActivity;
import com.alronor.mwb300.item.ExerciseHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.database.UrbanDbUtil;

/** The exercise history list: newest first, lock, delete, and a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseHistoryTest {
    static ExerciseHistoryItem saved(int mode, float km, long end) {
        ExerciseHistoryItem item = new ExerciseHistoryItem();
        item.setMode(mode);
        item.setGoalInfo("");
        item.setDistance(km);
        item.setSpeed(6f);
        item.setCalories(120);
        item.setTime("00:30:00");
        item.setHistory_hrm("");
        item.setHistory_altitude("");
        item.setStartTime(end - 1800000);
        item.setEndTime(end);
        item.setDate(String.valueOf(end / 1000));
        return item;
    }

    @Test
    public void listLockDeleteAndDetail() throws Exception {
        Host host = new Host();
        long now = System.currentTimeMillis();
        ArrayList<String> rows = new ArrayList<>();
        rows.add(UrbanDbUtil.buildExerciseHistoryInsert(saved(0, 2.5f, now - 86400000L)));
        rows.add(UrbanDbUtil.buildExerciseHistoryInsert(saved(1, 4.25f, now - 3600000L)));
        UrbanDbUtil.execBatch(host.app, rows);

        host.start(new Intent(host.app, ExtremeHistoryActivity.class), -1);
        host.settle();
        String shown = host.texts();
        System.out.print(shown);
        // newest first; the US locale shows miles (4.25 km = 2.64 mi, 2.5 km = 1.55 mi)
        assertTrue(shown, shown.indexOf("2.64") >= 0 && shown.indexOf("2.64") < shown.indexOf("1.55"));

        ListView list = (ListView) host.view("history_list");
        list.getChildAt(1).findViewById(com.alronor.mwb300.R.id.history_mode).performClick();
        host.settle();
        assertEquals(1, lockOf(host, "2.5"));

        list.getChildAt(0).findViewById(com.alronor.mwb300.R.id.trash_btn).performClick();
        host.settle();
        host.tap("button1");
        assertEquals(1, list.getAdapter().getCount());
        Cursor c = UrbanDbUtil.queryExerciseHistory(host.app);
        assertEquals(1, c.getCount());
        c.close();

        host.tapRow("history_list", 0);
        assertTrue(host.top() instanceof ExtremeHistoryDetailActivity);
        System.out.print(host.texts());
    }

    static int lockOf(Host host, String km) {
        Cursor c = UrbanDbUtil.queryExerciseHistory(host.app);
        try {
            while (c.moveToNext()) {
                if (String.valueOf(c.getFloat(c.getColumnIndex("distance"))).equals(km)) {
                    return c.getInt(c.getColumnIndex("lock"));
                }
            }
            return -1;
        } finally {
            c.close();
        }
    }
}
