/*
 * Requests location fixes from the platform LocationManager and routes them according to the
 * static LocationMode. In ALTITUDE and EXERCISE_ALTITUDE it takes one network fix, starts a
 * MultiModeTask with its latitude and longitude, then stops. Those modes also post a delayed
 * timeout message. In other modes it streams GPS fixes to locationCallback and registers
 * GnssCallback for satellite status. updateAltitude copies the values held in item into the
 * waiting AltitudeActivity, sends the pressure to the band, and then detaches and stops the
 * activity's tracker. setLocationMode should run before startUpdates, because startUpdates picks
 * its provider from the mode and its timeout from updateInterval.
 */
package altitude;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.exercise.ExerciseLocationListener;
import app.exercise.MultiModeTask;
import app.measure2.AltitudeCallback;
import app.ota.BandDevice;
import app.ota.ValueCallback;
import com.alronor.mwb300.home.AltitudeActivity;
import com.alronor.mwb300.item.AltitudeItem;
import com.alronor.mwb300.service.TBService;
import locale.LocaleUtils;
import messaging.TargetHandler;
import androidx.core.content.ContextCompat;

public final class AltitudeTracker implements LocationListener {
    /**
     * Static, so one mode is shared by every tracker instance; setLocationMode writes it and
     * startUpdates and onLocationChanged read it. It starts as null, which startUpdates treats
     * like a non-altitude mode.
     */
    public static LocationMode locationMode;
    /**
     * Receives every fix that onLocationChanged gets outside the two altitude modes; when null
     * those fixes are dropped.
     */
    public com.google.android.gms.location.LocationListener locationCallback;
    /**
     * Target for updateAltitude; while null that method only shows its debug toast and cancels the
     * timeout.
     */
    public AltitudeCallback altitudeTarget;
    public final Context context;
    /**
     * Created by setLocationMode(ALTITUDE) when absent; updateAltitude takes its display values
     * from this field rather than from its own argument.
     */
    public AltitudeItem item;
    public final LocationManager locationManager;
    public ExerciseLocationListener serviceRef;
    /**
     * Registered with the LocationManager only in the GPS branch of startUpdates; it holds this
     * tracker so it can read serviceRef.
     */
    public final GnssCallback gnssCallback = new GnssCallback(this);
    /**
     * Set to true once a network fix has started the MultiModeTask lookup.
     */
    public boolean altitudeRequested = false;
    /**
     * Message 254 on this main-looper handler is the fix timeout: startUpdates posts it, and
     * stopUpdates and updateAltitude remove it.
     */
    public final TargetHandler timeoutHandler = new TargetHandler(this, Looper.getMainLooper(), 17);
    /**
     * Delay in milliseconds before message 254 fires; 20000 by default and after ALTITUDE, 10000
     * after EXERCISE_ALTITUDE.
     */
    public long updateInterval = 20000;

    public AltitudeTracker(Context context) {
        this.context = context;
        // getSystemService can return null, which is why the other methods check locationManager
        // before using it.
        this.locationManager = (LocationManager) context.getSystemService("location");
    }

    public final void updateAltitude(AltitudeItem altitudeItem) {
        // Debug aid: when logging is on, the pressure of the passed item is shown as a short
        // toast.
        if (AppLog.enabled && altitudeItem != null) {
            Toast.makeText(this.context, altitudeItem.getAtmosphericPressure() + "", 0).show();
        }
        AltitudeCallback altitudeCallback = this.altitudeTarget;
        if (altitudeCallback != null) {
            AltitudeItem altitudeItem2 = this.item;
            AppLog.log(":::::altitudeItem = " + altitudeItem2, 4);
            AltitudeActivity altitudeActivity = altitudeCallback.activity;
            // With no item, pressure becomes 0 and both texts become empty, so the band is later
            // sent 0.0f.
            if (altitudeItem2 == null) {
                altitudeActivity.lastLongitude = 0.0f;
                altitudeActivity.titleText = "";
                altitudeActivity.subtitleText = "";
            } else {
                altitudeActivity.lastLongitude = altitudeItem2.getAtmosphericPressure();
                // A zero pressure leaves altitudeDecLayout as it is; only a non-zero reading makes
                // it visible.
                if (altitudeActivity.lastLongitude != 0.0f) {
                    View view = altitudeActivity.altitudeDecLayout;
                    if (view != null) {
                        view.setVisibility(0);
                    }
                }
                altitudeActivity.titleText = altitudeItem2.getAddress();
                altitudeActivity.lastLatitude = altitudeItem2.getTemperature();
                altitudeActivity.subtitleText = altitudeItem2.getLocalizedName();
                altitudeActivity.accuUrl = altitudeItem2.getMobileLink();
                // TextUtils.isEmpty is also true for null, so this turns a null address into an
                // empty title.
                if (TextUtils.isEmpty(altitudeActivity.titleText)) {
                    altitudeActivity.titleText = "";
                }
                // Unit mode 1 converts the temperature, e.g. 20 becomes 20 × 1.8 + 32 = 68.
                if (LocaleUtils.getUnitMode() == 1) {
                    // Celsius to Fahrenheit
                    altitudeActivity.lastLatitude = (altitudeActivity.lastLatitude * 1.8f) + 32.0f;
                    altitudeActivity.celsiusUnit = "°F";
                }
            }
            // The value sent to the band is the pressure just stored, or 0.0f if item was null.
            float pressure = altitudeActivity.lastLongitude;
            TBServiceManager serviceManager = altitudeActivity.bandConnection;
            if (serviceManager != null) {
                TBService service = serviceManager.service;
                if (service != null) {
                    altitudeActivity.measureStarted = true;
                    AltitudeCallback resultCallback = altitudeActivity.resultCallback;
                    // The command is sent only when the service has an SDK manager. Any exception
                    // from sending is printed and swallowed, so the tracker is still detached
                    // below.
                    if (service.getSdkManager() != null) {
                        BandDevice device = (BandDevice) service.sdkManager.manager.measureModeManager;
                        device.getClass();
                        // Single-element arrays are handed to ValueCallback by reference, together
                        // with the activity's resultCallback.
                        boolean[] completed = {false};
                        int[] status = new int[1];
                        Object[] result = new Object[1];
                        Object[] params = {pressure};
                        try {
                            device.sendCommand((byte) -124, device.buildPacket((byte) -124, params),
                                    new ValueCallback(device, completed, status, result, resultCallback, 0), 2, 5000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Once a result has been delivered, the activity's tracker loses its target and stops
            // listening, and the activity drops it, so a later fix cannot update the screen again.
            AltitudeTracker altitudeTracker = altitudeActivity.measureTask;
            altitudeTracker.altitudeTarget = null;
            altitudeTracker.stopUpdates();
            altitudeActivity.measureTask = null;
        }
        // Cancels the timeout even when no target was set.
        this.timeoutHandler.removeMessages(254);
    }

    /**
     * Removes this listener and cancels the timeout only while fine or coarse location permission
     * is granted. Without permission it only logs, so the listener stays registered and message
     * 254 stays pending.
     */
    public final void stopUpdates() {
        LocationManager locationManager = this.locationManager;
        if (locationManager != null) {
            Context context = this.context;
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                locationManager.removeUpdates(this);
                this.timeoutHandler.removeMessages(254);
                return;
            } else {
                AppLog.log("not granted permission..ACCESS_FINE_LOCATION / ACCESS_COARSE_LOCATION", 3);
                return;
            }
        }
        locationManager.removeUpdates(this);
        this.timeoutHandler.removeMessages(254);
    }

    /**
     * Stores the mode in the shared static field, then tunes this instance by ordinal. Ordinal 1
     * is ALTITUDE: it ensures item exists and sets the timeout to 20000 ms. Ordinal 3 is
     * EXERCISE_ALTITUDE: it sets the timeout to 10000 ms. NONE and EXERCISE keep the current
     * interval.
     */
    public final void setLocationMode(LocationMode locationMode2) {
        locationMode = locationMode2;
        int ordinal = locationMode2.ordinal();
        if (ordinal != 1) {
            if (ordinal == 3) {
                this.updateInterval = 10000L;
                return;
            }
            return;
        }
        if (this.item == null) {
            this.item = new AltitudeItem();
        }
        this.updateInterval = 20000L;
    }

    /**
     * Requires fine or coarse location permission; without either it only logs and registers
     * nothing.
     */
    public final void startUpdates() {
        Context context = this.context;
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            AppLog.log("mLocationMode = " + locationMode, 2);
            LocationMode locationMode2 = LocationMode.ALTITUDE;
            LocationMode locationMode3 = locationMode;
            LocationManager locationManager = this.locationManager;
            // The altitude modes ask the network provider with no minimum time or distance,
            // deliver on the main looper, and post the timeout after updateInterval.
            if (locationMode3 == locationMode2 || locationMode3 == LocationMode.EXERCISE_ALTITUDE) {
                if (locationManager != null) {
                    locationManager.requestLocationUpdates("network", 0L, 0.0f, this, Looper.getMainLooper());
                    this.timeoutHandler.sendEmptyMessageDelayed(254, this.updateInterval);
                }
            } else if (locationManager != null) {
                locationManager.requestLocationUpdates("gps", 500L, 0.0f, this);
                locationManager.registerGnssStatusCallback(this.gnssCallback);
            }
            AppLog.log("Location update started ..............: ", 1);
        } else {
            AppLog.log("not granted permission..ACCESS_FINE_LOCATION / ACCESS_COARSE_LOCATION", 3);
        }
    }

    @Override // android.location.LocationListener
    public final void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // The altitude modes need a single fix: its coordinates go to MultiModeTask and updates
        // stop at once.
        if (locationMode == LocationMode.ALTITUDE || locationMode == LocationMode.EXERCISE_ALTITUDE) {
            AppLog.logLocation(location);
            this.altitudeRequested = true;
            new MultiModeTask(1, this).execute(new Double[]{Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude())});
            stopUpdates();
            return;
        }
        // Outside the altitude modes each fix is passed to the Play services listener, if one is
        // set.
        com.google.android.gms.location.LocationListener listenerHolder = this.locationCallback;
        if (listenerHolder != null) {
            listenerHolder.onLocationChanged(location);
        }
    }

    /**
     * Provider enable, disable and status events are ignored.
     */
    @Override // android.location.LocationListener
    public final void onProviderDisabled(String str) {
    }

    @Override // android.location.LocationListener
    public final void onProviderEnabled(String str) {
    }

    @Override // android.location.LocationListener
    public final void onStatusChanged(String str, int i, Bundle bundle) {
    }
}
