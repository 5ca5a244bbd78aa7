package app.exercise;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.ExtremeHistoryDetailActivity;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import maps.LatLngBoundsBuilder;
import app.bluetooth.ui.ResultListener;
import app.bluetooth.ui.ValueProvider;
import app.band.FirmwareChecker;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Two-step map loader: provide() either decodes a captured PNG into activity.capturedBitmap or
 * builds bounds from stored locations, and onResult() branches on what it left behind.
 */
public final class MapDataLoader implements ResultListener, ValueProvider {
    public final ExtremeHistoryDetailActivity activity;

    public MapDataLoader(ExtremeHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object bitmap) {
        ExtremeHistoryDetailActivity activity = this.activity;
        // This check must stay first. A PNG path leaves capturedBitmap set while provide() returns
        // null, so testing the argument first would show the map-off icon instead of the snapshot.
        if (activity.capturedBitmap != null) {
            ExtremeHistoryDetailActivity.addCapturedImage(activity, activity.getApplicationContext(), activity.capturedBitmap, 0, 0);
        } else if (bitmap != null) {
            LatLngBounds bounds = (LatLngBounds) bitmap;
            Bundle bundle = new Bundle();
            int zoomMode = ExerciseMapFragment.DEFAULT_ZOOM_MODE;
            AppLog.logName("ExerciseMapFragment");
            activity.historyHelper = new ExerciseMapFragment();
            boolean zoomed = activity.historyItem.getZoom() == 0;
            // The zoom flag is true when the history item's mode is 3 or its stored zoom is 0.
            bundle.putBoolean("key.map.zoom", activity.historyItem.getMode() == 3 || zoomed);
            activity.historyHelper.exercisePoints = activity.dataList;
            activity.historyHelper.bounds = bounds;
            activity.historyHelper.Z(bundle);
            ExerciseMapFragment frag = activity.historyHelper;
            AppLog.debug("setScrollView : " + activity.scrollView);
            frag.scrollView = activity.scrollView;
            androidx.fragment.app.o0_2 fm = activity.u();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
            activity.fragmentManager = transaction;
            transaction.k(R.id.fragment_placeholder, activity.historyHelper);
            activity.fragmentManager.e(true);
        } else {
            ExtremeHistoryDetailActivity.addCapturedImage(activity, activity.getApplicationContext(), null, R.drawable.exercise_history_icon_map_off, 1);
        }
        // Posted on every branch. Action 9 falls to the runnable's default case, which dismisses
        // the "loading_map_data" progress 350 ms later.
        new Handler().postDelayed(new ExerciseRunnable(9, this), 350L);
    }

    @Override
    public final Object provide() {
        ExtremeHistoryDetailActivity activity = this.activity;
        String path = activity.historyItem.getImagePath();
        LatLngBoundsBuilder builder;
        try {
            if (path.contains(".png")) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                activity.capturedBitmap = bitmap;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int scaledWidth = 350;
                int scaledHeight;
                // The longer side becomes 350 and the other keeps the aspect ratio with
                // truncation, e.g. 700x400 gives 350x200 and 400x700 gives 200x350.
                if (width > height) {
                    scaledHeight = (height * 350) / width;
                } else {
                    scaledWidth = (width * 350) / height;
                    scaledHeight = 350;
                }
                Bitmap.createScaledBitmap(activity.capturedBitmap, scaledWidth, scaledHeight, true);
                return null;
            }
            ArrayList list = BandPreferences.getLatLngList(activity.getApplicationContext().getApplicationContext(), ExtremeHistoryDetailActivity.readFileContents(path));
            AppLog.log("dataset = " + list, 4);
            activity.dataList = list;
            // The list is stored even when empty. A null or empty list returns null, which leads
            // to the map-off icon.
            if (list != null && list.size() > 0) {
                Iterator iterator = FirmwareChecker.toLatLngList(list).iterator();
                builder = new LatLngBoundsBuilder();
                while (iterator.hasNext()) {
                    builder.include((LatLng) iterator.next());
                }
                return builder.build();
            }
        } catch (Exception e) {
            AppLog.log(e.getMessage(), 4);
        }
        return null;
    }
}
