/*
 * Turns GNSS satellite-status events into speed broadcasts for an exercise session. It acts only
 * while the owning AltitudeTracker has a serviceRef. With more than three satellites it stores the
 * current speed in km/h in shared preferences and broadcasts it. Otherwise it broadcasts an indoor
 * flag. The first-fix, start and stop events are only logged.
 */
package altitude;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GnssStatus;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.exercise.ExerciseLocationListener;
import app.exercise.ExerciseTracker;

public final class GnssCallback extends GnssStatus.Callback {
    public final AltitudeTracker tracker;

    public GnssCallback(AltitudeTracker altitudeTracker) {
        this.tracker = altitudeTracker;
    }

    @Override // android.location.GnssStatus.Callback
    public final void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        ExerciseLocationListener exerciseLocationListener = this.tracker.serviceRef;
        if (exerciseLocationListener != null) {
            exerciseLocationListener.getClass();
            Intent intent = new Intent("updateSpeedInfo");
            int satelliteCount = gnssStatus.getSatelliteCount();
            ExerciseTracker exerciseTracker = exerciseLocationListener.owner;
            // More than three satellites count as a usable outdoor fix. The last location's speed,
            // in m/s, is scaled to km/h: 5 m/s × 3.6 = 18.
            if (satelliteCount > 3) {
                float speed = exerciseTracker.calculateInfo.location.getSpeed() * 3.6f;
                SharedPreferences.Editor editor = exerciseTracker.context.getSharedPreferences("band_preferences", 0).edit();
                editor.putFloat("bike_current_speed", speed);
                editor.apply();
                intent.putExtra("bike_speed", speed);
            } else {
                // Three or fewer satellites mark the session as indoor, and no speed is stored.
                intent.putExtra("is_indoor", true);
            }
            exerciseTracker.context.sendBroadcast(intent);
        }
    }

    @Override // android.location.GnssStatus.Callback
    public final void onFirstFix(int i) {
        AppLog.logEvent("GPS_EVENT_FIRST_FIX");
    }

    @Override // android.location.GnssStatus.Callback
    public final void onStarted() {
        AppLog.logEvent("GPS_EVENT_STARTED");
    }

    @Override // android.location.GnssStatus.Callback
    public final void onStopped() {
        AppLog.logEvent("GPS_EVENT_STOPPED");
    }
}
