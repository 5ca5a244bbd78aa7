/*
 * Shows every saved exercise as a list and opens the detail screen for a tapped row. onCreate
 * reads unit settings, wires the back button, loads the rows through loadHistory and passes that
 * list to ExtremeHistoryAdapter together with this activity. loadHistory copies each
 * ExerciseHistory cursor row into an ExerciseHistoryItem and sorts the result in memory.
 * onItemClick takes the item from the adapter's list at the tapped position and sends it, with
 * that position, to ExtremeHistoryDetailActivity.
 */
package com.alronor.mwb300.extreme;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseHistoryItem;
import com.alronor.mwb300.item.UnitItem;

import java.util.ArrayList;
import java.util.Collections;

import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.database.UrbanDbUtil;
import app.exercise.ExerciseComparator;
import app.exercise.ExtremeHistoryAdapter;
import app.exercise.GoalSettingClickListener;

/**
 * The list of saved exercises, newest first. A row opens its detail; its mode button locks it
 * against the 30-row cleanup and its trash button deletes it.
 */
public class ExtremeHistoryActivity extends BaseBandActivity implements AdapterView.OnItemClickListener {
    /** Row mode button per mode (walk, run, hike, bike); the selected state shows a locked row. */
    public static final int[] MODE_BACKGROUNDS = {R.drawable.history_mode_walk, R.drawable.history_mode_run, R.drawable.history_mode_hike, R.drawable.history_mode_bike};
    /**
     * Four text colors, one per MODE_BACKGROUNDS entry in the same order.
     */
    public static final int[] MODE_TEXT_COLORS = {Color.parseColor("#0070ce"), Color.parseColor("#ff7e7e"), Color.parseColor("#71bd7c"), Color.parseColor("#bf6493")};
    public UnitItem unitSettings;
    /**
     * Starts empty and is replaced in onCreate by the list loadHistory returns.
     */
    public ArrayList items = new ArrayList();
    public ListView listView;
    public ExtremeHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unitSettings = BandPreferences.getUnitItem(this);
        findViewById(R.id.back_btn).setOnClickListener(new GoalSettingClickListener(1, this));
        listView = (ListView) findViewById(R.id.history_list);
        // When loadHistory finds no rows, the history_empty view shows instead of the list.
        listView.setEmptyView(findViewById(R.id.history_empty));
        listView.setOnItemClickListener(this);
        // Loaded before the adapter is built because the adapter receives this list reference at
        // construction.
        items = loadHistory();
        adapter = new ExtremeHistoryAdapter(this, this, items);
        listView.setAdapter(adapter);
    }

    /** Reads every ExerciseHistory row, newest end time first. */
    public final ArrayList loadHistory() {
        ArrayList<ExerciseHistoryItem> list = new ArrayList<>();
        Cursor cursor = UrbanDbUtil.queryExerciseHistory(this);
        try {
            while (cursor.moveToNext()) {
                ExerciseHistoryItem item = new ExerciseHistoryItem();
                // Every column is looked up by name on each row, so the query's column order does
                // not matter.
                item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                item.setGoalInfo(cursor.getString(cursor.getColumnIndex("goal_info")));
                item.setAppStart(cursor.getInt(cursor.getColumnIndex("appstart")));
                item.setLock(cursor.getInt(cursor.getColumnIndex("lock")));
                item.setGoal(cursor.getInt(cursor.getColumnIndex("goal")));
                item.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                item.setHrm(cursor.getInt(cursor.getColumnIndex("hrm")));
                item.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
                item.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
                item.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
                item.setAltitude(cursor.getFloat(cursor.getColumnIndex("altitude")));
                item.setTime(cursor.getString(cursor.getColumnIndex("time")));
                item.setImagePath(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setHistory_hrm(cursor.getString(cursor.getColumnIndex("history_hrm")));
                item.setHistory_altitude(cursor.getString(cursor.getColumnIndex("history_altitude")));
                item.setStartTime(cursor.getLong(cursor.getColumnIndex("history_start_time")));
                item.setEndTime(cursor.getLong(cursor.getColumnIndex("history_end_time")));
                item.setDate(cursor.getString(cursor.getColumnIndex("timestemp")));
                item.setRestTime(cursor.getInt(cursor.getColumnIndex("rest_time")));
                item.setZoom(cursor.getInt(cursor.getColumnIndex("zoom")));
                list.add(item);
            }
        } finally {
            // Closed in finally so the cursor is released even when a read throws partway through.
            cursor.close();
        }
        // Order comes from ExerciseComparator with argument 2, applied after the cursor is closed;
        // an empty table gives an empty list.
        Collections.sort(list, new ExerciseComparator(2));
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The item is read from the adapter's items, not this activity's field, and the detail
        // screen receives the exact keys used here, so both sides must keep the same strings.
        bundle.putParcelable("com.alronor.pwb200.extra.exercise_history_item", (ExerciseHistoryItem) adapter.items.get(position));
        bundle.putInt("com.alronor.pwb200.extra.exercise_history_item_position", position);
        Intent intent = new Intent(this, ExtremeHistoryDetailActivity.class);
        // The bundle travels nested under a single extra, so the receiver unpacks that extra
        // first.
        intent.putExtra("extra.history.detail.bundle", bundle);
        startActivityWithAnimation(intent, 2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation(3);
    }

    @Override
    public final Object getContentView() {
        // This layout must hold back_btn, history_list and history_empty, since onCreate looks
        // each up and uses the first two without a null check.
        return R.layout.activity_extreme_history;
    }
}
