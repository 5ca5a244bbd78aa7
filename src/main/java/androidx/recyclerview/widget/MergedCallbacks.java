package androidx.recyclerview.widget;

import com.alronor.mwb300.item.AltitudeItem;
import com.alronor.mwb300.item.MapDBItem;
import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.band.FirmwareChecker;
import app.bluetooth.ui.ValueProvider;
import app.callback.EventListener;
import app.callback.ResultCallback;
import app.band.DataSyncCallback;
import app.ota.BandDevice;
import app.playservices.ActionRunnable;
import com.alronor.mwb300.setting.DetailSettingActivity;
import app.database.UrbanDbUtil;
import app.exercise.BikeMapFragment;
import app.exercise.ExerciseClickListener;
import app.exercise.ExerciseMapFragment;
import app.exercise.ExerciseRunnable;
import app.sync.SyncHandler;

/**
 * App lambdas merged by R8 into one class: type picks the case, d and c are the two captured
 * objects.
 */
public final class MergedCallbacks implements ValueProvider, ResultCallback, EventListener, Runnable, Response.Listener {
    public final Object d;
    public final Object c;
    public final int type;

    public MergedCallbacks(Object d, Object c, int type) {
        this.d = d;
        this.c = c;
        this.type = type;
    }

    /** Type 1: the view binding of permission_dialog_activity; c its root, d the bottom bar's binding. */
    public MergedCallbacks(int type, Object c, Object d) {
        this.type = type;
        this.c = c;
        this.d = d;
    }

    @Override
    public final Object provide() {
        switch (type) {
            case 2:
                // the stored bike route of BikeMapFragment d
                return loadRoute(UrbanDbUtil.getLatLngList(((BikeMapFragment) d).getActivity(), 3));
            case 3:
                // the stored route of the mode ExerciseMapFragment d shows
                return loadRoute(UrbanDbUtil.getLatLngList(((ExerciseMapFragment) d).getActivity(), ((ExerciseMapFragment) d).exerciseType));
            default:
                return null;
        }
    }

    /** Reduces the route's points and frames them; null when there is no route. */
    public static MapDBItem loadRoute(ArrayList<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        List<LatLng> reduced = FirmwareChecker.reducePoints(points);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : reduced) {
            builder.include(point);
        }
        MapDBItem item = new MapDBItem();
        item.setReducePointList(reduced);
        item.setLatLngBounds(builder.build());
        return item;
    }

    @Override
    public final void run() {
        switch (type) {
            case 8:
                // firmware check of BaseBandActivity (d the DialogManager, c the FirmwareFile)
                new app.task2.OtaTaskRunnable(1, this).run();
                return;
            default:
        }
    }

    @Override
    public final void onResult(int code, Object data) {
        switch (type) {
            case 4:
                // reply to the exercising sync (cmd 60): drop the "ExerciseSync" loading
                ((ExerciseClickListener) d).owner.handler.post(new ExerciseRunnable(3, this));
                return;
            case 10:
                // band vibration setting reply (d the settings screen, c the button tag)
                ((DetailSettingActivity) d).runOnUiThread(new ActionRunnable(code, 19, this));
                return;
            case 11:
                // sleep sync reply, after the pedometer sync (d the DataSyncCallback, c the intent)
                new DataSyncCallback(0, this).onResult(code, data);
                return;
            case 9:
                // sleep sync reply, after the pedometer sync of SyncHandler d (c the intent)
                new app.sync.SyncHandler(27, this).onResult(code, data);
                return;
            default:
        }
    }

    @Override
    public final void onResponse(Object response) {
        switch (type) {
            case 7:
                // the current conditions at the place c (its pressure, temperature and link), for the altitude lookup's SyncHandler d
                try {
                    JSONObject conditions = ((JSONArray) response).getJSONObject(0);
                    AltitudeItem item = (AltitudeItem) c;
                    item.setAtmosphericPressure((float) conditions.getJSONObject("Pressure").getJSONObject("Metric").getDouble("Value"));
                    item.setTemperature((float) conditions.getJSONObject("Temperature").getJSONObject("Metric").getDouble("Value"));
                    item.setMobileLink(conditions.getString("MobileLink"));
                    ((SyncHandler) d).onAltitude(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((SyncHandler) d).onAltitude(null);
                }
                return;
            default:
        }
    }

    @Override
    public final void onEvent(int code, Object data) {
        switch (type) {
            case 12:
                // app notification (SNS) sent: the device's pending request is done
                BandDevice device = (BandDevice) d;
                if (device.getManager() != null) {
                    // the text session is done: the next notification's chunks come from the next one
                    device.getManager().removeCurrentSyncData();
                    device.getManager().requestQueue.checkRetryNow();
                }
                if (c != null) {
                    ((ResultCallback) c).onResult(code, data);
                }
                return;
            default:
        }
    }
}
