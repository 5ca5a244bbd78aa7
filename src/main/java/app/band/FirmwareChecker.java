package app.band;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.band.prefs.BandPreferences;
import app.ota.WaterBottleModel;

/**
 * Band firmware versions ("BI1001": two letters, then the number) and the update decision; also
 * the route point reduction of the exercise maps.
 */
public final class FirmwareChecker {
    /** Points closer than this to the line between their neighbours are dropped (metres). */
    private static final double ROUTE_TOLERANCE_METERS = 5.0;

    private FirmwareChecker() {
    }

    /** The digits of a version ("BI1001" gives "1001"); "" for null. */
    public static String extractVersionNumber(String version) {
        return version == null ? "" : version.replaceAll("[^0-9]", "");
    }

    /** True for a version of two letters followed by digits. */
    public static boolean isVersionFormat(String version) {
        return version != null && version.matches("[A-Za-z]{2}[0-9]+");
    }

    /** Only PWB_250, PWB_400 and PWB_500 take firmware updates over the air. */
    public static boolean isUpdatable(String model) {
        return !TextUtils.isEmpty(model) && WaterBottleModel.modelToValue(model) >= 250;
    }

    /** The text under key, or null when the object or key is missing. */
    public static String optString(JSONObject object, String key) {
        return object == null || !object.has(key) ? null : object.optString(key);
    }

    /**
     * The band's firmware against the server's: 0 nothing to compare (no or malformed version),
     * 1 a newer version (minor), 2 a newer version that must be installed (major), 3 up to date.
     */
    public static int getUpdateState(Context context, String serverVersion, boolean forced) {
        String bandVersion = BandPreferences.getBandFwVersion(context);
        if (!isVersionFormat(bandVersion) || !isVersionFormat(serverVersion)) {
            return 0;
        }
        if (Long.parseLong(extractVersionNumber(serverVersion)) > Long.parseLong(extractVersionNumber(bandVersion))) {
            return forced ? 2 : 1;
        }
        return 3;
    }

    /** The route with the points that add nothing to its shape dropped (Douglas-Peucker). */
    public static List<LatLng> reducePoints(List<LatLng> points) {
        if (points.size() < 3) {
            return new ArrayList<>(points);
        }
        boolean[] keep = new boolean[points.size()];
        keep[0] = true;
        keep[points.size() - 1] = true;
        reduce(points, 0, points.size() - 1, keep);
        List<LatLng> reduced = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            if (keep[i]) {
                reduced.add(points.get(i));
            }
        }
        return reduced;
    }

    private static void reduce(List<LatLng> points, int first, int last, boolean[] keep) {
        double maxDistance = 0;
        int index = -1;
        for (int i = first + 1; i < last; i++) {
            double distance = distanceToSegment(points.get(i), points.get(first), points.get(last));
            if (distance > maxDistance) {
                maxDistance = distance;
                index = i;
            }
        }
        if (index >= 0 && maxDistance > ROUTE_TOLERANCE_METERS) {
            keep[index] = true;
            reduce(points, first, index, keep);
            reduce(points, index, last, keep);
        }
    }

    /** Distance in metres from p to the segment a-b, on a local flat projection. */
    private static double distanceToSegment(LatLng p, LatLng a, LatLng b) {
        double metersPerDegree = 111320.0;
        double cos = Math.cos(Math.toRadians(a.latitude));
        double ax = a.longitude * cos * metersPerDegree, ay = a.latitude * metersPerDegree;
        double bx = b.longitude * cos * metersPerDegree, by = b.latitude * metersPerDegree;
        double px = p.longitude * cos * metersPerDegree, py = p.latitude * metersPerDegree;
        double dx = bx - ax, dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / lengthSquared));
        return Math.hypot(px - (ax + t * dx), py - (ay + t * dy));
    }
}
