package com.alronor.mwb300.measure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alronor.mwb300.Host;
import com.alronor.mwb300.R;
import com.alronor.mwb300.home.AltitudeActivity;
import com.alronor.mwb300.item.MeasureHeartBeatItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.band.prefs.BandPreferences;
import locale.LocaleUtils;

/** Measure-now screens: started as the home page starts them, measured by the stand-in band. */
@RunWith(RobolectricTestRunner.class)
public class MeasureNowTest {
    private Host host;

    @Before
    public void connect() throws Exception {
        host = new Host();
        host.connectBand();
    }

    /** The home page of a band of that model, then its measure button. */
    private void fromHome(String model, String button) throws Exception {
        host.app.getSharedPreferences("band_preferences", 0).edit().putString("key_band_uuid", model).commit();
        host.launchMain();
        host.tap(button);
    }

    /** The text of a view of the measure screen (a dialog of the home page may be showing). */
    private String shown(String idName) {
        int id = host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName());
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void heartRateMeasured() throws Exception {
        host.band.heartRate = 81;
        fromHome("PWB_250", "ppg_button");
        host.waitFor(4000);
        assertEquals("81", shown("measure_value"));
        List<MeasureHeartBeatItem> history = BandPreferences.getPpgHistory(host.app);
        assertEquals(81, history.get(history.size() - 1).getPPG());
    }

    @Test
    public void bloodPressureMeasured() throws Exception {
        fromHome("PWB_500", "bp_button");
        host.tap("bp_circle");
        host.waitFor(4000);
        assertEquals("118", shown("measure_value_sys"));
        assertEquals("76", shown("measure_value_dia"));
        assertEquals(118, BandPreferences.getBpHistory(host.app).get(0).getSys());
    }

    @Test
    public void thermometerRefusedWhileChargingThenMeasured() throws Exception {
        host.band.charging = true;
        fromHome("PWB_100", "thermometer_button");
        host.waitFor(1000);
        assertEquals(host.app.getString(R.string.band_state_charging), ShadowToast.getTextOfLatestToast());
        host.band.charging = false;
        host.tap("thermometer_circle");
        host.waitFor(4000);
        assertEquals("36.5", shown("measure_value"));
        assertEquals(36.5f, BandPreferences.getMeasureTemperatureHistory(host.app).get(0).getTemperature(), 0.01f);
    }

    @Test
    public void altitudeFromSeaLevelPressureOfNearestPlace() throws Exception {
        host.band.pressure = 9000;
        // The screen's minute-long ring animation would otherwise run the clock past the lookup's timeout.
        ShadowChoreographer.setPaused(true);
        // Nothing in the app opens this screen; it is started as the others are.
        host.start(new Intent(host.app, AltitudeActivity.class).putExtra("extra.graphic.title", "Altitude"), -1);
        host.settle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        host.waitUntil(() -> BandPreferences.getAltitudeHistory(host.app) != null, 15000);
        // The weather stand-in's nearest place is Jung-gu, Seoul at 1021.0 hPa: 900.0 hPa there is 1051 m.
        assertEquals("Seoul Jung-gu", shown("location_name"));
        assertEquals("1021.0hpa.", shown("pressure_text"));
        assertEquals(String.valueOf(LocaleUtils.convertAltitude(BandPreferences.getUnitItem(host.app), 1051)), shown("measure_value"));
        assertEquals(1051, BandPreferences.getAltitudeHistory(host.app).get(0).getAltitude());
    }
}
