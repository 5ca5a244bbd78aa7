/*
 * Draws the map snapshot and the current mode panel onto one white-backed bitmap, writes it to the
 * activity's cache directory and offers it through a share chooser. GoogleMap calls
 * onSnapshotReady once the snapshot exists. The written file is also stored in
 * host.screenshotFile, so the parent fragment can reach it afterwards.
 */
package app.exercise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.alronor.mwb300.R;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.FileOutputStream;

import app.band.prefs.AppLog;

/**
 * Shares the exercise page as one picture: the map snapshot on top (height pixels tall) and the
 * current mode panel below it, saved as a PNG in the cache and sent with ACTION_SEND.
 */
public final class MapScrollCallback implements GoogleMap.SnapshotReadyCallback {
    public final ExerciseMapFragment mapFragment;
    /**
     * Row where the panel starts. The picture is height plus the panel's height: a 1080-wide
     * snapshot with height 800 and a 400-pixel panel gives a 1080x1200 bitmap.
     */
    public final int height;

    public MapScrollCallback(ExerciseMapFragment mapFragment, int height) {
        this.mapFragment = mapFragment;
        this.height = height;
    }

    @Override
    public final void onSnapshotReady(Bitmap snapshot) {
        ExerciseModeFragment host = (ExerciseModeFragment) mapFragment.getParentFragment();
        // If the snapshot is missing or the fragment has no parent or activity, the method returns
        // without writing a file or opening the chooser.
        if (snapshot == null || host == null || host.getActivity() == null) {
            return;
        }
        View panel = host.currentModeFragment != null ? host.currentModeFragment.getView() : null;
        // With no panel the picture is only height rows tall, so any part of the snapshot below
        // that row is clipped off.
        int panelHeight = panel != null ? panel.getHeight() : 0;
        Bitmap picture = Bitmap.createBitmap(snapshot.getWidth(), height + panelHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // The white fill keeps any area the snapshot or panel leaves uncovered from being
        // transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(snapshot, 0, 0, null);
        if (panel != null) {
            // Moves the origin down so the panel draws its own top at row height, directly under
            // the snapshot.
            canvas.translate(0, height);
            panel.draw(canvas);
        }
        try {
            // The millisecond timestamp gives each share its own file name in the cache.
            host.screenshotFile = new File(host.getActivity().getCacheDir(), host.screenshotPrefix + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(host.screenshotFile);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The authority must match a FileProvider declared as the package name plus
            // ".provider", or getUriForFile throws and the catch below handles it.
            Uri uri = FileProvider.getUriForFile(host.getActivity(), host.getActivity().getPackageName() + ".provider", host.screenshotFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            host.startActivity(Intent.createChooser(intent, host.getString(R.string.title_sns)));
        } catch (Exception e) {
            AppLog.info(":::e:" + e.getMessage());
        }
    }
}
