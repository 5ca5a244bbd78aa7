/*
 * Fills the map area of the exercise history detail screen from the history item's image path. The
 * two methods share state through activity fields: provide() sets bmp2 from a PNG or alpoint from
 * stored locations. onResult() then shows the scaled image, a new ExerciseMapFragment in
 * fragment_placeholder, or a map-off icon. Every onResult path schedules removal of the map
 * loading item 350 ms later.
 */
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
import app.bluetooth.ui.ResultListener;
import app.bluetooth.ui.ValueProvider;
import app.band.FirmwareChecker;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Two-step map loader: provide() either decodes a captured PNG into activity.bmp2 or
 * builds bounds from stored locations, and onResult() branches on what it left behind.
 */
public final class MapDataLoader implements ResultListener, ValueProvider {
    /**
     * Both methods read and write fields of this activity rather than keeping their own state.
     */
    public final ExtremeHistoryDetailActivity activity;

    public MapDataLoader(ExtremeHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object bitmap) {
        ExtremeHistoryDetailActivity activity = this.activity;
        // A decoded image takes priority; the parameter is used only when bmp2 is null, and must
        // then be a LatLngBounds.
        if (activity.bmp2 != null) {
            ExtremeHistoryDetailActivity.addCapturedImage(activity, activity.getApplicationContext(), activity.bmp2, 0, 0);
        } else if (bitmap != null) {
            LatLngBounds bounds = (LatLngBounds) bitmap;
            Bundle bundle = new Bundle();
            int zoomMode = ExerciseMapFragment.DEFAULT_ZOOM_MODE;
            AppLog.info("ExerciseMapFragment");
            activity.helper_frag = new ExerciseMapFragment();
            boolean zoomed = activity.mExerciseHistoryItem.getZoom() == 0;
            // The zoom flag is true when the item's mode is 3 or its stored zoom is 0.
            bundle.putBoolean("key.map.zoom", activity.mExerciseHistoryItem.getMode() == 3 || zoomed);
            activity.helper_frag.exercisePoints = activity.alpoint;
            activity.helper_frag.bounds = bounds;
            activity.helper_frag.setArguments(bundle);
            ExerciseMapFragment frag = activity.helper_frag;
            AppLog.debug("setScrollView : " + activity.mScroll);
            frag.scrollView = activity.mScroll;
            androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            activity.fm = transaction;
            transaction.replace(R.id.fragment_placeholder, activity.helper_frag);
            // commitAllowingStateLoss lets the replace happen after the activity has saved its
            // state, at the cost of losing it if that state is restored.
            activity.fm.commitAllowingStateLoss();
        } else {
            // Neither an image nor bounds was produced, so the off icon is shown with flag 1.
            ExtremeHistoryDetailActivity.addCapturedImage(activity, activity.getApplicationContext(), null, R.drawable.exercise_history_icon_map_off, 1);
        }
        // new Handler() uses the calling thread's Looper, so onResult must run on a thread that
        // has one.
        new Handler().postDelayed(new ExerciseRunnable(9, this), 350L);
    }

    @Override
    public final Object provide() {
        ExtremeHistoryDetailActivity activity = this.activity;
        String path = activity.mExerciseHistoryItem.getImagePath();
        LatLngBounds.Builder builder;
        try {
            // Any path containing ".png" is treated as an image; a null path throws here and is
            // caught below, giving null.
            if (path.contains(".png")) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                activity.bmp2 = bitmap;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int scaledWidth = 350;
                int scaledHeight;
                // The longer side is scaled to 350 with integer division: 1000x500 becomes
                // 350x175, 400x800 becomes 175x350, and a square image takes the else branch to
                // 350x350.
                if (width > height) {
                    scaledHeight = (height * 350) / width;
                } else {
                    scaledWidth = (width * 350) / height;
                    scaledHeight = 350;
                }
                activity.bmp2 = Bitmap.createScaledBitmap(activity.bmp2, scaledWidth, scaledHeight, true);
                // Returning null with bmp2 set sends onResult down its image branch.
                return null;
            }
            // alpoint keeps the full point list, even when it is empty or null, while the bounds
            // come from the reduced list.
            ArrayList list = BandPreferences.getLatLngList(activity.getApplicationContext().getApplicationContext(), ExtremeHistoryDetailActivity.readFileContents(path));
            AppLog.log("dataset = " + list, 4);
            activity.alpoint = list;
            if (list != null && list.size() > 0) {
                Iterator iterator = FirmwareChecker.reducePoints(list).iterator();
                builder = new LatLngBounds.Builder();
                while (iterator.hasNext()) {
                    builder.include((LatLng) iterator.next());
                }
                return builder.build();
            }
        } catch (Exception e) {
            // Any failure, including a file that does not decode, is logged and yields null;
            // onResult then shows bmp2 if it was set, else the map-off icon.
            AppLog.log(e.getMessage(), 4);
        }
        return null;
    }
}
