/*
 * Shows a map inside a child SupportMapFragment and draws the rider's route on it as polylines.
 * onCreateView inflates the layout, adds the map fragment and computes the stroke width and
 * padding. Once the map is ready, onMapReady stores it and, only when fine location permission is
 * granted, enables the location layer, starts a background task chosen by exerciseDrawn and
 * registers this fragment as the band connection's location listener. Each later fix passed to
 * onLocationChanged moves the camera, then either redraws the whole stored route from UrbanDbUtil
 * or appends one segment from lastLatLng. onDestroy removes the listener registration, but only if
 * it still points at this fragment.
 */
package app.exercise;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.MergedCallbacks;

import app.bluetooth.ui.ParamBackgroundTask;
import com.google.android.gms.maps.OnMapReadyCallback;
import app.band.prefs.AppLog;
import app.band.prefs.BaseBandActivity;
import app.database.UrbanDbUtil;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.location.LocationListener;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.alronor.mwb300.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BikeMapFragment extends Fragment
        implements OnMapReadyCallback, LocationListener {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Child map fragment; its getMapAsync callback is what delivers onMapReady.
     */
    public SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs, so every map call before then must check it.
     */
    public GoogleMap googleMap;
    public UiSettings uiSettings;

    /**
     * Most recent non-null fix from onLocationChanged.
     */
    public Location lastLocation;
    /**
     * Start point of the next tracking segment; seeded by the first fix and advanced after every
     * fix.
     */
    public LatLng lastLatLng;
    public ViewGroup mapContainer;
    /**
     * Pixel width of the route line, converted from 4dp using the display density; at density 3.0
     * this is 12px.
     */
    public float strokeWidth;
    public int mapPadding;
    /**
     * Stays true until the first non-null fix arrives, so lastLatLng is never null when a segment
     * is built.
     */
    public boolean firstFix = true;

    /**
     * When true, the next fix clears the map once and resets the flag.
     */
    public boolean moveCameraPending = false;
    /**
     * Selects which background task onMapReady starts and whether the my-location button stays
     * visible.
     */
    public boolean exerciseDrawn = false;


    // UI Create
    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system attaches the returned view itself.
        mapContainer = (ViewGroup) inflater.inflate(
                R.layout.bike_map_layout, container, false);
        AppLog.log("::::::: onCreateView BikeMapFragment", 2);

        // Map Fragment 추가
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The map callback is registered before the transaction is committed; the layout must
        // contain fragment_placeholder for the add to succeed.
        mapFragment = new SupportMapFragment();
        mapFragment.getMapAsync(this);
        transaction.add(R.id.fragment_placeholder, mapFragment);
        transaction.commit();

        // Draw line 폭
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4f, getContext().getResources().getDisplayMetrics());

        mapPadding = getResources().getDimensionPixelSize(R.dimen.exercise_map_boundary_padding);

        return mapContainer;
    }

    @Override
    public final void onDestroy() {
        // getActivity() can be null once the fragment is detached, hence the null check that
        // follows.
        BaseBandActivity activity = (BaseBandActivity) getActivity();
        // Clears the listener only if it is still this fragment, so a listener registered later by
        // another component is left in place.
        if (activity != null && activity.bandConnection != null
                && activity.bandConnection.locationListener == this) {
            activity.bandConnection.locationListener = null;
        }
        super.onDestroy();
    }

    // Location updates
    @Override
    public final void onLocationChanged(
            Location location) {

        AppLog.log("location : " + location, 1);
        // A null fix is ignored and leaves all tracking state unchanged.
        if (location == null) return;

        lastLocation = location;
        // false makes the camera jump to every fix instead of animating.
        updateMapLocation(lastLocation, false);
        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        // On the first fix the segment start equals the current point, so the first tracking
        // segment has zero length.
        if (firstFix) {
            lastLatLng = latLng;
            firstFix = false;
        }

        if (moveCameraPending) {
            moveCameraPending = false;

            if (googleMap != null) {
                googleMap.clear();
            }
        }

        // 거리 선그어 표시
        // DB 활용시
        ArrayList<LatLng> userLocationList =
                UrbanDbUtil.getLatLngList(getActivity().getApplicationContext(), 3);
        // With stored points, the map is cleared and the full route is drawn again as one polyline
        // on every fix, so polylines do not pile up.
        if (userLocationList.size() > 0) {
            if (googleMap != null) {
                googleMap.clear();
            }

            System.currentTimeMillis();

            PolylineOptions options = new PolylineOptions();
            options.addAll(userLocationList);
            // Geodesic lines follow the Earth's curvature between points.
            options.geodesic(true);
            options.visible(true);
            options.color(Color.parseColor("#e02e6a"));
            options.width(strokeWidth);
            options.clickable(false);
            googleMap.addPolyline(options);
        }
        // 트래킹으로 활용시
        else {

            PolylineOptions options = new PolylineOptions();
            // Tracking mode adds one two-point polyline per fix without clearing the map; fixes A,
            // B and C give the segments A–A, A–B and B–C.
            LatLng[] segment = {lastLatLng, latLng};
            options.addAll(Arrays.asList(segment));
            options.geodesic(true);
            options.visible(true);
            options.color(Color.parseColor("#e02e6a"));
            options.width(strokeWidth);
            options.clickable(false);
            googleMap.addPolyline(options);
        }
        // The current point becomes the start of the next segment, in both branches.
        lastLatLng = latLng;
    }

    /**
     * Returns null when fine location permission is missing or there is no LocationManager.
     * Otherwise it tries the GPS provider's cached fix and falls back to the passive provider,
     * which can also return null.
     */
    public final Location getLastKnownLocation() {
        LocationManager locationManager = null;
        String provider = "gps";

        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        boolean permissionForLocation =
                ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                        "android.permission.ACCESS_FINE_LOCATION") == 0;

        if (!permissionForLocation) return null;

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return null;

        Location lastLocation = locationManager.getLastKnownLocation(provider);
        // The passive provider is asked only when GPS has no cached fix.
        if (lastLocation == null) {
            provider = "passive";
            lastLocation = locationManager.getLastKnownLocation(provider);
        }
        return lastLocation;
    }

    @Override
    public final void onMapReady(
            GoogleMap googleMap) {

        if (googleMap == null) return;

        this.googleMap = googleMap;
        uiSettings = this.googleMap.getUiSettings();
        // The button starts enabled and is turned off below when a recorded exercise is drawn.
        uiSettings.setMyLocationButtonEnabled(true);

        final boolean permissionForLocation =
                ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                        "android.permission.ACCESS_FINE_LOCATION") == 0;

        // Without permission the method stops after storing the map: no location layer, no task
        // and no listener registration.
        if (permissionForLocation) {
            this.googleMap.setMyLocationEnabled(true);

            // When a drawn exercise is shown, the my-location button is hidden and both task slots
            // get a MapBoundsProvider.
            if (exerciseDrawn) {
                uiSettings.setMyLocationButtonEnabled(false);

                MapBoundsProvider mapBoundsProvider = new MapBoundsProvider(this);
                MapBoundsProvider model = new MapBoundsProvider(this);
                ParamBackgroundTask boundsTask = new ParamBackgroundTask(1);
                boundsTask.first = model;
                boundsTask.second = mapBoundsProvider;
                boundsTask.execute(new Void[0]);
            }
            else {
                AppLog.log("drawexercise null 로 전달", 4);
                uiSettings.setMyLocationButtonEnabled(true);

                // Timestamp taken once and passed to MapDataCallback.
                long currentTimeMillis = System.currentTimeMillis();
                // The band listener is detached and the map cleared before the task starts; the
                // listener is reattached after the branch.
                if (((BaseBandActivity)getActivity()).bandConnection != null) {
                    ((BaseBandActivity)getActivity()).bandConnection.locationListener = null;
                }
                if (this.googleMap != null) {
                    this.googleMap.clear();
                }
                MergedCallbacks mapBoundsProvider = new MergedCallbacks(this, null,2);
                MapDataCallback model = new MapDataCallback(this, null, currentTimeMillis, 0);

                ParamBackgroundTask task =
                        new ParamBackgroundTask(1);
                task.first = model;
                task.second = mapBoundsProvider;
                task.execute(new Void[0]);
            }

            // Runs in both branches, so band location updates reach onLocationChanged whenever
            // permission was granted.
            if (((BaseBandActivity)getActivity()).bandConnection != null) {
                ((BaseBandActivity)getActivity()).bandConnection.locationListener = this;
            }
        }
    }

    /**
     * A null location or a missing map does nothing. animate=true builds a camera position at zoom 16 with tilt and
     * bearing 0; false jumps straight to the point.
     */
    public final void updateMapLocation(
            Location lastLocation,
            boolean animate) {

        // Nothing happens when there is no fix or no map yet.
        if (lastLocation == null || googleMap == null) return;

        if (animate)  // 부드럽게 이동하기
        {
            LatLng currentLatLng = new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude());

            /**
             * bearing은 지도의 방향을 설정합니다. 정변환의 경우
             * 북쪽을 기준으로 방위값을 적용합니다. 예를들면 동서남북(90, 180, 270, 0)이 되겠죠
             */
            int speed = 1;
            // The arguments are target, zoom 16, tilt 0 and bearing 0, so the map faces north.
            CameraPosition pos = new CameraPosition(
                                    currentLatLng,
                                    16f,
                                    0f,
                                    0f);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(pos);
            // With speed = 1, Math.max gives a 30 ms animation; there is no completion callback.
            googleMap.animateCamera(cameraUpdate, Math.max(30, speed), null);
        } else  // 한번에 이동하기
        {
            CameraUpdate cameraUpdate =
                    CameraUpdateFactory.newLatLng(
                            new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            // newLatLng changes only the target, so the current zoom, tilt and bearing are kept.
            googleMap.moveCamera(cameraUpdate);
        }
    }
}
