package app.exercise;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s_2;
import androidx.recyclerview.widget.p1_2;

import b2.ParcelHelper;
import app.bluetooth.ui.ParamBackgroundTask;
import d2.CameraUpdateWrapper;
import d2.MapFragmentDelegate;
import d2.MapFragmentLifecycle;
import d2.MapReadyCallback;
import d2.MapReadyCallbackStub;
import app.band.prefs.AppLog;
import app.band.prefs.BaseBandActivity;
import e2.MapDelegateProxy;
import app.database.UrbanDbUtil;
import f2.PolylineOptionsBuilder;
import l4.ListenerHolder;
import app.util2.AppUtils;
import v.PermissionUtils;
import app.sync.SyncHandler;
import app.sync.WrappedObject;
import w1.ThreadChecks;
import z1.RemoteProxy;

import com.google.android.gms.internal.measurement.j3_2;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.alronor.mwb300.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hosts a SupportMapFragment and draws the ride as a polyline from location fixes. It becomes the
 * tracker's listener only in onMapReady, after googleMap is assigned, which is what
 * updateMapLocation and the polyline calls rely on.
 */
public class BikeMapFragment extends Fragment
        implements MapReadyCallback, ListenerHolder {

    public static final int DEFAULT_FLAG = 0;
    public SupportMapFragment mapFragment;
    public j3_2 googleMap;
    public SyncHandler uiSettings;

    public Location lastLocation;
    public LatLng lastLatLng;
    public ViewGroup mapContainer;
    public float strokeWidth;
    public int mapPadding;
    /**
     * The first fix seeds lastLatLng, so the first tracking segment runs from that point to itself
     * rather than from null.
     */
    public boolean firstFix = true;

    /**
     * The next fix clears this and sends remote call 14 at most once.
     */
    public boolean moveCameraPending = false;
    public boolean exerciseDrawn = false;


    // UI Create
    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mapContainer = (ViewGroup) inflater.inflate(
                R.layout.bike_map_layout, container, false);
        AppLog.log("::::::: onCreateView BikeMapFragment", 2);

        // Map Fragment 추가
        FragmentManager fm = l();
        BackStackRecord transaction = new BackStackRecord(fm);

        mapFragment = new SupportMapFragment();
        ThreadChecks.ensureMainThread("getMapAsync must be called on the main thread.");
        MapFragmentLifecycle lifecycle = mapFragment.V;
        MapFragmentDelegate delegate = lifecycle.delegate;
        // With a delegate the callback is sent at once; otherwise it waits in pendingCallbacks
        // until the delegate exists.
        if (delegate != null) {
            try {
                RemoteProxy remote = delegate.remote;
                MapReadyCallbackStub callbackStub = new MapReadyCallbackStub(this);
                Parcel parcel = remote.obtainRequest();
                ParcelHelper.writeInterface(parcel, callbackStub);
                remote.sendRequest(parcel, 12);
            } catch (RemoteException e) {
                // onCreateView declares no checked exceptions, so the RemoteException is rethrown
                // wrapped and aborts view creation.
                throw new s_2(e);
            }
        } else {
            // Map delegate not created yet: keep the callback for later
            lifecycle.pendingCallbacks.add(this);
        }
        transaction.f(R.id.fragment_placeholder, mapFragment, null, 1);
        transaction.e(false);

        // Draw line 폭
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4f, m().getResources().getDisplayMetrics());

        mapPadding = r().getDimensionPixelSize(R.dimen.exercise_map_boundary_padding);

        return mapContainer;
    }

    @Override
    public final void E() {
        super.E();
    }

    // Location updates
    @Override
    public final void onLocationChanged(
            Location location) {

        AppLog.log("location : " + location, 1);
        // A null fix changes nothing, not even lastLocation.
        if (location == null) return;

        lastLocation = location;
        updateMapLocation(lastLocation, false);
        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        if (firstFix) {
            lastLatLng = latLng;
            firstFix = false;
        }

        if (moveCameraPending) {
            moveCameraPending = false;

            if (googleMap != null) {
                // Remote map call 14
                try {
                    RemoteProxy remote = (MapDelegateProxy) googleMap.c;
                    remote.sendRequest(remote.obtainRequest(), 14);
                } catch (RemoteException e) {
                    throw new s_2(e);
                }
            }
        }

        // 거리 선그어 표시
        // DB 활용시
        ArrayList<LatLng> userLocationList =
                UrbanDbUtil.loadGpsPoints(k().getApplicationContext(), 3);
        // Stored points take precedence: the whole stored route is redrawn as one polyline. With
        // none, only the segment from the previous fix to this one is added.
        if (userLocationList.size() > 0) {
            if (googleMap != null) {
                // Remote map call 14
                try {
                    RemoteProxy remote = (MapDelegateProxy) googleMap.c;
                    remote.sendRequest(remote.obtainRequest(), 14);
                } catch (RemoteException e) {
                    throw new s_2(e);
                }
            }

            System.currentTimeMillis();

            PolylineOptionsBuilder options = new PolylineOptionsBuilder();
            options.addPoints(userLocationList);
            // Keep this style identical in both branches so stored and tracked lines look the
            // same.
            options.geodesic = true;
            options.visible = true;
            options.color = Color.parseColor("#e02e6a");
            // strokeWidth is 4dp in pixels: 8px at density 2.0, 12px at 3.0.
            options.width = strokeWidth;
            options.clickable = false;
            googleMap.h(options);
        }
        // 트래킹으로 활용시
        else {

            PolylineOptionsBuilder options = new PolylineOptionsBuilder();
            LatLng[] segment = {lastLatLng, latLng};
            options.points.addAll(Arrays.asList(segment));
            options.geodesic = true;
            options.visible = true;
            options.color = Color.parseColor("#e02e6a");
            options.width = strokeWidth;
            options.clickable = false;
            googleMap.h(options);
        }
        // Set after drawing so the next segment starts at this fix.
        lastLatLng = latLng;
    }

    /**
     * Null without fine location permission or a LocationManager, or when neither the gps nor the
     * passive provider has a fix; gps is tried first. 0 is the value of
     * PackageManager.PERMISSION_GRANTED.
     */
    public final Location getLastKnownLocation() {
        LocationManager locationManager = null;
        String provider = "gps";

        boolean permissionForLocation =
                PermissionUtils.checkPermission(k().getApplicationContext(),
                        "android.permission.ACCESS_FINE_LOCATION") == 0;

        if (!permissionForLocation) return null;

        locationManager = (LocationManager) k().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return null;

        Location lastLocation = locationManager.getLastKnownLocation(provider);
        if (lastLocation == null) {
            provider = "passive";
            lastLocation = locationManager.getLastKnownLocation(provider);
        }
        return lastLocation;
    }

    @Override
    public final void onMapReady(
            j3_2 googleMap) {

        if (googleMap == null) return;

        this.googleMap = googleMap;
        uiSettings = this.googleMap.o();
        uiSettings.writeFlag(true);

        final boolean permissionForLocation =
                PermissionUtils.checkPermission(k().getApplicationContext(),
                        "android.permission.ACCESS_FINE_LOCATION") == 0;

        // Without fine location permission only the flag write above runs: no call 22, no drawing
        // task and no listener registration.
        if (permissionForLocation) {
            // Remote map call 22 with flag true
            try {
                RemoteProxy remote = (MapDelegateProxy) this.googleMap.c;
                Parcel parcel = remote.obtainRequest();
                int flag = ParcelHelper.flag;
                parcel.writeInt(1);
                remote.sendRequest(parcel, 22);
            } catch (RemoteException e) {
                throw new s_2(e);
            }

            // MapBoundsProvider serves as both worker and callback, as two separate instances.
            if (exerciseDrawn) {
                uiSettings.writeFlag(false);

                MapBoundsProvider mapBoundsProvider = new MapBoundsProvider(this);
                MapBoundsProvider model = new MapBoundsProvider(this);
                ParamBackgroundTask boundsTask = new ParamBackgroundTask(1);
                boundsTask.worker = model;
                boundsTask.callback = mapBoundsProvider;
                boundsTask.start(new Void[0]);
            }
            else {
                AppLog.log("drawexercise null 로 전달", 4);
                uiSettings.writeFlag(true);

                long currentTimeMillis = System.currentTimeMillis();
                // The listener is detached while stored data loads and reattached below, once the
                // task has started.
                if (((BaseBandActivity)k()).locationTracker != null) {
                    ((BaseBandActivity)k()).locationTracker.listener = null;
                }
                if (this.googleMap != null) {
                    // Remote map call 14
                    try {
                        RemoteProxy remote = (MapDelegateProxy) this.googleMap.c;
                        remote.sendRequest(remote.obtainRequest(), 14);
                    } catch (RemoteException e) {
                        throw new s_2(e);
                    }
                }
                p1_2 mapBoundsProvider = new p1_2(this, null,2);
                MapDataCallback model = new MapDataCallback(this, null, currentTimeMillis, 0);

                ParamBackgroundTask task =
                        new ParamBackgroundTask(1);
                task.worker = model;
                task.callback = mapBoundsProvider;
                task.start(new Void[0]);
            }

            // Runs after either branch, so with permission and a tracker this fragment always ends
            // up as the listener.
            if (((BaseBandActivity)k()).locationTracker != null) {
                ((BaseBandActivity)k()).locationTracker.listener = this;
            }
        }
    }

    /**
     * A null location does nothing. animate=true builds a camera position at zoom 16 with tilt and
     * bearing 0; false jumps straight to the point through remote call 5.
     */
    public final void updateMapLocation(
            Location lastLocation,
            boolean animate) {

        if (lastLocation == null) return;

        if (animate)  // 부드럽게 이동하기
        {
            LatLng currentLatLng = new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude());

            /**
             * bearing은 지도의 방향을 설정합니다. 정변환의 경우
             * 북쪽을 기준으로 방위값을 적용합니다. 예를들면 동서남북(90, 180, 270, 0)이 되겠죠
             */
            int speed = 1;
            CameraPosition pos = new CameraPosition(
                                    currentLatLng,
                                    16f,
                                    0f,
                                    0f);
            CameraUpdateWrapper cameraUpdate = AppUtils.newCameraPosition(pos);
            // Math.max(30, speed) gives 30 while speed is 1; any speed under 30 becomes 30.
            googleMap.i(cameraUpdate, Math.max(30, speed));
        } else  // 한번에 이동하기
        {
            CameraUpdateWrapper cameraUpdate =
                    AppUtils.newCameraUpdate(
                            new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            // Remote map call 5 with the camera update
            try {
                RemoteProxy remote = (MapDelegateProxy) googleMap.c;
                WrappedObject wrapped = cameraUpdate.wrapped;
                Parcel parcel = remote.obtainRequest();
                ParcelHelper.writeInterface(parcel, wrapped);
                remote.sendRequest(parcel, 5);
            } catch (RemoteException e) {
                throw new s_2(e);
            }
        }
    }
}
