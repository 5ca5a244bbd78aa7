/*
 * Shows an exercise route on a Google map inside a child SupportMapFragment and extends it as
 * location fixes arrive. onCreateView adds the map fragment and requests the map. onMapReady then
 * either draws the stored exercisePoints, when arguments were supplied, or starts a background
 * load, and it registers this fragment as the band connection's location listener. Each
 * onLocationChanged pans the camera and redraws the route from the points UrbanDbUtil returns for
 * exerciseType, or adds one segment from the previous fix. The listener is detached during loads
 * and when the view is destroyed, and every drawing step needs mGoogleMap, which is null until
 * onMapReady.
 */
package app.exercise;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.MergedCallbacks;

import app.band.prefs.AppLog;
import app.band.prefs.BaseBandActivity;
import app.bluetooth.ui.ParamBackgroundTask;
import app.database.UrbanDbUtil;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.PolylineOptions;
import androidx.core.content.ContextCompat;
import model.ExerciseSummary;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.alronor.mwb300.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExerciseMapFragment extends Fragment implements OnMapReadyCallback, LocationListener {

    public static final int DEFAULT_ZOOM_MODE = 0;
    public SupportMapFragment mapFragment;

    public GoogleMap mGoogleMap;
    public UiSettings uiSettings;

    /**
     * Raw list of LatLng that onMapReady draws when arguments exist; this class never assigns it,
     * and when it is null or empty onMapReady centres on the last known location instead.
     */
    public List exercisePoints;
    /**
     * End of the previous segment; it is seeded with the first fix, so the first fallback segment
     * has zero length.
     */
    public LatLng lastLatLng;
    /**
     * Read only when the key.map.zoom argument is true, and never assigned in this class.
     */
    public LatLngBounds bounds;

    public boolean firstFix = true;
    public Location currentLocation;

    /**
     * Holds the fragment arguments, not saved instance state; whether it is non-null decides if
     * onMapReady draws stored points or loads data.
     */
    public Bundle savedState;

    public int boundaryPadding;
    public float polylineWidth;
    public ScrollView scrollView;

    public View contentView = null;
    /**
     * Set after onMapReady draws stored points, so the next location fix clears them before live
     * data is drawn.
     */
    public boolean pendingRedraw = false;
    /**
     * Passed to UrbanDbUtil.getLatLngList to choose which stored points are drawn; it stays 0
     * unless set from outside.
     */
    public int exerciseType = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.lifecycle("ExerciseMapFragment");

        savedState = getArguments();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        AppLog.log("ExerciseMapFragment", 1);

        // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.exercise_maps_fragment, parent, false);

        // The inflated layout is wrapped in a TouchInterceptLayout that also receives this
        // fragment, and the wrapper is the view that is returned.
        TouchInterceptLayout layout = new TouchInterceptLayout(this, getActivity());
        layout.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), android.R.color.transparent));
        layout.addView(contentView);

        // Google Maps API를 사용하여 SupportMapFragment를 생성한다.
        SupportMapFragment mapFragment = new SupportMapFragment(); // 지도가 표시되는 fragment를 생성한다.
        androidx.fragment.app.FragmentManager childFm = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction backStackRecord = childFm.beginTransaction(); // 화면 전환을 위해 담당
        this.mapFragment = mapFragment;

        // The map is requested before the transaction commits, and onMapReady runs later, so work
        // that needs the map belongs there.
        mapFragment.getMapAsync(this);

        backStackRecord.add(R.id.map, mapFragment);
        backStackRecord.commit();

        // 4 dp in pixels; at density 2.75 this is 11 px.
        polylineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
        boundaryPadding = getResources().getDimensionPixelSize(R.dimen.exercise_map_boundary_padding);
        // Padding for newLatLngBounds is 12% of the screen width, truncated: a screen 1080 px wide
        // gives 129.
        boundaryPadding = (int) (getResources().getDisplayMetrics().widthPixels * 0.12);

        return layout;
    }

    @Override
    public final void onLocationChanged(Location location) {

        AppLog.log("location : " + location, 1);
        if (location == null) {
            return;
        }
        currentLocation = location;
        // Pans without changing the zoom, and does nothing until the map is ready.
        moveCamera(currentLocation, false);

        double locLat = currentLocation.getLatitude();
        double locLng = currentLocation.getLongitude();
        LatLng newLatLng = new LatLng(locLat, locLng);

        // 최초 lastLatLng를 현재 위치로 지정
        if (firstFix) {
            lastLatLng = newLatLng;
            firstFix = false;
        }

        // The first fix after stored points were drawn wipes them, so live data replaces the
        // stored route.
        if(pendingRedraw){
            pendingRedraw = false;
            clearMap(); // 현재 표시된 marker, polyline 모두 지도에서 제거
        }

        // When the store has points, the map is cleared and the whole route is redrawn as one
        // polyline, so segments never pile up.
        ArrayList<LatLng> currentPointList = UrbanDbUtil.getLatLngList(getActivity().getApplicationContext(), exerciseType);
        if(currentPointList.size() > 0){
            clearMap();
            long here = System.currentTimeMillis();

            PolylineOptions options = new PolylineOptions();
            options.addAll(currentPointList);
            options.visible(true);
            options.geodesic(true);
            options.color(Color.parseColor("#e02e6a"));
            options.width(polylineWidth);
            options.clickable(false);
            // mGoogleMap is set here because onMapReady registers this listener only after
            // assigning the map.
            mGoogleMap.addPolyline(options);
        } else {
            PolylineOptions options = new PolylineOptions();
            // With no stored points, one two-point segment from the previous fix is added on top
            // of the earlier ones; on the first fix both ends are the same point.
            LatLng[] points = {lastLatLng, newLatLng};
            options.addAll(Arrays.asList(points));
            options.visible(true);
            options.geodesic(true);
            options.color(Color.parseColor("#e02e6a"));
            options.width(polylineWidth);
            options.clickable(false);
            mGoogleMap.addPolyline(options);
        }


        // Must come last so that the next fallback segment starts at this fix.
        lastLatLng = newLatLng;
    }

    @Override
    public void onDestroyView() {
        // Clears the listener only while it is still this fragment, so a listener registered by
        // another fragment stays in place.
        if (getActivity() != null && ((BaseBandActivity) getActivity()).bandConnection != null
                && ((BaseBandActivity) getActivity()).bandConnection.locationListener == this) {
            ((BaseBandActivity) getActivity()).bandConnection.locationListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Removes every polyline and marker from the map; before the map is ready the call does
     * nothing.
     */
    public final void clearMap(){
        long here = System.currentTimeMillis();

        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {

        AppLog.log(">>>>> onMapReady mGoogleMap = " + mGoogleMap + ", googleMap = " + googleMap, 4);

        if(googleMap == null){
            return;
        }

        this.mGoogleMap = googleMap;

        uiSettings = mGoogleMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);

        int permissionCheck = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Without fine-location permission nothing is drawn and this fragment never becomes the
        // location listener.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);

            if (savedState != null) {
                uiSettings.setMyLocationButtonEnabled(false);
                List points = this.exercisePoints;
                // True fits the camera to bounds with boundaryPadding; false centres on the last
                // point at zoom 16.
                boolean zoom = savedState.getBoolean("key.map.zoom");
                if (points != null && points.size() > 0) {
                    clearMap();
                    PolylineOptions options = new PolylineOptions();
                    options.addAll(points);
                    options.visible(true);
                    options.geodesic(true);
                    options.color(Color.parseColor("#e02e6a"));
                    options.width(polylineWidth);
                    options.clickable(false);
                    mGoogleMap.addPolyline(options);
                    if (zoom) {
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, boundaryPadding));
                    } else {
                        zoomToPoints(points);
                    }
                    pendingRedraw = true;
                } else {
                    // With no stored points the camera animates to the last known location at zoom
                    // 16, or stays put if there is none.
                    moveCamera(getLastKnownLocation(), true);
                }
            } else {
                AppLog.log("drawexercise null 로 전달",4);
                uiSettings.setMyLocationButtonEnabled(true);
                // loadExerciseData detaches the listener, and the block below attaches it again
                // afterwards.
                loadExerciseData(null, null);
            }

            // Registration follows the drawing or loading, so fixes arrive only once the map
            // exists.
            if(((BaseBandActivity) getActivity()).bandConnection != null){
                ((BaseBandActivity) getActivity()).bandConnection.locationListener = this;
            }
        }
    }

    /**
     * Stops live updates, clears the map and runs a ParamBackgroundTask whose first field is a
     * MapDataCallback given afterAddEvent and the start time, and whose second is a
     * MergedCallbacks built from exerciseInfo; onMapReady passes null for both.
     */
    public final void loadExerciseData(ExerciseSummary exerciseInfo, MergedCallbacks afterAddEvent) {
        long here = System.currentTimeMillis();

        if(((BaseBandActivity) getActivity()).bandConnection != null){
            ((BaseBandActivity) getActivity()).bandConnection.locationListener = null;
        }
        clearMap();

        MergedCallbacks beforeAddEvent = new MergedCallbacks(this, exerciseInfo, 3);

        ParamBackgroundTask task = new ParamBackgroundTask(1);
        task.first = new MapDataCallback(this, afterAddEvent, here, 1);
        task.second = beforeAddEvent;

        task.execute(new Void[0]);
    }

    /**
     * Tries the GPS provider, then the passive one; returns null without fine-location permission,
     * without a LocationManager, or when neither provider has a fix.
     */
    public final Location getLastKnownLocation() {

        Location location = null;

        int permissionCheck = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null) {
                if ((location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)) == null) {
                     location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
            }
        }

        return location;
    }

    /**
     * Reruns onMapReady on the existing map, which redraws the route and re-registers the
     * listener; before the map is ready it does nothing.
     */
    public final void refreshMap() {
        AppLog.log(">>>>>mGoogleMap = " + mGoogleMap, 4);
        if (mGoogleMap != null) {
            onMapReady(mGoogleMap);
        }
    }

    /**
     * Null locations, and calls before the map exists, are ignored. zoomYn true animates to zoom 16
     * with no tilt or bearing; false only pans.
     */
    public final void moveCamera(Location location, boolean zoomYn) {
        if (location == null || mGoogleMap == null) {
            return;
        }

        if (zoomYn) {
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

            int CameraDuration = 1;
            // max(30, 1) is 30, so the zoom animation always lasts 30 ms.
            CameraDuration = Math.max(30, CameraDuration);

            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 16, 0.0f, 0.0f)), CameraDuration, null);
        } else {
            LatLng lagLng = new LatLng(location.getLatitude(), location.getLongitude());
            // newLatLng keeps the current zoom, tilt and bearing.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(lagLng));
        }
    }

    /**
     * The loop visits every entry, so the camera centres on the last point.
     */
    public final void zoomToPoints(List points) {
        // onMapReady calls this only after checking the list is non-empty, and every entry must be
        // a LatLng or the cast throws ClassCastException.
        Location location = new Location(ExerciseMapFragment.class.getSimpleName());
        for (int i = 0; i < points.size(); i++) {
            location.setLatitude(((LatLng) points.get(i)).latitude);
            location.setLongitude(((LatLng) points.get(i)).longitude);
        }

        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        // Jumps without animation, unlike moveCamera(Location, boolean).
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 16, 0.0f, 0.0f)));
    }
}
