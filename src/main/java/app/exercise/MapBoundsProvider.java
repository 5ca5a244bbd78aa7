/*
 * Computes camera bounds for the route stored in the location database and applies them to a
 * BikeMapFragment's map. provide() reads the points, thins them with FirmwareChecker.reducePoints
 * and returns their LatLngBounds, or null when there are none. onResult takes that value and
 * either fits the camera to it or falls back to the last known location.
 */
package app.exercise;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;

import app.band.FirmwareChecker;
import app.bluetooth.ui.ResultListener;
import app.bluetooth.ui.ValueProvider;
import app.database.UrbanDbUtil;
import com.google.android.gms.maps.CameraUpdateFactory;


public final class MapBoundsProvider implements ResultListener, ValueProvider {
    public final BikeMapFragment fragment;

    public MapBoundsProvider(BikeMapFragment bikeMapFragment) {
        fragment = bikeMapFragment;
    }

    @Override
    public final void onResult(Object latLngBounds) {
        final BikeMapFragment fragment = this.fragment;
        if (latLngBounds != null) {
            final LatLngBounds cur = (LatLngBounds) latLngBounds;
            // Fits the bounds with the fragment's padding, then sets moveCameraPending.
            fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(cur, fragment.mapPadding));
            fragment.moveCameraPending = true;
        } else {
            fragment.updateMapLocation(fragment.getLastKnownLocation(), true);
        }
    }

    @Override
    public final Object provide() {
        ArrayList boundaries = UrbanDbUtil.getLatLngList(fragment.getActivity(), 3);
        LatLngBounds bounds;
        // The size check keeps build() from running on an empty list; LatLngBounds.Builder.build()
        // throws when no point has been included.
        if (boundaries.size() > 0) {
            Iterator iterator = FirmwareChecker.reducePoints(boundaries).iterator();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            while (iterator.hasNext()) {
                builder.include((LatLng) iterator.next());
            }
            bounds = builder.build();
        } else {
            bounds = null;
        }
        return bounds;
    }
}
