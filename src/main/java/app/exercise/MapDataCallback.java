/*
 * Result listener that draws a stored route, given as a MapDBItem, on one of two map fragments and
 * then positions the camera. kind 0 works on a BikeMapFragment and any other kind on an
 * ExerciseMapFragment. Both add a geodesic, non-clickable polyline from the reduced point list in
 * a fixed color, then fit the camera to the item's bounds or fall back to a single location. When
 * a holder is given, each call ends by posting an ExerciseRunnable of kind 4 for it after a delay.
 */
package app.exercise;

import android.graphics.Color;
import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.MergedCallbacks;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.alronor.mwb300.item.MapDBItem;

import java.util.List;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.bluetooth.ui.ResultListener;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * 맵 데이터 설정 및 Draw
 */
public final class MapDataCallback implements ResultListener {
    public final int kind;
    public final Fragment fragment;
    public final MergedCallbacks holder;
    public final long startTime;

    /**
     * The flag picks the fragment type cast in onResult, so it must match the fragment passed in;
     * startTime sets the delay of the follow-up post.
     */
    public MapDataCallback(Fragment u2Fragment, MergedCallbacks b0Holder, long time, int flag) {
        kind = flag;
        fragment = u2Fragment;
        holder = b0Holder;
        startTime = time;
    }

    @Override
    public final void onResult(Object obj) {
        switch (kind) {
            case 0:
                AppLog.log(":::data : " + obj, 2);
                // With no data or no map, the camera goes to the last known location instead.
                if (obj != null && ((BikeMapFragment) fragment).googleMap != null) {
                    MapDBItem mapItem = (MapDBItem) obj;
                    BikeMapFragment bikeMapFragment = (BikeMapFragment) fragment;
                    GoogleMap googleMap = bikeMapFragment.googleMap;
                    PolylineOptions polyLineBuilder = new PolylineOptions();
                    polyLineBuilder.addAll((List) mapItem.getReducePointList());
                    polyLineBuilder.visible(true);
                    polyLineBuilder.geodesic(true);
                    polyLineBuilder.color(Color.parseColor("#e02e6a"));
                    polyLineBuilder.width(bikeMapFragment.strokeWidth);
                    polyLineBuilder.clickable(false);
                    googleMap.addPolyline(polyLineBuilder);

                    // With bounds, the camera is fitted to them with mapPadding; without bounds,
                    // it moves to the route's last point.
                    if (mapItem.getLatLngBounds() != null) {
                        LatLngBounds latLngBounds = mapItem.getLatLngBounds();
                        bikeMapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, bikeMapFragment.mapPadding));
                    } else {
                        // move to the last point of the route
                        Location location2 = new Location(BikeMapFragment.class.getSimpleName());
                        List<LatLng> mapResults = mapItem.getReducePointList();
                        // The last point is used only when there are at least two points; with
                        // fewer, the Location keeps its default coordinates of 0.
                        if (mapResults.size() > 1) {
                            location2.setLatitude(mapResults.get(mapResults.size() - 1).latitude);
                            location2.setLongitude(mapResults.get(mapResults.size() - 1).longitude);
                        }
                        bikeMapFragment.updateMapLocation(location2, true);
                    }

                    // moveCameraPending is set on both camera paths once a route has been drawn.
                    bikeMapFragment.moveCameraPending = true;
                } else {
                    BikeMapFragment bikeMapFragment = (BikeMapFragment) fragment;
                    bikeMapFragment.updateMapLocation(bikeMapFragment.getLastKnownLocation(), true);
                }
                if (holder != null) {
                    // The delay is the time since startTime plus 33 ms: a startTime 200 ms ago
                    // gives a 233 ms delay.
                    long taskDelay = System.currentTimeMillis() - startTime + 33L;
                    ((ExerciseSyncTask2) ((ExerciseSyncTask) holder.d).owner.c).fragment.handler
                            .postDelayed(new ExerciseRunnable(4, holder), taskDelay);
                }
                return;

            default:
                AppLog.log(":::data : " + obj, 2);
                if (obj != null && ((ExerciseMapFragment) fragment).mGoogleMap != null) {
                    MapDBItem mapItem = (MapDBItem) obj;
                    ExerciseMapFragment mapFragment = (ExerciseMapFragment) fragment;
                    GoogleMap googleMap = mapFragment.mGoogleMap;
                    PolylineOptions polylineBuilder = new PolylineOptions();
                    polylineBuilder.addAll((List) mapItem.getReducePointList());
                    polylineBuilder.visible(true);
                    polylineBuilder.geodesic(true);
                    polylineBuilder.color(Color.parseColor("#e02e6a"));
                    polylineBuilder.width(mapFragment.polylineWidth);
                    polylineBuilder.clickable(false);
                    googleMap.addPolyline(polylineBuilder);

                    if (mapItem.getLatLngBounds() != null) {
                        // Mode 3 always fits the bounds with boundaryPadding. Other modes fit them
                        // only when the stored zoom flag for the type is set, and otherwise zoom
                        // to the route points.
                        boolean zoomChanged = BandPreferences.isExerciseMapZoom(mapFragment.getActivity(), mapFragment.exerciseType);
                        if (mapFragment.exerciseType == 3 ? true : zoomChanged) {
                            LatLngBounds latLngBounds = mapItem.getLatLngBounds();
                            mapFragment.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, mapFragment.boundaryPadding));
                        } else {
                            mapFragment.zoomToPoints(mapItem.getReducePointList());
                        }
                        // pendingRedraw is set only when bounds exist.
                        mapFragment.pendingRedraw = true;
                    } else {
                        // Without bounds the camera goes to the last known location with false;
                        // with no data or no map, the same call gets true.
                        mapFragment.moveCamera(mapFragment.getLastKnownLocation(), false);
                    }
                } else {
                    ExerciseMapFragment mapFragment = (ExerciseMapFragment) fragment;
                    mapFragment.moveCamera(mapFragment.getLastKnownLocation(), true);
                }

                if (holder != null) {
                    // Same delay rule as for kind 0: time since startTime plus 33 ms.
                    long curTime = System.currentTimeMillis() - startTime + 33L;
                    ((ExerciseSyncTask2) ((ExerciseSyncTask) holder.d).owner.c).fragment.handler
                            .postDelayed(new ExerciseRunnable(4, holder), curTime);
                }
                return;
        }
    }
}
